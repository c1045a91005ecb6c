package com.evrotia.livewallpaper.down;

public interface PageSelectListener {

}
