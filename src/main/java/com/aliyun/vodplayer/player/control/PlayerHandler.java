/*
 * Runs on the main looper and turns status messages into listener calls, error reports and stats
 * events on its PlayerController, and runs the buffer-percentage tick (message 100). what picks
 * the message family, while msg.arg1 and msg.arg2 carry a status and a detail.
 */
package com.aliyun.vodplayer.player.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aliyun.vodplayer.utils.ErrorcodeUtils;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.HashMap;
import java.util.Map;

class PlayerHandler extends Handler {
	final PlayerController owner;

	PlayerHandler(final PlayerController controller, final Looper looper) {
		super(looper);
		this.owner = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		// The locals are shifted: arg0 holds msg.arg1 and arg1 holds msg.arg2. String
		// concatenation makes customData "null" when obj is null.
		int what = msg.what;
		int arg0 = msg.arg1;
		int arg1 = msg.arg2;
		String customData = "" + msg.obj;
		VcPlayerLog.v(PlayerController.TAG,
				owner + " receive message : what = " + what + " , arg0 = " + arg0 + " , arg1 = " + arg1 + " ，customData = " + customData);
		switch (what) {

		case 0: {
			// Only status 5 is handled: detail 1 maps to ERROR_NO_RECEIVE, 2 keeps
			// ERROR_INVALID_VIDEO, and any other value gives ERROR_NO_SUPPORT_CODEC_ERROR.
			if (arg0 == 5) {
				int ret = ErrorcodeUtils.ERROR_INVALID_VIDEO;
				if (arg1 == 1) {
					ret = ErrorcodeUtils.ERROR_NO_RECEIVE;
				} else if (arg1 != 2) {
					ret = ErrorcodeUtils.ERROR_NO_SUPPORT_CODEC_ERROR;
				}
				owner.notifyError(ret, arg0, ErrorcodeUtils.getErrorTipDes(ret));
			}
			break;
		}

		case 1: {
			if (arg0 == 20 && owner.infoListener != null) {
				owner.infoListener.onInfo(101, 0);
			}

			if (arg0 == 21 && owner.infoListener != null) {
				owner.infoListener.onInfo(102, 0);
			}

			if (arg0 == 22 && owner.infoListener != null) {
				owner.infoListener.onInfo(105, arg1);
			}

			if (arg0 == 23) {
				owner.notifyError(ErrorcodeUtils.ERROR_LOADING_TIMEOUT, arg0, ErrorcodeUtils.getErrorTipDes(ErrorcodeUtils.ERROR_LOADING_TIMEOUT));
			}

			if (arg0 == 8) {
				int ret = ErrorcodeUtils.ERROR_NO_RECEIVE;
				if (arg1 == 2) {
					ret = 510;
				}
				owner.notifyError(ret, arg0, ErrorcodeUtils.getErrorTipDes(ret));
			}
			break;
		}

		case 2: {
			if (arg0 == 18) {
				if (arg1 == 1) {
					// At completion the player is stopped before the completion listener runs.
					owner.postStop();
					if (owner.completionListener != null) {
						owner.completionListener.onCompletion();
					}
				}
			} else if (arg0 == 17) {
				if (owner.seekListener != null) {
					owner.seekListener.onSeekComplete();
				}
			} else if (arg0 == 16 && owner.playbackCallback != null) {
				owner.playbackCallback.postPrepare();
			}
			break;
		}

		case 3: {
			if (arg0 == 3) {
				if (owner.preparedListener != null) {
					owner.preparedListener.onPrepared();
				}
			} else if (arg0 == 5) {
				owner.notifyError(-1002, arg0, ErrorcodeUtils.getErrorTipDes(-1002));
			} else if (arg0 == 2) {
				// Detail 6 gives ERROR_NO_SOURCE, 7 ERROR_NO_MEMORY and 8 the codec error; 2, 3
				// and 9 keep ERROR_INVALID_VIDEO, and any unlisted value also gives the codec
				// error.
				int ret = ErrorcodeUtils.ERROR_INVALID_VIDEO;
				if (arg1 == 6) {
					ret = ErrorcodeUtils.ERROR_NO_SOURCE;
				} else if (arg1 == 8) {
					ret = ErrorcodeUtils.ERROR_NO_SUPPORT_CODEC_ERROR;
				} else if (arg1 == 7) {
					ret = ErrorcodeUtils.ERROR_NO_MEMORY;
				} else if (arg1 != 3 && arg1 != 2 && arg1 != 9) {
					ret = ErrorcodeUtils.ERROR_NO_SUPPORT_CODEC_ERROR;
				}
				owner.notifyError(ret, arg0, ErrorcodeUtils.getErrorTipDes(ret));
			}
			break;
		}

		case 6: {
			if (owner.videoSizeListener != null) {
				owner.videoSizeListener.onVideoSizeChanged(arg0, arg1);
			}
			break;
		}

		case 7: {
			Map<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("videoTime", "" + arg1);
			hashMap.put("infoType","" + arg0);
			// seekTime comes from the same arg1 as videoTime; costTime is stored, but handleInfo
			// never reads it.
			if (arg0 == 5 || arg0 == 3 || arg0 == 8) {
				hashMap.put("costTime", customData);
			} else if (arg0 == 2) {
				hashMap.put("seekTime", "" + arg1);
			}
			owner.handleInfo(hashMap);
			break;
		}

		case 8: {
			if (owner.infoListener != null) {
				owner.infoListener.onInfo(3, 0);
			}
			break;
		}

		case 10: {
			owner.notifyError(ErrorcodeUtils.ERROR_NOTAUTH, arg0, ErrorcodeUtils.getErrorTipDes(ErrorcodeUtils.ERROR_NOTAUTH));
			break;
		}

		case 100: {
			int duration = owner.getDuration();
			// Example: a buffer position of 45000 with a duration of 90000 gives 50. With a
			// duration of 0 the float division does not throw: a positive buffer position casts to
			// Integer.MAX_VALUE, and 0 gives 0.
			int percent = (int) (owner.getBufferPosition() * 100f / duration);
			VcPlayerLog.d(PlayerController.TAG, "更新总体缓冲进度 " + percent + "%");
			if (owner.bufferingListener != null) {
				owner.bufferingListener.onBufferingUpdate(percent);
			}
			// Re-arming here keeps the one-second loop going until a pause, stop or destroy
			// cancels it.
			owner.scheduleBufferUpdate();
			break;
		}
		}
	}
}
