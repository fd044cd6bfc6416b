package com.opera.max;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.MSimTelephonyManager;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part for the data-plan tests, played through Robolectric's telephony shadows: SIM
 * cards in slots, the radio that reports an SMS as sent, and the operator's reply coming in as an
 * SMS_RECEIVED broadcast with a PDU.
 */
final class PhoneHost {
    private static final List<SubscriptionInfo> SIMS = new ArrayList<>();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A ready SIM with this IMSI in the slot; its subscription id is slot + 1. */
    static void insertSim(int slot, String imsi) {
        Application app = app();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyManager sim = Shadow.newInstance(TelephonyManager.class,
                new Class<?>[] {Context.class, int.class}, new Object[] {app, slot + 1});
        shadowOf(sim).setSubscriberId(imsi);
        shadowOf(sim).setSimSerialNumber("8986" + imsi);
        shadowOf(sim).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setTelephonyManagerForSubscriptionId(slot + 1, sim);
        shadowOf(phone).setSimState(slot, TelephonyManager.SIM_STATE_READY);
        if (slot == 0) {
            shadowOf(phone).setSubscriberId(imsi);
            shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        }
        removeSim(slot);
        SIMS.add(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                .setId(slot + 1).setSimSlotIndex(slot).buildSubscriptionInfo());
        SubscriptionManager subscriptions = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(subscriptions).setActiveSubscriptionInfoList(SIMS);
    }

    /**
     * The SIM of a single-SIM phone is read again: it leaves and returns, and the radio tells its
     * service state each time, which the app reads 3 s later.
     */
    static void simReadAgain() {
        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        for (int state : new int[] {TelephonyManager.SIM_STATE_ABSENT, TelephonyManager.SIM_STATE_READY}) {
            shadowOf(phone).setSimState(state);
            shadowOf(phone).setServiceState(new ServiceState());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    /** The slot's SIM can't be read any more (its subscription is gone). */
    static void removeSim(int slot) {
        SIMS.removeIf(sim -> sim.getSimSlotIndex() == slot);
        SubscriptionManager subscriptions = (SubscriptionManager) app().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(subscriptions).setActiveSubscriptionInfoList(SIMS);
    }

    /**
     * Makes the phone a dual-SIM phone (the vendor classes MSimTelephonyManager and MSimSmsManager
     * say so) with an SMS store and global settings in which mobile data is on and carried by
     * slot 0.
     */
    static void dualSim() {
        MSimTelephonyManager.multiSimEnabled = true;
        Robolectric.setupContentProvider(PhoneProvider.class, "sms");
        Robolectric.setupContentProvider(PhoneProvider.class, "settings");
        setting("mobile_data", "1");
        setting("multi_sim_defaut_data_call", "0");
    }

    private static void setting(String name, String value) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("value", value);
        app().getContentResolver().insert(Uri.parse("content://settings/global"), row);
    }

    /** An SMS from this number comes in on the slot and is written to the SMS store's inbox. */
    static void storeSms(int slot, String from, String body) {
        ContentValues row = new ContentValues();
        row.put("type", 1);
        row.put("address", from);
        row.put("body", body);
        row.put("protocol", 0);
        row.put("sub_id", slot);
        row.put("date", System.currentTimeMillis());
        app().getContentResolver().insert(Uri.parse("content://sms"), row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void grantSms() {
        shadowOf(app()).grantPermissions("android.permission.READ_SMS", "android.permission.SEND_SMS",
                "android.permission.RECEIVE_SMS");
    }

    /**
     * Runs the main looper until the condition holds (30 s at most): the app's HTTP calls and
     * other background work run on their own threads and post their results to the main looper.
     */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The text message sent last, or null. */
    static ShadowSmsManager.TextSmsParams lastSent() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** The radio reports the message as sent. */
    static void reportSent(ShadowSmsManager.TextSmsParams sms) throws PendingIntent.CanceledException {
        sms.getSentIntent().send(app(), Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An SMS from this number comes in on the slot, in one PDU per part. */
    static void receiveSms(int slot, String from, String... parts) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            pdus[i] = pdu(from, parts[i]);
        }
        intent.putExtra("pdus", pdus);
        intent.putExtra("subscription", slot);
        intent.putExtra("format", "3gpp");
        // Under Robolectric the broadcast goes out from the app's own context; it stands for the
        // phone process, which holds the permission that the app's receiver asks of its sender.
        shadowOf(app()).grantPermissions("android.permission.BROADCAST_SMS");
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GSM SMS-DELIVER PDU in UCS-2, stamped now. */
    static byte[] pdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no service centre
        out.write(0x04); // SMS-DELIVER
        out.write(from.length());
        out.write(0x81);
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            out.write(high << 4 | (from.charAt(i) - '0'));
        }
        out.write(0x00); // protocol
        out.write(0x08); // UCS-2
        Calendar now = Calendar.getInstance();
        int[] stamp = {now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), 0};
        for (int value : stamp) {
            out.write((value % 10) << 4 | value / 10);
        }
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }
}
