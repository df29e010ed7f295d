/*
 * Static helpers for screen and soft keyboard sizes in pixels, plus showing and hiding the
 * keyboard. Heights come from the display metrics and the decor view's visible window frame. The
 * frame top is taken as the status bar height, and the frame height as the visible area. Once
 * measured, the input height is cached in PreferenceHelper under KEY_INPUT_HEIGHT.
 * CustomApplication's instance supplies the context for preferences, system services and density.
 */
package com.velvadex.eyeguards.d.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velvadex.eyeguards.CustomApplication;
import com.velvadex.eyeguards.core.PreferenceHelper;

/**
 * 软键盘及屏幕尺寸相关的工具类
 */

public class KeyboardUtils {

    /**
     * 获取action bar高度
     */
    public static int getActionBarHeight(Activity mActivity) {
        // A fixed 56 dp whatever the activity, for example 168 px at density 3.0.
        return dpToPx(56);
    }

    /**
     * 获取屏幕中可见内容的高度(即屏幕高度减去上方状态栏、action bar和下方输入法键盘高度)
     */
    public static int getVisibleContentHeight(Activity mActivity) {
        // Example: screen 1920, status bar 72, action bar 168 and input 800 leave 880.
        return getScreenHeight(mActivity) - getStatusBarHeight(mActivity) - getActionBarHeight(mActivity) - getInputHeight(mActivity);
    }

    /**
     * 获取窗口可见区域的高度
     */
    public static int getVisibleHeight(Activity mActivity) {
        Rect rect = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    /***
     * 获取输入法高度
     */
    public static int getInputHeight(Activity mActivity) {
        PreferenceHelper helper = new PreferenceHelper(CustomApplication.getInstance());
        int height;
        // Only stored values above 300 are trusted. An unset key reads as -1 and falls through to
        // measuring.
        if (helper.getInt(PreferenceHelper.KEY_INPUT_HEIGHT) > 300) {
            height = helper.getInt(PreferenceHelper.KEY_INPUT_HEIGHT);
        } else {
            // Example: 1920 - 72 - 1048 visible gives 800, which is then saved.
            height = getScreenHeight(mActivity) - getStatusBarHeight(mActivity) - getVisibleHeight(mActivity);
            if (height == 0) {
                if (height == -1) {
                    height = 250;
                }
            } else {
                // Any non-zero result is saved. Values of 300 or less are saved but measured again
                // on later calls, since only values over 300 are read back. A zero result is
                // returned unsaved.
                helper.putInt(PreferenceHelper.KEY_INPUT_HEIGHT, height);
            }
        }
        return height;
    }


    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Activity mActivity) {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity mActivity) {
        Rect rect = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(View view) {
        InputMethodManager inputMethodMgr = (InputMethodManager) CustomApplication.getInstance().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * dp转换成px
     */
    public static int dpToPx(int dp) {
        double px = dp * CustomApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at
        // density 2.75 is 8.25, giving 8.
        return (int) (px + 0.5);
    }

    /**
     * 确定软键盘当前是否可见 仅供参考
     */
    public static boolean isKeyboardVisible(Activity mActivity) {
        // Any gap between screen, status bar and visible frame counts, so other insets than the
        // keyboard can also make this true.
        return (getScreenHeight(mActivity) - getStatusBarHeight(mActivity) - getVisibleHeight(mActivity)) != 0;
    }


    /**
     * 显示键盘
     */
    public static void showKeyboard(final View view) {
        view.requestFocus();
        // Showing is posted to the view's queue so it runs after the focus request, in a later
        // message.
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) CustomApplication.getInstance().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        });
    }
}
