/*
 * Editor listener on the verification input that submits the code when the keyboard's Done action
 * or the Enter key is used.
 */
package com.opera.max.ui.drarino;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class DrarinoVerificationPage$2 implements TextView.OnEditorActionListener {
    final DrarinoVerificationPage page;

    DrarinoVerificationPage$2(final DrarinoVerificationPage page) {
        this.page = page;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean actionDone = actionId == EditorInfo.IME_ACTION_DONE;
        // event is read only when actionId is IME_NULL, because && short-circuits; for the Done
        // action it may be null.
        boolean enterKey = actionId == EditorInfo.IME_NULL && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        boolean enterPressed = actionDone || enterKey;

        // The Enter key submits only when it is released.
        if (actionDone || enterKey && event.getAction() == KeyEvent.ACTION_UP) {
            page.submitVerification();
        }

        return enterPressed;
    }
}
