/*
 * Holds the parameters of one play-auth request. start runs a PlayAuthTask on a new thread, which
 * posts its outcome through the handler to the main looper, where the forwarder passes it to the
 * listener.
 */
package com.aliyun.vodplayer.playauth;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.vodplayer.core.request.response.playinfo.PlayAuthResponse;

/** 拉流的auth请求类 */
public class PlayAuthRequest {
	static final String logTag = "PlayAuthRequest";

	Listener listener = null;
	String accessKeyId;
	String accessKeySecret;
	String securityToken;
	String videoId;
	String playDomain;
	String rand;
	String authInfo;
	String region;
	/**
	 * Both are built at construction; because the handler is bound to the main looper explicitly,
	 * a request may be created on any thread and its results still arrive on the main thread.
	 */
	Listener forwarder = new ForwardingListener(this);
	Handler handler = new MainThreadHandler(this, Looper.getMainLooper());

	/**
	 * 构造访问点播拉去auth的请求类
	 * @param region          点播服务的区域
	 * @param videoId         视频id
	 * @param authInfo        播放鉴权信息
	 * @param accessKeyId     accessKeyId
	 * @param accessKeySecret accessKeySecret
	 * @param securityToken   securityToken
	 * @param playDomain      播放域名
	 * @param rand            加密后的客户端随机数
	 * @param listener        访问完成后的回调接口
	 */
	public PlayAuthRequest(String region, String videoId, String authInfo,
                           String accessKeyId, String accessKeySecret, String securityToken,
                           String playDomain, String rand, Listener listener) {
		this.listener = listener;
		this.region = region;
		this.videoId = videoId;
		this.authInfo = authInfo;
		this.accessKeyId = accessKeyId;
		this.accessKeySecret = accessKeySecret;
		this.securityToken = securityToken;
		this.playDomain = playDomain;
		this.rand = rand;
	}

	/** 在后台线程中发起请求 */
	public void start() {
		// Each call starts its own thread and request, so calling start twice delivers two
		// results.
		Thread worker = new Thread(new PlayAuthTask(this));
		worker.start();
	}

	/** 访问完成后回调接口 */
	public interface Listener {
		public void onError(int code, String errorMsg);
		public void onSuccess(PlayAuthResponse response);
	}
}
