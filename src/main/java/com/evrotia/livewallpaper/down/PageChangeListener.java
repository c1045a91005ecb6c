package com.evrotia.livewallpaper.down;

public interface PageChangeListener {

}
