/*
 * Relays results to the request's listener, reading it at call time and dropping the result when
 * it is null.
 */
package com.aliyun.vodplayer.playauth;

import com.aliyun.vodplayer.core.request.response.playinfo.PlayAuthResponse;

/**
 * 将结果转发给请求方的回调
 */
class ForwardingListener implements PlayAuthRequest.Listener {
	final PlayAuthRequest owner;
	ForwardingListener(PlayAuthRequest playAuthRequest) {
		owner = playAuthRequest;
	}

	@Override
	public void onSuccess(PlayAuthResponse response) {
		if(owner.listener != null){
			owner.listener.onSuccess(response);
		}
	}

	@Override
	public void onError(int code, String errorMsg) {
		if(owner.listener != null){
			owner.listener.onError(code, errorMsg);
		}
	}
}
