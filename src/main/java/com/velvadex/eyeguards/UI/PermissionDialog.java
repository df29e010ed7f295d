/*
 * Shows a consent dialog explaining permission use, with links to the service terms and the
 * privacy policy; agreeing only dismisses it, and refusing ends the whole process.
 */
package com.velvadex.eyeguards.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.velvadex.eyeguards.R;

public class PermissionDialog extends Dialog {
    public PermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_permission_ask);
        // Taps outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);

        ((TextView)findViewById(R.id.tv_explain)).setMovementMethod(ScrollingMovementMethod.getInstance());

        findViewById(R.id.permission_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the terms screen from the dialog's context and passes the heading text as
                // the "title" extra.
                Intent intent = new Intent(getContext(),ServiceTermsActivity.class);
                intent.putExtra("title",getContext().getString(R.string.serviceTerms));
                getContext().startActivity(intent);
            }
        });
        findViewById(R.id.permission_private).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),PrivacyPolicyActivity.class);
                intent.putExtra("title",getContext().getString(R.string.privacypolicy));
                getContext().startActivity(intent);
            }
        });

        findViewById(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System.exit(0) stops the whole process at once, not just this dialog or
                // activity.
                System.exit(0);
            }
        });

        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing records nothing here; it only closes the dialog.
                dismiss();
            }
        });
    }

}
