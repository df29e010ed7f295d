/*
 * Owns the seek-progress, brightness and volume gesture popups for one Activity. Each popup is
 * created lazily by its show method and discarded on dismiss, so the next show builds a fresh one.
 * updateProgress, adjustVolume and adjustBrightness use the popup field directly, so the matching
 * show method must run first or they throw NullPointerException.
 */
package com.aliyun.vodplayerview.tips;

import android.app.Activity;
import android.view.View;

import com.aliyun.vodplayerview.tips.popup.BrightnessPopup;
import com.aliyun.vodplayerview.tips.popup.ProgressPopup;
import com.aliyun.vodplayerview.tips.popup.VolumePopup;

/**
 * 控制所有popup的显示消失
 * 
 */
public class PopupManager {
    private Activity activity;
    
	/**
	 * 显示进度条弹出界面
	 */
	private ProgressPopup progressPopup = null;
	/**
	 * 显示滑动调整屏幕亮度弹出界面
	 */
	private BrightnessPopup brightnessPopup = null;
	/**
	 * 显示滑动调整声音大小弹出界面
	 */
	private VolumePopup volumePopup = null;
    
	public PopupManager(Activity activity){
        this.activity = activity;
    }
	
	/**
	 * 显示 快进/倒进 提示框
	 */
	public void showProgressPopup(View view, int duration){
		// While the popup is already showing, repeated calls do nothing, so its progress is
		// changed only through updateProgress.
		if (progressPopup == null) {
			progressPopup = new ProgressPopup(activity, duration);
		}
		if (!progressPopup.isShowing()) {
			progressPopup.show(view);
			progressPopup.setProgress(duration);
		}
	}
	
	/**
	 * 隐藏调整屏幕亮度时弹出框
	 */
	public void dismissBrightnessPopup(){
		if (null != brightnessPopup && brightnessPopup.isShowing()) {
			brightnessPopup.dismiss();
		} 
		// Cleared even when nothing was showing, so the next show creates a new popup with current
		// values.
		brightnessPopup = null;
	}
	
	/**
	 * 隐藏调大声音时弹出框
	 */
	public void dismissVolumePopup(){
		if (null != volumePopup && volumePopup.isShowing()) {
			volumePopup.dismiss();
		}
		volumePopup = null;
	}
	
	/**
	 * 显示滑动屏幕调整声音时弹出框
	 */
	public void showVolumePopup(View view,int progress) {
		if (volumePopup == null) {
			volumePopup = new VolumePopup(activity,progress);
		}
		if (!volumePopup.isShowing()) {
			volumePopup.show(view);
			volumePopup.setVolume(progress);
		}		
	}
	/**
	 * The popup computes the target progress from the current position, the new position and the
	 * duration, then displays it.
	 */
	public void updateProgress(long currentPosition,long newPosition,long duration){
		// 计算目标位置
        int progress = progressPopup.computeProgress(currentPosition,newPosition,duration);
        // 更新进度条
        progressPopup.setProgress(progress);
	}
	/**
	 * 隐藏 快进/倒进 提示框
	 */
	public int dismissProgressPopup(){
		// -1 tells the caller that no progress popup was showing.
		int pos = -1;
		if(null != progressPopup && progressPopup.isShowing()){
			// The progress is read before dismissing, so the caller gets the value last shown.
			pos = progressPopup.hideAndGetProgress();
			progressPopup.dismiss();
		} 
		progressPopup = null;
		return pos;
	}
	
	/**
	 * 调整音量
	 */
	public int adjustVolume(int delta){
		// The popup derives the new volume from the gesture delta, and the value is returned for
		// the caller to apply.
		int volume = volumePopup.computeVolume(delta);
		// 更新对话框中音量值
		volumePopup.setVolume(volume);
		return volume;
	}
	
	/**
	 * 显示滑动屏幕调整亮度时弹出框
	 */
	public void showBrightnessPopup(View view){
		// Brightness is read from the activity on each show, so a new popup starts from the
		// current level.
		int brightness = BrightnessPopup.getBrightness(activity);
		if (brightnessPopup == null) {
			brightnessPopup = new BrightnessPopup(activity,brightness);
		}
		if (!brightnessPopup.isShowing()) {
			brightnessPopup.show(view);
			brightnessPopup.setLevel(brightness);
		}
	}
	
	/**
	 * 调整亮度
	 */
	public void adjustBrightness(int y){
        int level = brightnessPopup.computeLevel(activity,y);
        // 更新对话框中亮度级别
        brightnessPopup.setLevel(level);
        // Applies the level to the activity's brightness, not just to the popup display.
        BrightnessPopup.setBrightness(activity,level);
	}
}
