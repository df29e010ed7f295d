/*
 * Layers four centred tips over the player: continue/stop, retry, replay and loading. Each tip is
 * created on its first show, added to this RelativeLayout once, and afterwards only switched
 * between VISIBLE and INVISIBLE. Clicks reach tipListener through adapter objects that read the
 * field when clicked, so setOnTipClickListener can be called before or after tips are shown. The
 * retry tip takes priority over the continue tip: showing retry hides continue, and an existing
 * continue tip is not shown while retry is visible.
 */
package com.aliyun.vodplayerview.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.aliyun.vodplayerview.tips.view.ContinueTipView;
import com.aliyun.vodplayerview.tips.view.LoadingTipView;
import com.aliyun.vodplayerview.tips.view.ReplayTipView;
import com.aliyun.vodplayerview.tips.view.RetryTipView;

/**
 * 专为点播播放提示
 */
public class VodTipView extends RelativeLayout{

	/**
	 * Package-private so the adapter classes in this package can read it on each click; while it
	 * is null, clicks do nothing.
	 */
	TipClickListener tipListener = null;

	private ContinueTipView continueTipView = null;
	private RetryTipView retryTipView = null;
	private ReplayTipView replayTipView = null;
	private LoadingTipView loadingTipView = null;
	
	public interface TipClickListener{
		public void onContinuePlay();
		public void onReplay();
		public void onStopPlay();
		public void onRetryPlay();
	}
	
	public VodTipView(Context context) {
		super(context);
		initViews();
	}
	
	public VodTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public VodTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews(){
	}
	
	/**
	 * Field initializers run right after the superclass constructor, so these adapters exist
	 * before any show method can attach them.
	 */
	private ContinueTipView.ContinueTipListener continueListener = new ContinueTipAdapter(this);
	
	private RetryTipView.RetryTipListener retryListener = new RetryTipAdapter(this);
	
	private ReplayTipView.ReplayTipListener replayListener = new ReplayTipAdapter(this);

	public void setOnTipClickListener(TipClickListener listener){
		this.tipListener = listener;
	}
	
	/**
	 * 显示继续播放/停止播放提示
	 */
	public void showContinueTip(){
		if(continueTipView == null){
			continueTipView = new ContinueTipView(getContext());
			continueTipView.setOnClickListener(continueListener);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// Every tip uses wrap-content size and is centred, so all tips overlap in the middle,
			// and a later-added view draws above earlier ones.
			params.addRule(CENTER_IN_PARENT,RelativeLayout.TRUE);
			this.addView(continueTipView, params);
		}
		// The continue tip is made visible only when no retry tip is visible.
		if(retryTipView == null || retryTipView.getVisibility() != View.VISIBLE){
			continueTipView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏继续播放提示
	 */
	public void hideContinueTip(){
		if(continueTipView != null && continueTipView.getVisibility() == View.VISIBLE){
			// INVISIBLE keeps the view attached and laid out, so showing it again needs no
			// re-adding.
			continueTipView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 显示重试提示
	 */
	public void showRetryTip(int code,int extra,String msg){
		if(retryTipView == null){
			retryTipView = new RetryTipView(getContext());
			retryTipView.setOnClickListener(retryListener);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_IN_PARENT,RelativeLayout.TRUE);
			addView(retryTipView, params);
		}
		// The continue tip is hidden before the retry tip appears, so the two are never visible
		// together through this path.
		if(continueTipView != null && continueTipView.getVisibility() == View.VISIBLE){
			continueTipView.setVisibility(View.INVISIBLE);
		}
		retryTipView.setRetryInfo(code, extra, msg);
		retryTipView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏所有的提示View
	 */
	public void hideAllTips(){
		hideContinueTip();
		hideRetryTip();
		hideReplayTip();
		hideLoadingTip();
	}
	
	public void hideRetryTip(){
		if(retryTipView != null && retryTipView.getVisibility() == View.VISIBLE){
			retryTipView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showReplayTip(){
		if(replayTipView == null){
			replayTipView = new ReplayTipView(getContext());
			replayTipView.setOnClickListener(replayListener);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_IN_PARENT,RelativeLayout.TRUE);
			addView(replayTipView, params);
		}
		// Showing replay hides no other tip; callers use hideAllTips or the specific hide methods
		// for that.
		replayTipView.setVisibility(View.VISIBLE);
	}
	
	public void hideReplayTip(){
		if(replayTipView != null && replayTipView.getVisibility() == View.VISIBLE){
			replayTipView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showLoadingTip(){
		if(loadingTipView == null){
			loadingTipView = new LoadingTipView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_IN_PARENT,RelativeLayout.TRUE);
			addView(loadingTipView, params);
		}
		loadingTipView.setVisibility(View.VISIBLE);
	}
	
	public void showLoadingPercent(int percent){
		// Showing first guarantees loadingTipView exists before setPercent is called on it.
		showLoadingTip();
		loadingTipView.setPercent(percent);
	}
	
	public void hideLoadingTip(){
		if(loadingTipView != null && loadingTipView.getVisibility() == View.VISIBLE){
			loadingTipView.setVisibility(View.INVISIBLE);
		}
	}
}
