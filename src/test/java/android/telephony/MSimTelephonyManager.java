/*
 * Resolves each slot call through sim(slot). That looks up the active subscription in the slot and
 * returns a TelephonyManager bound to its subscription id, or null for an empty slot.
 * Slot-dependent answers come from that manager, with empty-slot defaults of absent state and null
 * ids. The other calls return fixed values: a connected, idle, non-roaming GSM LTE phone with
 * country "cn".
 */
package android.telephony;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

/**
 * The phone's part for the dual-SIM tests: the vendor telephony class of a Qualcomm dual-SIM phone,
 * which the app's SIM layer (core/sim, MultiSimBase) finds by reflection. Each call is answered by
 * the SIM that the test put in the slot (Robolectric's TelephonyManager of its subscription);
 * multi-SIM is on only while a test turns it on.
 */
public final class MSimTelephonyManager {
    private static final MSimTelephonyManager DEFAULT = new MSimTelephonyManager();
    /**
     * Public and static so a test can switch it directly; false until a test sets it.
     */
    public static boolean multiSimEnabled;

    public static MSimTelephonyManager getDefault() {
        return DEFAULT;
    }

    /**
     * Looked up on every call, so a SIM that the test adds or removes later is seen at once.
     */
    private static TelephonyManager sim(int slot) {
        Context context = RuntimeEnvironment.getApplication();
        SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
        return info == null ? null : ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .createForSubscriptionId(info.getSubscriptionId());
    }

    public boolean isMultiSimEnabled() {
        return multiSimEnabled;
    }

    public int getSimState(int slot) {
        TelephonyManager sim = sim(slot);
        return sim == null ? TelephonyManager.SIM_STATE_ABSENT : sim.getSimState();
    }

    public String getSubscriberId(int slot) {
        TelephonyManager sim = sim(slot);
        return sim == null ? null : sim.getSubscriberId();
    }

    public String getSimSerialNumber(int slot) {
        TelephonyManager sim = sim(slot);
        return sim == null ? null : sim.getSimSerialNumber();
    }

    public String getSimOperator(int slot) {
        String imsi = getSubscriberId(slot);
        // Takes the first five characters of the subscriber id, so an id starting 12345 gives
        // "12345". An empty slot gives "". An id shorter than five characters makes substring
        // throw StringIndexOutOfBoundsException.
        return imsi == null ? "" : imsi.substring(0, 5);
    }

    public boolean hasIccCard(int slot) {
        return sim(slot) != null;
    }

    public int getPhoneType(int slot) {
        return TelephonyManager.PHONE_TYPE_GSM;
    }

    public int getCallState(int slot) {
        return TelephonyManager.CALL_STATE_IDLE;
    }

    public int getDataActivity() {
        return TelephonyManager.DATA_ACTIVITY_NONE;
    }

    public int getDataState() {
        return TelephonyManager.DATA_CONNECTED;
    }

    public String getDeviceId(int slot) {
        return null;
    }

    public String getLine1Number(int slot) {
        return null;
    }

    public String getNetworkCountryIso(int slot) {
        return "cn";
    }

    /**
     * Mirrors the SIM operator, so the network always matches the SIM's own operator.
     */
    public String getNetworkOperator(int slot) {
        return getSimOperator(slot);
    }

    public String getNetworkOperatorName(int slot) {
        return "";
    }

    public int getNetworkType(int slot) {
        return TelephonyManager.NETWORK_TYPE_LTE;
    }

    public String getSimCountryIso(int slot) {
        return "cn";
    }

    public String getSimOperatorName(int slot) {
        return "";
    }

    public String getVoiceMailAlphaTag(int slot) {
        return null;
    }

    public String getVoiceMailNumber(int slot) {
        return null;
    }

    public boolean isNetworkRoaming(int slot) {
        return false;
    }

    /**
     * Registers nothing, so a listener passed here never gets callbacks.
     */
    public void listen(PhoneStateListener listener, int events) {
    }
}
