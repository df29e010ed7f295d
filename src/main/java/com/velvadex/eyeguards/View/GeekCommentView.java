/*
 * Comment input bar inflated from a layout with a text field, a send button and a second button.
 * EditTextWatcher forwards text changes to onAfterTextChanged, which sets the send icon and its
 * clickability by whether the field is empty and tells the listener when it empties. Tapping send
 * hands the current text to the listener. setCommentViewClickListener must be called before the
 * user types or taps send, since both paths call the listener without a null check.
 */
package com.velvadex.eyeguards.View;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.core.EditTextWatcher;

public class GeekCommentView extends LinearLayout implements View.OnClickListener, EditTextWatcher.TextChangeListener {
    private Context context;
    private ImageView sendButton, methodButton;
    private EditText commentEdit;
    private FrameLayout contentFrame;
    private String pendingText = "";

    private CommentViewClickListener clickListener;

    public GeekCommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public GeekCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public GeekCommentView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Attaching to this view makes the inflated layout part of the bar, so the lookups below
        // search it.
        LayoutInflater.from(context).inflate(R.layout.geekcomment, this, true);
        sendButton = (ImageView) findViewById(R.id.IV_send);
        methodButton = (ImageView) findViewById(R.id.IV_method);
        commentEdit = (EditText) findViewById(R.id.EET_comment);
        EditTextWatcher watcher = new EditTextWatcher(commentEdit);
        watcher.setListener(this);

        // setOnClickListener also makes the send button clickable, so it accepts taps until the
        // first text change sets its state.
        sendButton.setOnClickListener(this);
        methodButton.setOnClickListener(this);
        commentEdit.setOnClickListener(this);

    }

    public void clearComment() {
        // Empties the field and restores the default hint; the send button's empty-field state is
        // set by onAfterTextChanged.
        commentEdit.setText("");
        commentEdit.setHint("发表评论");
    }

    @Override
    public void onBeforeTextChanged(int viewId, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(int viewId, CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onAfterTextChanged(int viewId, Editable s) {
        switch (viewId) {
            case R.id.EET_comment: {
                // Tests the field's current text rather than the Editable passed in.
                if (!TextUtils.isEmpty(commentEdit.getText().toString())) {
                    sendButton.setImageResource(R.drawable.ic_send_primary_24dp);
                    sendButton.setClickable(true);
                } else {
                    sendButton.setImageResource(R.drawable.ic_send_grey_500_24dp);
                    sendButton.setClickable(false);
                    clickListener.onInputEmptied();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the send button acts; the other button and the text field are registered but fall
        // through to default.
        switch (v.getId()) {
            case R.id.IV_send: {
                clickListener.onSend(commentEdit.getText().toString());
                break;
            }
            default: {
                break;
            }
        }
    }

    public void setCommentViewClickListener(CommentViewClickListener listener) {
        this.clickListener = listener;
    }

    public interface CommentViewClickListener {
        void onSend(String message);

        void onInputEmptied();
    }

    public void setHint(String hint) {
        commentEdit.setHint(hint);
    }

}
