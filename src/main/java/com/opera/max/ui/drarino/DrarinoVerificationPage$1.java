/*
 * Long-click handler for the verification tips that puts the given number on the clipboard as a
 * plain-text clip and shows a short toast saying it was copied.
 */
package com.opera.max.ui.drarino;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.drarino.max.sdk.R;

final class DrarinoVerificationPage$1 implements View.OnLongClickListener {
    final DrarinoVerificationPage page;
    final String weixinNumber;

    DrarinoVerificationPage$1(final DrarinoVerificationPage page, final String weixinNumber) {
        this.page = page;
        this.weixinNumber = weixinNumber;
    }

    @Override
    public final boolean onLongClick(final View v) {
        ClipboardManager clipboard = (ClipboardManager) page.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData weixinNumberData = ClipData.newPlainText("exampleco weixin number", weixinNumber);
        clipboard.setPrimaryClip(weixinNumberData);
        Toast.makeText(page.getContext(), page.getResources().getString(R.string.drarino_weixin_number_copied), Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so it is not also handled as a regular click.
        return true;
    }
}
