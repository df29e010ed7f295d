/*
 * Stand-in for the Umeng share SDK (not on Maven Central; a share service is not rebuilt here): written from
 * the app's calls, it hands the share to Android's ACTION_SEND chooser and reports to the listener.
 */
package com.umeng.socialize.bean;

/** The share targets the app offers. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ
}
