package android.telephony;

import android.app.PendingIntent;

import java.util.ArrayList;

/**
 * The phone's part for the dual-SIM tests: the vendor SMS class of a Qualcomm dual-SIM phone (see
 * MSimTelephonyManager). A message goes out through Robolectric's SmsManager, which keeps it for
 * the test; the slot that sent it is kept here.
 */
public final class MSimSmsManager {
    private static final MSimSmsManager DEFAULT = new MSimSmsManager();
    public static int lastSlot = -1;

    public static MSimSmsManager getDefault() {
        return DEFAULT;
    }

    public void sendTextMessage(String destination, String center, String text, PendingIntent sent,
            PendingIntent delivered, int slot) {
        lastSlot = slot;
        SmsManager.getDefault().sendTextMessage(destination, center, text, sent, delivered);
    }

    public void sendMultipartTextMessage(String destination, String center, ArrayList<String> parts,
            ArrayList<PendingIntent> sent, ArrayList<PendingIntent> delivered, int slot) {
        lastSlot = slot;
        SmsManager.getDefault().sendMultipartTextMessage(destination, center, parts, sent, delivered);
    }

    public void sendDataMessage(String destination, String center, short port, byte[] data, PendingIntent sent,
            PendingIntent delivered, int slot) {
        lastSlot = slot;
        SmsManager.getDefault().sendDataMessage(destination, center, port, data, sent, delivered);
    }
}
