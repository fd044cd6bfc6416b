/*
 * Last-resort SIM strategy for a single slot, 0, backed by the platform TelephonyManager and the
 * default SmsManager. initialize always succeeds, the slot queries all answer 0, and the
 * SIM-state, subscriber-id, serial, SMS and listen calls ignore their slot argument and act on the
 * device's one SIM.
 */
package com.opera.max.core.sim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.provider.ColumnSpec;

final class SingleSimStrategy extends SimStateBase {

    private static final int[] slotIds = new int[] { SimManager.FIRST_SLOT };
    private final SimStateListener[] subscriptions = new SimStateListener[] {
            new SimStateListener(this, SimManager.FIRST_SLOT)
    };
    private final SmsManager smsManager = SmsManager.getDefault();
    private final TelephonyManager telephonyManager =
            (TelephonyManager) ApplicationEnvironment.getAppContext()
                                                     .getSystemService(Context.TELEPHONY_SERVICE);

    @Override
    protected void clearState() {
    }

    @Override
    protected boolean initialize() {
        return true;
    }

    @Override
    protected boolean isValidSlot(int subscriptionId) {
        // True only for 0; -1 and every other value fail.
        return subscriptionId != SimManager.INVALID_SLOT && subscriptionId == SimManager.FIRST_SLOT;
    }

    @Override
    protected int getPreferredSlot() {
        return SimManager.FIRST_SLOT;
    }

    @Override
    protected int getSimState(int subscriptionId) {
        return telephonyManager.getSimState();
    }

    @Override
    protected String getOperatorCode(int subscriptionId) {
        // Returns the subscriber id, the IMSI, of the one SIM.
        return telephonyManager.getSubscriberId();
    }

    @Override
    protected String getSerialNumber(int subscriptionId) {
        return telephonyManager.getSimSerialNumber();
    }

    @Override
    protected void sendSms(int subscriptionId, final String destinationAddress, String text, final PendingIntent sentIntent) {
        // A null service-center address makes SmsManager use the default one; only the sent intent
        // is passed, with no delivery-report intent.
        smsManager.sendTextMessage(destinationAddress, null, text, sentIntent, null);
    }

    @Override
    protected boolean isSimReady(int slotId) {
        // Every slot reads as ready, with none of the mobile-data or SIM-state checks that
        // MultiSimBase makes.
        return true;
    }

    @Override
    protected SimStateListener[] getListeners() {
        return subscriptions;
    }

    @Override
    protected int[] getSlotIds() {
        return slotIds;
    }

    @Override
    protected int toSlotIndex(Object intentField) {
        // Any type that is not a Number throws ClassCastException, and a Long is narrowed by
        // intValue.
        return ((Number) intentField).intValue();
    }

    @Override
    protected int findActiveSlot() {
        return SimManager.FIRST_SLOT;
    }

    @Override
    protected int findReadySlot() {
        return SimManager.FIRST_SLOT;
    }

    @Override
    protected ColumnSpec getSimColumn() {
        return null;
    }

    @Override
    protected int getSlotFromIntent(Intent intent) {
        return SimManager.FIRST_SLOT;
    }

    @Override
    protected boolean isSlotIdSupported() {
        return true;
    }

    @Override
    protected boolean supportsDualSim() {
        return true;
    }

    @Override
    protected boolean isFtdFlagged() {
        return false;
    }

    @Override
    protected String getSecondaryAction() {
        return null;
    }

    @Override
    protected String getIntentAction() {
        return "android.net.conn.CONNECTIVITY_CHANGE";
    }

    @Override
    protected SimPlatform getVendor() {
        return SimPlatform.DEFAULT;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Answers any intent by refreshing slot 0.
        refreshSlot(SimManager.FIRST_SLOT);
    }

    @Override
    protected void listen(final int slotId, PhoneStateListener listener) {
        // Registers on the platform manager for service-state events only.
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_SERVICE_STATE);
    }
}
