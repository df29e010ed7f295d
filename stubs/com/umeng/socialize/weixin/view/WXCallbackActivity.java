/*
 * Stand-in for the Umeng share SDK (not on Maven Central; a share service is not rebuilt here): written from
 * the app's calls, it hands the share to Android's ACTION_SEND chooser and reports to the listener.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** The WeChat callback screen: here a plain activity, as no WeChat app answers. */
public class WXCallbackActivity extends Activity {
}
