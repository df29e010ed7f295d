/*
 * Forwards the three TextWatcher callbacks of one EditText to a TextChangeListener, adding the
 * field's view id so one listener can serve several fields. The watcher registers itself on the
 * field as soon as it is constructed, and each callback reads the listener field directly. So a
 * listener must be supplied, in the constructor or through setListener, before the text can
 * change.
 */
package com.velvadex.eyeguards.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 编辑栏 文字改变（增删改）的监听器
 */
public class EditTextWatcher implements TextWatcher {
    private EditText editText;

    public interface TextChangeListener {
        void onBeforeTextChanged(int id, CharSequence s, int start, int count, int after);

        void onTextChanged(int id, CharSequence s, int start, int before, int count);

        void onAfterTextChanged(int id, Editable s);
    }

    private TextChangeListener listener;

    /**
     * Registration happens here, before any listener is set, so setListener has to follow before
     * the first edit.
     */
    public EditTextWatcher(EditText editText) {
        this.editText = editText;
        this.editText.addTextChangedListener(this);
    }

    public EditTextWatcher(EditText editText, TextChangeListener listener) {
        this.editText = editText;
        this.editText.addTextChangedListener(this);
        this.listener = listener;
    }

    public void setListener(TextChangeListener l) {
        this.listener = l;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The id passed first lets a shared listener tell which field fired.
        listener.onBeforeTextChanged(editText.getId(), s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        listener.onTextChanged(editText.getId(), s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        listener.onAfterTextChanged(editText.getId(), s);
    }
}
