/*
 * Detects the soft keyboard opening and closing from global layout passes of a root view, and
 * notifies the registered callbacks. On each pass it subtracts the visible window frame height
 * from the height of the hierarchy's root view and treats the difference as the keyboard height.
 * keyboardShown keeps the last state, so callbacks fire only on transitions. The height from the
 * last show is kept for getKeyboardHeight.
 */
package com.velvadex.eyeguards.d.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final List<Callback> listeners = new LinkedList<>();
    private int keyboardHeight;
    private boolean keyboardShown;
    private final View rootView;

    public interface Callback {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    public KeyboardHeightListener(View rootView) {
        this(rootView, false);
    }

    public KeyboardHeightListener(View rootView, boolean isKeyboardShown) {
        this.rootView = rootView;
        this.keyboardShown = isKeyboardShown;
        // Listening starts here. The initial flag decides whether the first measurement counts as
        // a show or a hide.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void notifyHidden() {
        for (Callback listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    private void notifyShown(int keyboardHeight) {
        // The field is updated only on show, so after hiding it still holds the last shown height.
        this.keyboardHeight = keyboardHeight;
        for (Callback listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    public void addCallback(Callback listener) {
        listeners.add(listener);
    }


    public int getKeyboardHeight() {
        return keyboardHeight;
    }


    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public void removeCallback(Callback listener) {
        listeners.remove(listener);
    }

    public void setKeyboardShown(boolean keyboardShown) {
        this.keyboardShown = keyboardShown;
    }

    @Override
    public void onGlobalLayout() {

        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        final int screenHeight = rootView.getRootView().getHeight();
        // Example: root height 1920 with frame top 72 and bottom 1920 gives 72, below the
        // threshold, so no keyboard. With bottom 1100 it gives 1920 - 1028 = 892, which is
        // reported as shown.
        final int keyboardHeight = screenHeight - (r.bottom - r.top);

        // A difference of exactly 100 changes neither state. The flag is set before callbacks run,
        // so a callback reading isKeyboardShown sees the new state.
        if (!keyboardShown && keyboardHeight > 100) {
            keyboardShown = true;
            notifyShown(keyboardHeight);
        } else if (keyboardShown && keyboardHeight < 100) {
            keyboardShown = false;
            notifyHidden();
        }
    }

}
