/*
 * Runnable posted to the UI handler that re-enables the HeapDumpTask's view after a dump.
 */
package com.opera.max.ui.v2;

final class ButtonEnabler implements Runnable {

    ButtonEnabler(HeapDumpTask heapdumptask) {
        outer = heapdumptask;
    }

    @Override
    public final void run() {
        outer.view.setEnabled(true);
    }

    final HeapDumpTask outer;
}
