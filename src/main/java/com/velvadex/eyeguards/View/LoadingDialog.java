/*
 * A frm_dialog-styled dialog showing the dialog_loading layout. setMessage changes its text view,
 * before or after the dialog is shown.
 */
package com.velvadex.eyeguards.View;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.velvadex.eyeguards.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.frm_dialog);
        setContentView(R.layout.dialog_loading);
        messageView = (TextView) findViewById(R.id.TV_loading);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
