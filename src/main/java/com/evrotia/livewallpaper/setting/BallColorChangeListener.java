package com.evrotia.livewallpaper.setting;

/**
 * 颜色发生改变的时候进行更改的接口
 */
public interface BallColorChangeListener {
	
	/**
	 * 当前的颜色发生变化的时候
	 * @param outBall  外圈颜色值
	 * @param innerBall 内圈颜色值
	 */
	public void onColorChanged(String outBall, String innerBall);
}
