package com.velvadex.eyeguards.UI;

/**
 * 隐私政策：与服务条款同一页面，标题由 "title" 传入
 */
public class PrivacyPolicyActivity extends ServiceTermsActivity {
}
