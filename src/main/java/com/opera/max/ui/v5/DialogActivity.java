/*
 * Hosts one ConfirmDialog fragment, chosen by a class name passed in an intent extra, inside a
 * white full-screen frame. showDialog starts the activity unless the user settings ask to run
 * silently. onCreate and onNewIntent resolve the class name and replace the frame's fragment with
 * a new dialog that reports its result back here. Any result finishes the activity, while back
 * presses and outside touches finish it only when the current dialog is cancelable.
 */
package com.opera.max.ui.v5;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.opera.max.core.UserSettings;
import com.opera.max.ui.v2.BaseWebActivity;

public class DialogActivity extends BaseWebActivity implements DialogResultHandler {
    /**
     * View id given to the frame and used both to place the dialog fragment and to find it again.
     */
    protected static int containerId = 1;
    /**
     * Last non-empty class name seen from an intent or saved state; it survives recreation through
     * onSaveInstanceState.
     */
    private String dialogClassName;

    public synchronized static void showDialog(Context context, Class<? extends ConfirmDialog> clazz) {
        if (!UserSettings.getInstance().isRunSilently()) {
            Intent intent = new Intent(context, DialogActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                    Intent.FLAG_ACTIVITY_NO_ANIMATION);

            intent.putExtra("EXTRA_DIALOG_CLASS_NAME", clazz.getName());
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentLayout = new FrameLayout(this);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        contentLayout.setId(containerId);

        setContentView(contentLayout);
        // A recreated activity shows the saved class, which may have come from a later intent than
        // the one it was started with; a new activity shows its intent's.
        loadDialogClassName(savedInstanceState);
        showDialogFromIntent(savedInstanceState == null ? getIntent() : null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved for an empty name.
        if (outState != null && !TextUtils.isEmpty(dialogClassName)) {
            outState.putString("EXTRA_DIALOG_CLASS_NAME", dialogClassName);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        loadDialogClassName(savedInstanceState);
    }

    /**
     * Ignores a null bundle and an empty name, leaving the current name in place.
     */
    private void loadDialogClassName(Bundle bundle) {
        if (bundle != null) {
            String className = bundle.getString("EXTRA_DIALOG_CLASS_NAME");
            if (!TextUtils.isEmpty(className)) {
                dialogClassName = className;
            }
        }
    }

    /**
     * A null intent, or an intent without a name, reuses the stored name. replace swaps out any
     * dialog already in the frame, so a new intent shows its dialog in place of the current one;
     * if createDialog returns null nothing changes.
     */
    private void showDialogFromIntent(Intent intent) {
        if (intent != null) {
            String className = intent.getStringExtra("EXTRA_DIALOG_CLASS_NAME");
            if (!TextUtils.isEmpty(className)) {
                dialogClassName = className;
            }
        }

        if (!TextUtils.isEmpty(dialogClassName)) {
            ConfirmDialog dialog = ConfirmDialog.createDialog(dialogClassName);
            if (dialog != null) {
                dialog.setResultHandler(this);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(containerId, dialog).commit();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showDialogFromIntent(intent);
    }

    @Override
    public void onStart() {
        ConfirmDialog dialog = getCurrentDialog();
        if (dialog != null) {
            // Set before super.onStart so outside touches follow the current dialog's cancelable
            // flag.
            setFinishOnTouchOutside(dialog.isCancelable());
        }

        super.onStart();
    }

    @Override
    public final boolean handleResult(DialogResult result) {
        // Every result closes the activity, whatever it is, and is reported as handled.
        finish();

        return true;
    }

    @Override
    public void onBackPressed() {
        ConfirmDialog dialog = getCurrentDialog();

        // super.onBackPressed is never called, so a non-cancelable dialog, or no dialog at all,
        // leaves the activity open.
        if (dialog != null && dialog.isCancelable()) {
            finish();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // A fade replaces the default exit transition, applied on every finish path.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private ConfirmDialog getCurrentDialog() {
        // Returns null when no fragment sits in the frame.
        return (ConfirmDialog) getFragmentManager().findFragmentById(containerId);
    }
}
