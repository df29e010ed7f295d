/*
 * Runs a seven-question self-test in which each question offers four radio answers. bindViews
 * looks the answers up, and a tap on submit sums the weighted answers in score(), maps the total
 * to one of four result texts plus a common suffix, and shows it in a dialog. Confirming the
 * dialog opens a share panel for a web link, while cancelling only dismisses it. The answer fields
 * and the submit button are filled by bindViews, so it must run before bindSubmitButton and before
 * any score is taken.
 */
package com.velvadex.eyeguards.UI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.core.BaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class SelftestActivity extends BaseActivity {

    private Button submitButton;
    private Toolbar toolbar;


    /**
     * Weights each question's checked answer by its position: the first option adds 0, the second
     * 1, the third 2 and the fourth 3, so the first-option buttons are never read here. With one
     * checked answer per question the total lies between 0 and 21. For example, the second option
     * on three questions and the fourth option on two gives 3 + 6 = 9.
     */
    private int score() {
        int score = 0;
        if (answer12.isChecked()) {
            score++;
        }
        if (answer22.isChecked()) {
            score++;
        }
        if (answer32.isChecked()) {
            score++;
        }
        if (answer42.isChecked()) {
            score++;
        }
        if (answer52.isChecked()) {
            score++;
        }
        if (answer62.isChecked()) {
            score++;
        }
        if (answer72.isChecked()) {
            score++;
        }
        if (answer13.isChecked()) {
            score += 2;
        }
        if (answer23.isChecked()) {
            score += 2;
        }
        if (answer33.isChecked()) {
            score += 2;
        }
        if (answer43.isChecked()) {
            score += 2;
        }
        if (answer53.isChecked()) {
            score += 2;
        }
        if (answer63.isChecked()) {
            score += 2;
        }
        if (answer73.isChecked()) {
            score += 2;
        }
        if (answer14.isChecked()) {
            score += 3;
        }
        if (answer24.isChecked()) {
            score += 3;
        }
        if (answer34.isChecked()) {
            score += 3;
        }
        if (answer44.isChecked()) {
            score += 3;
        }
        if (answer54.isChecked()) {
            score += 3;
        }
        if (answer64.isChecked()) {
            score += 3;
        }
        if (answer74.isChecked()) {
            score += 3;
        }

        return score;
    }

    private void bindSubmitButton() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bands 0 to 4, 5 to 9, 10 to 15 and 16 to 21 pick test1 to test4, so a total
                // of 9 falls in the second band and 10 in the third.
                int score = score();
                String result = null;
                if (score >= 0 && score <= 4) {
                    result = getString(R.string.test1);
                } else if ((score >= 5) && (score <= 9)) {
                    result = getString(R.string.test2);
                } else if ((score >= 10) && (score <= 15)) {
                    result = getString(R.string.test3);
                } else if ((score >= 16) && (score <= 21)) {
                    result = getString(R.string.test4);
                }
                // The test5 text is appended to whichever band text was chosen, so each result
                // dialog ends with the same closing text.
                result += getString(R.string.test5);

                showResultDialog(result);
            }
        });
    }

    /**
     * Looks up all 28 answer buttons, the toolbar, the title text and the submit button by
     * resource id. The views must exist in activity_self_test, which onCreate sets as the content
     * view before calling this.
     */
    private void bindViews() {
        answer11 = (RadioButton) findViewById(R.id.r_11);
        answer12 = (RadioButton) findViewById(R.id.r_12);
        answer13 = (RadioButton) findViewById(R.id.r_13);
        answer14 = (RadioButton) findViewById(R.id.r_14);

        toolbar = (Toolbar) findViewById(R.id.TB_selftest);

        // The heading comes from a string resource, and onCreate blanks the toolbar's own title,
        // so only this view shows a title.
        TextView titleView = (TextView) findViewById(R.id.TV_test_title);
        titleView.setText(getString(R.string.self_test));

        answer21 = (RadioButton) findViewById(R.id.r_21);
        answer22 = (RadioButton) findViewById(R.id.r_22);
        answer23 = (RadioButton) findViewById(R.id.r_23);
        answer24 = (RadioButton) findViewById(R.id.r_24);

        answer31 = (RadioButton) findViewById(R.id.r_31);
        answer32 = (RadioButton) findViewById(R.id.r_32);
        answer33 = (RadioButton) findViewById(R.id.r_33);
        answer34 = (RadioButton) findViewById(R.id.r_34);

        answer41 = (RadioButton) findViewById(R.id.r_41);
        answer42 = (RadioButton) findViewById(R.id.r_42);
        answer43 = (RadioButton) findViewById(R.id.r_43);
        answer44 = (RadioButton) findViewById(R.id.r_44);

        answer51 = (RadioButton) findViewById(R.id.r_51);
        answer52 = (RadioButton) findViewById(R.id.r_52);
        answer53 = (RadioButton) findViewById(R.id.r_53);
        answer54 = (RadioButton) findViewById(R.id.r_54);

        answer61 = (RadioButton) findViewById(R.id.r_61);
        answer62 = (RadioButton) findViewById(R.id.r_62);
        answer63 = (RadioButton) findViewById(R.id.r_63);
        answer64 = (RadioButton) findViewById(R.id.r_64);

        answer71 = (RadioButton) findViewById(R.id.r_71);
        answer72 = (RadioButton) findViewById(R.id.r_72);
        answer73 = (RadioButton) findViewById(R.id.r_73);
        answer74 = (RadioButton) findViewById(R.id.r_74);

        submitButton = (Button) findViewById(R.id.submit);
    }

    /**
     * Builds a titled dialog that shows the result message; only the confirm button leads on to
     * sharing.
     */
    private void showResultDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.test6));

        dialogBuilder.setMessage(message);

        dialogBuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the dialog first, then builds a web share item with the app name as
                // title, the launcher icon as thumbnail and the test7 text as description.
                dialog.dismiss();
                UMWeb web = new UMWeb("https://api.app-download.example/site/download");
                web.setTitle(getString(R.string.app_name));
                web.setThumb(new UMImage(getApplicationContext(), R.mipmap.ic_launcher));
                web.setDescription(getString(R.string.test7));
                // Opens the share panel limited to the four listed targets. The callback only
                // reports back by toast, with a success text or with the failure message appended,
                // while start and cancel do nothing.
                new ShareAction(SelftestActivity.this).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                Toast.makeText(getApplicationContext(), getString(R.string.share_succ), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                Toast.makeText(getApplicationContext(), getString(R.string.fail) + throwable.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        }).open();
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_test);

        // bindViews has to run first, because bindSubmitButton and the toolbar setup below
        // dereference the fields it fills and would throw a NullPointerException on nulls.
        bindViews();
        bindSubmitButton();

        // The toolbar becomes the action bar with an up arrow and an empty title, and tapping its
        // navigation finishes the activity.
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * One field per answer, named answer followed by the question and option digits. Options 2 to
     * 4 feed score(), while option 1 is only looked up.
     */
    private RadioButton answer11;
    private RadioButton answer12;
    private RadioButton answer13;
    private RadioButton answer14;

    private RadioButton answer21;
    private RadioButton answer22;
    private RadioButton answer23;
    private RadioButton answer24;

    private RadioButton answer31;
    private RadioButton answer32;
    private RadioButton answer33;
    private RadioButton answer34;

    private RadioButton answer41;
    private RadioButton answer42;
    private RadioButton answer43;
    private RadioButton answer44;

    private RadioButton answer51;
    private RadioButton answer52;
    private RadioButton answer53;
    private RadioButton answer54;

    private RadioButton answer61;
    private RadioButton answer62;
    private RadioButton answer63;
    private RadioButton answer64;

    private RadioButton answer71;
    private RadioButton answer72;
    private RadioButton answer73;
    private RadioButton answer74;
}
