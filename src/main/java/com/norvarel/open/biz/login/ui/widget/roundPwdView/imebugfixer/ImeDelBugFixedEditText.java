/*
 * Routes backspace from the soft keyboard to an optional listener instead of letting the field
 * delete text. onCreateInputConnection wraps the framework connection in DelKeyInputConnection.
 * Its sendKeyEvent hands each DEL key-down to the listener and consumes it. Its
 * deleteSurroundingText turns a one-character backward delete into a DEL down/up pair, so
 * keyboards that delete through text commands reach the same path. With no listener set, every
 * call falls through to the wrapped connection.
 */
package com.norvarel.open.biz.login.ui.widget.roundPwdView.imebugfixer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class ImeDelBugFixedEditText extends EditText {

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new DelKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class DelKeyInputConnection extends InputConnectionWrapper {

        public DelKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only ACTION_DOWN is intercepted, so the matching ACTION_UP still reaches the wrapped
            // connection.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                    && delKeyListener != null) {
                delKeyListener.onDelKey();
                return true;
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // For example, deleteSurroundingText(1, 0) becomes two synthetic key events and
            // returns true only if both sends succeed. Calls such as (2, 0) or (1, 1) keep the
            // default deletion.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    public interface DelKeyListener {
        void onDelKey();
    }

    /**
     * Null until setDelKeyEventListener is called; setting it back to null restores normal
     * backspace handling.
     */
    private DelKeyListener delKeyListener;

    public void setDelKeyEventListener(DelKeyListener listener) {
        this.delKeyListener = listener;
    }

}
