/*
 * Click handler that starts a heap dump on a new thread, writing an hprof file to the external
 * storage root. HeapDumpTask does the work and reports back through the clicked view's handler.
 */
package com.opera.max.ui.v2;

import android.os.Environment;
import android.os.Handler;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class HeapDumpClickListener implements android.view.View.OnClickListener {

    private HeapDumpClickListener(DebugActivity debugActivity) {
        owner = debugActivity;
    }

    // Package-visible entry point for the owning activity.
    HeapDumpClickListener(DebugActivity debugActivity, byte unused) {
        this(debugActivity);
    }

    @Override
    public final void onClick(View view) {
        // yyyyMMdd_HHmm pattern in US locale; because of minute resolution, two dumps in the same
        // minute use the same path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.US);
        String timestamp = dateFormat.format(new Date());
        String dumpPath = String.format("%s/debug-dump-%s.hprof", new Object[] {
            Environment.getExternalStorageDirectory().getAbsolutePath(), timestamp
        });
        Handler handler = view.getHandler();
        (new Thread(new HeapDumpTask(this, handler, view, dumpPath))).start();
    }

    final DebugActivity owner;

}
