/*
 * A non-cancelable dialog that reports the remaining data and pkgCount, with rough counts of three
 * kinds of item the remaining bytes could cover. The static show method stores the numbers in
 * static fields and launches the dialog through BlockDialogActivity. The dialog reads them back on
 * each resume, so only one set of values exists at a time. A static isShowing flag stops a second
 * show from overwriting the values while a dialog is up.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.UserSettings;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.DisplayUtils;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.drarino.max.sdk.R;

public class NotifyPkgRemainDialog extends ConfirmDialog {

    @InjectView(R.id.content)
    private TextView mContentView;

    @InjectView(R.id.more_pkg_weixin)
    private TextView mRemainWeixin;

    @InjectView(R.id.more_pkg_music)
    private TextView mRemainMusic;

    @InjectView(R.id.more_pkg_book)
    private TextView mRemainBook;

    /**
     * True from show() (unless run-silently is set) and onStart to onStop. While it is set, show()
     * refuses to open another dialog.
     */
    private static boolean isShowing;

    /**
     * Written by show and read by onResume. They are shared by every instance, so the last
     * accepted show call wins.
     */
    private static long remainingBytes;
    private static int pkgCount;

    /**
     * Returns false and changes nothing while the flag is set; otherwise it stores the values,
     * launches, and returns true. Synchronized so two callers of show cannot both pass the flag
     * check.
     */
    public static synchronized boolean show(Context context, long remainingBytes, int remainingCount) {
        if (isShowing) {
            return false;
        }

        NotifyPkgRemainDialog.remainingBytes = remainingBytes;
        NotifyPkgRemainDialog.pkgCount = remainingCount;
        // Run-silently launches nothing, so no onStop would clear the flag.
        isShowing = !UserSettings.getInstance().isRunSilently();

        BlockDialogActivity.showBlockDialog(context, NotifyPkgRemainDialog.class);

        return true;
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.v5_dialog_notify_pkg_remain, container, false);
        // Injection needs the inflated views, so it follows inflate; onDestroyContent undoes it
        // with reset.
        ButterKnife.inject(this, contentView);

        setDialogTitle(getString(R.string.v5_dialog_prompt_title));
        setOkText(getString(R.string.v5_dialog_notify_pkg_remain));
        hideCancelButton();
        return contentView;
    }

    @Override
    public final void onDestroyContent() { ButterKnife.reset(this); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not dismiss it. With the cancel button hidden, OK is
        // the only button left.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set again here, so the dialog counts as showing even when show left the flag false.
        isShowing = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isShowing = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Filter color 1 of the current theme is turned into a hex string and passed into the
        // message, along with pkgCount and the formatted byte size.
        String color = DisplayUtils.toHexColor(ThemeManager.getInstance(ApplicationEnvironment.getAppContext()).getFilterColor(1).getDefaultColor());
        String content = getResources().getString(R.string.v5_msg_dialog_pkg_remain, "" + pkgCount, color, DataSizeFormatter.formatDecimal(remainingBytes));
        mContentView.setText(Html.fromHtml(content));

        // Rough number of items that fit into the remaining data.
        int weixinCount = (int)(remainingBytes / 3315286);
        // Integer division truncates: 10,000,000 remaining bytes gives 10000000 / 3315286 = 3.
        String weixinVal = getResources().getString(R.string.v5_dialog_pkg_remain_weixin, String.format("%d", weixinCount));
        mRemainWeixin.setText(weixinVal);

        // The same 10,000,000 bytes gives 10000000 / 4194478 = 2.
        int musicCount = (int)(remainingBytes / 4194478);
        String musicVal = getResources().getString(R.string.v5_dialog_pkg_remain_music, String.format("%d", musicCount));
        mRemainMusic.setText(musicVal);

        // The same 10,000,000 bytes gives 10000000 / 524309 = 19. A zero or negative remainder
        // gives a count of 0 or below.
        int bookCount = (int)(remainingBytes / 524309);
        String bookVal = getResources().getString(R.string.v5_dialog_pkg_remain_book, String.format("%d", bookCount));
        mRemainBook.setText(bookVal);
    }
}
