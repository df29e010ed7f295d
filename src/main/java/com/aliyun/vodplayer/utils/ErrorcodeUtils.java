/*
 * Defines the player's integer error codes and maps each one to two strings: an uppercase
 * identifier for reporting and a Chinese message for display. Both lookup methods switch over the
 * same thirteen codes. Any other code is logged as a warning through VcPlayerLog and gets a
 * fallback string, so neither method returns null or empty.
 */
package com.aliyun.vodplayer.utils;

import android.text.TextUtils;

/**
 * 功能：错误码映射类
 */
public class ErrorcodeUtils {
    /**
     * Log tag used by both lookup methods when they meet an unmapped code.
     */
    private static final String TAG = "ErrorcodeUtils";
    /**
     * 播放器状态非法错误码
     */
    public static final int ERROR_INIT_ERROR = 400;

    /**
     * 网络已断开错误码
     */
    public static final int ERROR_NO_RECEIVE = 401;

    /**
     * 功能未经授权错误码
     */
    public static final int ERROR_PLAYER_FAILED = 402;

    /**
     * 未知错误码
     */
    public static final int ERROR_UNKNOW = 501;

    /**
     * 无播放源错误码
     */
    public static final int ERROR_NO_SOURCE = 502;

    /**
     * 渲染窗口错误码
     */
    public static final int ERROR_NO_VIEW = 503;

    /**
     * 无效视频
     */
    public static final int ERROR_INVALID_VIDEO = 504;


    /**
     * 编码格式错误码
     */
    public static final int ERROR_NO_SUPPORT_CODEC_ERROR = 505;


    /**
     * 无内存错误码
     */
    public static final int ERROR_NO_MEMORY = 506;


    /**
     * 鉴权失败错误码
     */
    public static final int ERROR_NOTAUTH = 509;

    /**
     * 加载超时错误码
     */
    public static final int ERROR_LOADING_TIMEOUT = 511;

    /**
     * 请求失败错误码
     */
    public static final int ERROR_REQUEST_ERROR = 601;

    /**
     * 数据错误码
     */
    public static final int ERROR_DATA_ERROR = 600;

    /**
     * @return 映射上报错误描述
     */
    public static String getErrorReportDes(int errorCode) {
        // Starts as null, so a code without a case stays null and triggers the fallback below.
        String reportErrorDes = null;
        // Each case label is one of the constants above. A new code needs a constant plus a case
        // in both switches; otherwise it gets the fallback strings.
        switch (errorCode) {
            case ERROR_INIT_ERROR:
                reportErrorDes = "ERR_ILLEGALSTATUS";
                break;
            case ERROR_NO_RECEIVE:
                reportErrorDes = "ERR_NO_NETWORK";
                break;
            case ERROR_PLAYER_FAILED:
                reportErrorDes = "ERR_FUNCTION_DENIED";
                break;
            case ERROR_UNKNOW:
                reportErrorDes = "ERR_UNKNOWN";
                break;
            case ERROR_NO_SOURCE:
                reportErrorDes = "ERR_NO_INPUTFILE";
                break;
            case ERROR_NO_VIEW:
                reportErrorDes = "ERR_NO_VIEW";
                break;
            case ERROR_INVALID_VIDEO:
                reportErrorDes = "ERR_INVALID_INPUTFILE";
                break;
            case ERROR_NO_SUPPORT_CODEC_ERROR:
                reportErrorDes = "ERR_NO_SUPPORT_CODEC";
                break;
            case ERROR_NO_MEMORY:
                reportErrorDes = "ERR_NO_MEMORY";
                break;
            case ERROR_NOTAUTH:
                reportErrorDes = "ERR_NOTAUTH";
                break;
            case ERROR_LOADING_TIMEOUT:
                reportErrorDes = "ERR_LOADING_TIMEOUT";
                break;
            case ERROR_REQUEST_ERROR:
                reportErrorDes = "ALIYUN_ERR_REQUEST_ERROR";
                break;
            case ERROR_DATA_ERROR:
                reportErrorDes = "ALIYUN_ERR_DATA_ERROR";
                break;
        }
        // TextUtils.isEmpty is true for null. For example, 507 has no case, so it logs a warning
        // and reports UNKOWN_ERROR, which differs from ERR_UNKNOWN for 501.
        if (TextUtils.isEmpty(reportErrorDes)) {
            VcPlayerLog.w(TAG, "getErrorReportDes 有未定义的错误码：" + errorCode);
            reportErrorDes = "UNKOWN_ERROR";
        }
        return reportErrorDes;
    }

    /**
     * @return 映射页面错误描述
     */
    public static String getErrorTipDes(int errorCode) {
        // Starts as an empty string rather than null; the isEmpty check below covers both.
        String errorTip = "";
        switch (errorCode) {
            case ERROR_INIT_ERROR:
                errorTip = "播放器状态非法";
                break;
            case ERROR_NO_RECEIVE:
                errorTip = "当前网络已断开";
                break;
            case ERROR_PLAYER_FAILED:
                errorTip = "功能未经授权";
                break;
            case ERROR_UNKNOW:
                errorTip = "未知错误";
                break;
            case ERROR_NO_SOURCE:
                errorTip = "无播放源";
                break;
            case ERROR_NO_VIEW:
                errorTip = "无播放窗口";
                break;
            case ERROR_INVALID_VIDEO:
                errorTip = "无效的视频文件";
                break;
            case ERROR_NO_SUPPORT_CODEC_ERROR:
                errorTip = "不支持此格式视频";
                break;
            case ERROR_NO_MEMORY:
                errorTip = "没有足够的内存";
                break;
            case ERROR_NOTAUTH:
                errorTip = "播放器未授权";
                break;
            case ERROR_LOADING_TIMEOUT:
                errorTip = "播放器加载超时";
                break;
            case ERROR_REQUEST_ERROR:
                errorTip = "请求错误";
                break;
            case ERROR_DATA_ERROR:
                errorTip = "服务器数据错误";
                break;
        }

        // An unmapped code such as 999 logs a warning and shows the generic undefined-error text.
        if (TextUtils.isEmpty(errorTip)) {
            VcPlayerLog.w(TAG, "getErrorTipDes 有未定义的错误码：" + errorCode);
            errorTip = "未定义的错误";
        }

        return errorTip;
    }
}
