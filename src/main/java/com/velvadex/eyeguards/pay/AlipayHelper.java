/*
 * Runs an Alipay PayTask.payV2 call on a new thread and passes the result back through a Handler.
 * The Handler runs on the thread that built this helper. On that thread, the status is mapped to
 * true or false for the PayCallback and a toast is shown. setCallback must be called before pay,
 * because handleMessage calls callback.onResult with no null check.
 */
package com.velvadex.eyeguards.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.velvadex.eyeguards.d.keyboard.AppLog;

import java.util.Map;

public class AlipayHelper {

    private static final int MSG_PAY_RESULT = 1;


    private static final int MSG_AUTH_RESULT = 2;

    private Activity activity;
    private Context appContext;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread. The helper must
     * therefore be built on a thread with a Looper, and handleMessage runs there, where showing a
     * Toast is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PAY_RESULT) {
                Map<String, String> result = (Map<String, String>) msg.obj;

                // A null result map is logged, and the method returns without calling the callback
                // or showing a toast.
                if (result == null) {
                    AppLog.error(AlipayHelper.class, "支付结果为空");
                    return;
                }

                String resultInfo = result.get("result");

                String resultStatus = result.get("resultStatus");

                // Only a resultStatus exactly equal to "9000" counts as success. Any other value,
                // including a missing key, which gives null and which TextUtils.equals accepts,
                // reports false.
                if (TextUtils.equals(resultStatus, "9000")) {
                    callback.onResult(true);
                    Toast.makeText(appContext, "支付成功", Toast.LENGTH_SHORT).show();
                } else {
                    callback.onResult(false);
                    Toast.makeText(appContext, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    public AlipayHelper(Activity activity) {
        this.activity = activity;
        // Toasts use the application context, while PayTask gets the Activity itself.
        this.appContext = activity.getApplicationContext();
    }

    private PayCallback callback;

    public interface PayCallback {
        void onResult(boolean isSuccess);
    }

    /**
     * 在子线程中调起支付宝支付，结果通过 handler 发回并交给回调
     */
    public void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // Runs on the worker thread, so payV2 does not run on the thread that owns the
                // handler.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                AppLog.info(AlipayHelper.this.getClass(), "AliPay:" + result.toString());

                Message msg = new Message();
                // Tagged MSG_PAY_RESULT so that handleMessage's check matches and the map is cast
                // back.
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // Each call starts its own thread, and each posts its own result message.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }


}
