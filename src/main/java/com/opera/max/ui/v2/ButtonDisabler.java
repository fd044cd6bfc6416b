/*
 * Runnable posted to the UI handler that disables the HeapDumpTask's view while a dump runs.
 */
package com.opera.max.ui.v2;

final class ButtonDisabler implements Runnable {

    ButtonDisabler(HeapDumpTask heapdumptask) {
        outer = heapdumptask;
    }

    @Override
    public final void run() {
        outer.view.setEnabled(false);
    }

    final HeapDumpTask outer;
}
