/*
 * Shows a hint toast while the VPN permission is being prepared. When preparation starts with a
 * message set, and only before Lollipop, it colours the message with the theme colour, builds a
 * toast from the configured layout at the top centre and shows it after 200 ms under the tag
 * "vpn_toast", kept alive by VpnToastDismissPolicy. The toast is cancelled by tag when the
 * activity result arrives or preparation finishes.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.opera.max.core.AppSettings;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.DisplayUtils;
import com.opera.max.core.util.ThreadUtils;
import com.opera.max.core.util.ToastController;
import com.opera.max.core.web.PrepareCallback;
import com.opera.max.core.web.PrepareResult;
import com.opera.max.core.web.VpnPrepareController;
import com.opera.max.ui.icons.DisplayItem;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.drarino.max.sdk.R;

public final class VpnApproveToast extends VpnPrepareController {
    /**
     * Toast settings held in a DisplayItem: anchorId is used as gravity, the offsets as x and y,
     * flags as duration, scaleX and scaleY as horizontal and vertical margins, and index as the
     * layout resource.
     */
    private final DisplayItem toastConfig;
    private String message;

    public VpnApproveToast(PrepareCallback callback) {
        super(callback);
        DisplayItem displayItem = new DisplayItem();
        this.toastConfig = displayItem;
        displayItem.anchorId = Gravity.CENTER_HORIZONTAL
                | Gravity.TOP;
        this.toastConfig.startOffset = 0;
        this.toastConfig.endOffset = 0;
        this.toastConfig.flags = Toast.LENGTH_LONG;
        this.toastConfig.scaleX = 0.0f;
        // A vertical margin of 0.15, a fraction of the screen, pushes the toast down from the top;
        // the horizontal margin stays zero.
        this.toastConfig.scaleY = 0.15f;
        this.toastConfig.index = R.layout.v5_vpn_approve_toast;
    }

    /**
     * Must be set before onPrepareStarted; without it no toast is shown.
     */
    public final void setMessage(String str) {
        this.message = str;
    }

    @Override
    public final void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ToastController.getInstance().cancelIfTag("vpn_toast");
    }

    @Override
    public final void onPrepareStarted() {
        super.onPrepareStarted();
        if (message == null || AppSettings.LOLLIPOP_OR_LATER) {
            // do nothing
        } else {
            toastConfig.title = toHtmlMessage(message);
            DisplayItem displayItem = toastConfig;
            final Context applicationContext = ApplicationEnvironment.getAppContext();
            Toast toast = null;
            // With a positive layout id the custom view is inflated and its text view, if present,
            // gets the message; otherwise a plain text toast is made.
            if (displayItem.index > 0) {
                LayoutInflater inflater = LayoutInflater.from(applicationContext);
                toast = new Toast(applicationContext);
                View view = inflater.inflate(displayItem.index, null,
                        false);
                TextView textView = (TextView) view.findViewById(R.id.text);
                if (textView != null) {
                    if (!TextUtils.isEmpty(displayItem.title)) {
                        textView.setText(displayItem.title);
                    }
                }
                toast.setView(view);
                toast.setDuration(displayItem.flags);
            } else {
                toast = Toast.makeText(applicationContext, displayItem.title, displayItem.flags);
            }
            if (displayItem.anchorId >= 0) {
                toast.setGravity(displayItem.anchorId, displayItem.startOffset, displayItem.endOffset);
            }
            if (displayItem.scaleX > 0.0f || displayItem.scaleY > 0.0f) {
                toast.setMargin(displayItem.scaleX, displayItem.scaleY);
            }
            // Final copy so the Runnable can capture it.
            final Toast toast2 = toast;
            ThreadUtils.postToMainThreadDelayed(new Runnable() {
                @Override
                public final void run() {
                    ToastController.getInstance().showUntil(toast2, "vpn_toast", new VpnToastDismissPolicy());
                }
            }, 200L);
        }
    }

    @Override
    public final void finishPrepare(PrepareResult prepareResult) {
        super.finishPrepare(prepareResult);
        ToastController.getInstance().cancelIfTag("vpn_toast");
    }

    private static Spanned toHtmlMessage(String message) {
        String hexColor = DisplayUtils.toHexColor(ThemeManager
                .getInstance(ApplicationEnvironment.getAppContext()).getFilterColor(1)
                .getDefaultColor());
        String formatted = message;
        try {
            // The message is used as a format string with two slots, both filled with the same hex
            // colour; if formatting throws, the raw message is passed to Html.fromHtml.
            formatted = String.format(message, hexColor, hexColor);
        } catch (Exception e) {
        }
        return Html.fromHtml(formatted);
    }
}
