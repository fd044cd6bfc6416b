/*
 * Shows the dump result or error text as a short toast (duration 0 is Toast.LENGTH_SHORT), using
 * the view's context; HeapDumpTask posts it to the UI handler.
 */
package com.opera.max.ui.v2;

import android.widget.Toast;

final class DumpToastTask implements Runnable {
    DumpToastTask(HeapDumpTask heapdumptask, String s) {
        outer = heapdumptask;
        message = s;
    }

    @Override
    public final void run() {
        Toast.makeText(outer.view.getContext(), message, 0).show();
    }

    final HeapDumpTask outer;
    final String message;
}
