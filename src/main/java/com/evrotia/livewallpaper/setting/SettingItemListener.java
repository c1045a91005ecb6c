package com.evrotia.livewallpaper.setting;

/**
 * Description: 这个是用来设置菜单选项的控制的接口
 */
public interface SettingItemListener {
    
    /**
     * ItemToggled
     * @param baseItem 
     * @param isChecked 
     */
    public abstract boolean onItemToggled(DeskSettingItemBaseView baseItem, Object isChecked);
    
    /**
     * ItemValueChanged
     * @param baseItem 
     * @param arg 
     */
    public abstract boolean onItemValueChanged(DeskSettingItemBaseView baseItem, Object arg);

}
