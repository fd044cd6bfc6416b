/*
 * A LinkMovementMethod that stops a link tap from throwing: when no activity can open the link it
 * shows a cannot-open-link toast, and any other exception from the superclass is swallowed.
 */
package com.opera.max.ui.icons;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.ToastController;
import com.drarino.max.sdk.R;

public final class SafeLinkMovementMethod extends LinkMovementMethod {
    private static SafeLinkMovementMethod instance;

    /**
     * Unsynchronized lazy singleton, so one instance serves every text view that uses it.
     */
    public static SafeLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new SafeLinkMovementMethod();
        }
        return instance;
    }

    @Override
    @SuppressLint({"ShowToast"})
    public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Starts true so the event counts as handled whenever the superclass throws.
        boolean r = true;
        try {
            r = super.onTouchEvent(widget, buffer, event);
        } catch (ActivityNotFoundException e) {
            Context context = ApplicationEnvironment.getAppContext();
            // Duration 0 is Toast.LENGTH_SHORT.
            ToastController.showToast(Toast.makeText(context, context.getResources().getString(R.string.can_not_open_link), 0));
        } catch (Exception e2) {
        }
        return r;
    }
}
