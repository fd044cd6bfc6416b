/*
 * Action that sends a fixed message to a fixed number through SmsSender, using whichever SIM slot
 * SimManager reports as ready when execute runs.
 */
package com.opera.max.ui.v2.services;

import com.opera.max.core.sim.SimManager;
import com.opera.max.core.util.SmsResultListener;
import com.opera.max.core.util.SmsSender;

public final class SmsAction implements Action {
    final TrafficPackage packageItem;
    public final String number;
    public final String message;
    /**
     * TrafficPackageFragment assigns this just before execute, so the send result can be shown as
     * a toast; otherwise it stays null.
     */
    SmsResultListener callback;

    public SmsAction(TrafficPackage packageItem, String number, String message) {
       this.packageItem = packageItem;
       this.number = number;
       this.message = message;
    }

    @Override
    public final void execute() {
        SmsSender.getInstance().sendSms(
                SimManager.getInstance().findReadySlot(),
                this.number,
                this.message,
                this.callback);
    }
}
