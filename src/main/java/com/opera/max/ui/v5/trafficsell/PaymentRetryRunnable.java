/*
 * Runs one order query on the fragment's controller when scheduleOrderQuery posts it. The answer
 * comes back through notifyPackage.
 */
package com.opera.max.ui.v5.trafficsell;

final class PaymentRetryRunnable implements Runnable {
    final PaymentFragment owner;

    PaymentRetryRunnable(PaymentFragment fragment) {
        owner = fragment;
    }

    public final void run() {
        this.owner.getController().queryOrder();
    }
}
