/*
 * Runs on a worker thread and does the dump itself, so every view change goes through the handler:
 * disable the button, dump, show the path or the exception text, then re-enable the button.
 */
package com.opera.max.ui.v2;

import android.os.Debug;
import android.os.Handler;
import android.view.View;

import com.drarino.max.sdk.R;

final class HeapDumpTask implements Runnable {

    HeapDumpTask(HeapDumpClickListener listener, Handler handler, View view, String path) {
        outer = listener;
        dumpPath = path;
        this.handler = handler;
        this.view = view;
    }

    @Override
    public final void run() {
        handler.post(new ButtonDisabler(this));
        try {
            Debug.dumpHprofData(dumpPath);
            String s = String.format(view.getResources().getString(R.string.debug_dumped_to), new Object[] {
                dumpPath
            });
            handler.post(new DumpToastTask(this, s));
        } catch (Exception ex) {
            ex.printStackTrace();
            handler.post(new DumpToastTask(this, String.valueOf(ex)));
        }
        // Reached after success or any caught Exception, so the button is re-enabled in both
        // cases.
        handler.post(new ButtonEnabler(this));
    }

    final HeapDumpClickListener outer;
    final String dumpPath;
    final Handler handler;
    final View view;
}
