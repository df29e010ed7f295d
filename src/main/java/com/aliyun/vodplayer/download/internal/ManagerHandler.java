/*
 * Runs on the looper given at construction, which DownloadManager sets to the main looper, and
 * routes player status messages posted by PlayingCallback to DownloadManager. Only what 9 is
 * handled: its arg1 selects progress (24), info (26) or error (25), and arg2 is passed on as the
 * subtype.
 */
package com.aliyun.vodplayer.download.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aliyun.vodplayer.utils.VcPlayerLog;

class ManagerHandler extends Handler {
    final DownloadManager manager ;
    ManagerHandler(DownloadManager manager , Looper looper){
        super(looper);
        this.manager = manager;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int what = msg.what;
        int arg0 = msg.arg1;
        int arg1 = msg.arg2;
        Object customData = msg.obj;
        // String concatenation turns a null obj into the text "null", so the handlers always
        // receive a non-null string.
        String customDataString = "" + customData;

        VcPlayerLog.w(DownloadManager.TAG, "底层返回出来的消息消息：: what = " + what + " , arg0 = " + arg0 + " , arg1 = " + arg1 + "， customData = " + customData);
        if(what == 9) {//底层Status(进度，错误，信息)
            if(arg0 == 24) {//下载进度，多次回调
                manager.handleProgress(arg1, customDataString);
            } else if(arg0 == 26) {//Info信息
                manager.handleInfo(arg1, customDataString);
            } else if(arg0 == 25) {//Error错误
                manager.handleError(arg1, customDataString);
            } else{
                VcPlayerLog.w(DownloadManager.TAG, "没有处理的底层状态消息：: what = " + what + " , arg0 = " + arg0 + " , arg1 = " + arg1);
            }
        } else {
            VcPlayerLog.w(DownloadManager.TAG, "没有处理的底层消息：: what = " + what + " , arg0 = " + arg0 + " , arg1 = " + arg1);
        }
    }
}
