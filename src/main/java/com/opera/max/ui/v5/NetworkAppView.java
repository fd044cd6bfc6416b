/*
 * A text view that shows how many apps ApplicationManager returns with isBlockedOn(MOBILE) false,
 * counted by a NetworkAppCountTask. While attached, it is registered with the manager both as a
 * listener and as a package observer. Each notification either recounts at once, if the view is
 * visible, or marks the count stale. The stale flag is checked when the window becomes visible,
 * and leaving visibility cancels any running count. showAppCount renders the stored appCount as
 * decimal text.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.opera.max.core.interop.ChangeListener;
import com.opera.max.core.interop.Notifier2;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.NetworkType2;

import java.util.Set;

public class NetworkAppView extends TextView implements Notifier2, ChangeListener {

    /**
     * Starts at 0 to match the initial text. Nothing in this class writes it afterwards.
     */
    int appCount = 0;
    NetworkAppCountTask countTask = null;
    /**
     * Starts true, so a count runs the first time the window becomes visible.
     */
    private boolean needsRefresh = true;

    private ApplicationManager applicationManager;

    // Shows the last counted number of apps.
    static void showAppCount(NetworkAppView view) {
        // The value is boxed for %d. String.format without a locale uses the default locale's
        // digits.
        view.setText(String.format("%d", Integer.valueOf(view.appCount)));
    }

    public NetworkAppView(Context context) {
        super(context);

        init();
    }

    public NetworkAppView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        setText("0");

        // In the layout editor the manager stays null, and the attach and detach hooks skip
        // registration.
        if (!isInEditMode()) {
            applicationManager = ApplicationManager.getInstance();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            applicationManager.addListener(this);
            ApplicationManager.getInstance().addPackageObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!isInEditMode()) {
            applicationManager.removeListener(this);
            ApplicationManager.getInstance().removePackageObserver(this);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == VISIBLE) {
            if (needsRefresh) {
                needsRefresh = false;
                startCountTask();
            }
        } else {
            // Leaving visibility cancels the running count, interrupting it if it allows, and
            // drops the reference. needsRefresh is not changed here.
            if (countTask != null) {
                countTask.cancel(true);
                countTask = null;
            }
        }
    }

    private void startCountTask() {
        // Keeps at most one count tracked: a new request cancels the older task before starting
        // its own.
        if (countTask != null) {
            countTask.cancel(true);
        }
        countTask = new NetworkAppCountTask(this);
        countTask.execute();
    }

    /**
     * Counts apps whose isBlockedOn(MOBILE) is false. A null set gives 0.
     */
    final int getNetworkAppCount() {
        Set<AppRecord> records = applicationManager.getAllApps();
        int count = 0;

        if (records != null) {
            for (AppRecord r : records) {
                if (!r.isBlockedOn(NetworkType2.MOBILE)) {
                    ++count;
                }
            }
        }

        return count;
    }

    /**
     * Both change callbacks share this logic: recount now if visible, otherwise defer through
     * needsRefresh until the window next becomes visible. The check uses the view's own visibility
     * flag.
     */
    @Override
    public final void onNotify() {
        if (getVisibility() == VISIBLE) {
            needsRefresh = false;
            startCountTask();
        } else {
            needsRefresh = true;
        }
    }

    @Override
    public final void onChanged() {
        if (getVisibility() == VISIBLE) {
            needsRefresh = false;
            startCountTask();
        } else {
            needsRefresh = true;
        }
    }
}
