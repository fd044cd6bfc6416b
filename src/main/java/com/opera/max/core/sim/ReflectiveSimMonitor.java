/*
 * Base class for SIM monitors that reach vendor telephony and SMS APIs through reflection, for a
 * fixed pair of slots. initialize does its work once: the subclass loads its manager objects, runs
 * a pre-init hook and lists its injectors. Each injector is resolved in order, then an extra check
 * and a database check follow. Every outcome is reported together with the vendor, and
 * onInitSucceeded runs only on success. Calls through the resolved Method fields swallow
 * exceptions and fall back to 0, null or doing nothing.
 */
package com.opera.max.core.sim;

import android.app.PendingIntent;
import android.telephony.PhoneStateListener;

import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.PrefsStore;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

abstract class ReflectiveSimMonitor extends SimStateBase {
    /**
     * The MethodIndex numbers, not the declaration order, link these fields to the injector
     * numbers used in collectMethods; indices 20 to 22 are declared further down.
     */
    @MethodIndex(index = 1)
    protected Method simStateMethod;
    @MethodIndex(index = 2)
    protected Method phoneTypeMethod;
    @MethodIndex(index = 3)
    protected Method simOperatorMethod;
    @MethodIndex(index = 4)
    protected Method subscriberIdMethod;
    @MethodIndex(index = 5)
    protected Method simSerialNumberMethod;
    @MethodIndex(index = 6)
    protected Method callStateMethod;
    @MethodIndex(index = 7)
    protected Method cellLocationMethod;
    @MethodIndex(index = 8)
    protected Method dataActivityMethod;
    @MethodIndex(index = 9)
    protected Method dataStateMethod;
    @MethodIndex(index = 10)
    protected Method deviceIdMethod;
    @MethodIndex(index = 11)
    protected Method line1NumberMethod;
    @MethodIndex(index = 12)
    protected Method neighboringCellInfoMethod;
    @MethodIndex(index = 13)
    protected Method networkCountryIsoMethod;
    @MethodIndex(index = 14)
    protected Method networkOperatorMethod;
    @MethodIndex(index = 15)
    protected Method networkOperatorNameMethod;
    @MethodIndex(index = 16)
    protected Method networkTypeMethod;
    @MethodIndex(index = 17)
    protected Method simCountryIsoMethod;
    @MethodIndex(index = 18)
    protected Method simOperatorNameMethod;
    @MethodIndex(index = 19)
    protected Method voiceMailAlphaTagMethod;
    @MethodIndex(index = 23)
    protected Method listenMethod;
    @MethodIndex(index = 24)
    protected Method sendTextMessageMethod;
    /**
     * The order sets the preference in findReadySlot and findActiveSlot: the default slot is tried
     * before the second.
     */
    static final int[] SLOT_IDS = new int[]{SimManager.DEFAULT_SLOT, SimManager.SECOND_SLOT};
    /**
     * Filled once by collectMethods during initialize.
     */
    private final List<ReflectiveInjector> reflectMethods;
    @MethodIndex(index = 25)
    protected Method sendMultipartTextMessageMethod;
    @MethodIndex(index = 26)
    protected Method sendDataMessageMethod;

    /**
     * Cached result that initialize returns on every call after the first.
     */
    private boolean initSuccess;
    /**
     * Set before any work, so initialize runs loadManagers and injection at most once, even if the
     * first attempt failed.
     */
    private boolean initStarted;
    /**
     * Preference store that holds only the FTD flag.
     */
    private final PrefsStore settings;
    /**
     * One listener per slot; initListeners registers them with the telephony manager.
     */
    private final SimStateListener[] slotListeners;
    @MethodIndex(index = 20)
    protected Method voiceMailNumberMethod;
    @MethodIndex(index = 21)
    protected Method hasIccCardMethod;
    @MethodIndex(index = 22)
    protected Method isNetworkRoamingMethod;

    @Override
    protected final boolean initialize() {
        if (!initStarted) {
            initStarted = true;
            try {
                loadManagers();
                onBeforeInit();
                collectMethods(reflectMethods);
                int count = reflectMethods.size();
                boolean success = true;
                for (int i = 0; i < count; ++i) {
                    ReflectiveInjector sub = reflectMethods.get(i);
                    if (!sub.injectMethod()) {
                        success = false;
                        break;
                    }
                }
                // Runs before the success flag is examined, so it happens whether or not injection
                // succeeded.
                AnnotatedFieldCache.evict(this);
                if (!success) {
                    reportResult(InjectionResult.INJECTION_FAILED);
                    return initSuccess;
                }
                if (!checkExtra()) {
                    reportResult(InjectionResult.EXTRA_CHECK_FAILED);
                    return initSuccess;
                }
                if (!checkDatabase()) {
                    reportResult(InjectionResult.DB_CHECK_FAILED);
                    return initSuccess;
                }
                reportResult(InjectionResult.SUCCESS);
            } catch (SimStateException e) {
                throw e;
            } catch (Exception e) {
                InjectionResult result = InjectionResult.OTHERS_FAIL;
                initSuccess = false;
                AnnotatedFieldCache.evict(this);
            }
        }
        return initSuccess;
    }

    /**
     * initSuccess is set before onInitSucceeded runs. The report is sent for failures as well as
     * success.
     */
    private void reportResult(InjectionResult result) {
        initSuccess = result.isSuccess();
        DualSimReport.getInstance().reportCarrierResult(result, getVendor());
        if (initSuccess) {
            onInitSucceeded();
        }
    }

    protected void onBeforeInit() {
    }

    protected boolean checkExtra() {
        return true;
    }

    protected abstract boolean checkDatabase();

    protected abstract void collectMethods(List<ReflectiveInjector> list);

    protected void onInitSucceeded() {
    }

    protected abstract Object getTelephonyManager();

    protected abstract Object getSmsManager();

    protected abstract void loadManagers();

    /**
     * SimStateBase's constructor runs first and sizes its arrays from getSlotIds. That works here
     * because SLOT_IDS is static and set before any instance fields.
     */
    ReflectiveSimMonitor() {
        this.reflectMethods = new LinkedList<>();
        this.slotListeners = new SimStateListener[]{
                new SimStateListener(this, SimManager.DEFAULT_SLOT),
                new SimStateListener(this, SimManager.SECOND_SLOT)
        };
        this.settings = new PrefsStore("_dual_sim_base");
    }

    @Override
    protected final int findReadySlot() {
        int[] slotIds = SLOT_IDS;
        int length = slotIds.length;
        for (int i = 0; i < length; i++) {
            int slot = slotIds[i];
            int state = getCachedState(slot);
            if (SimManager.isSimReady(state)) return slot;
        }
        return SimManager.INVALID_SLOT;
    }

    @Override
    protected int mapSlot(int slot) {
        return slot;
    }

    @Override
    protected final int findActiveSlot() {
        int[] slotIds = SLOT_IDS;
        int length = slotIds.length;
        for (int i = 0; i < length; i++) {
            int slot = slotIds[i];
            if (isSlotActive(slot)) return slot;
        }
        return SimManager.INVALID_SLOT;
    }

    @Override
    public int getPreferredSlot() {
        int preferredSlot = this.findActiveSlot();
        if (SimManager.isInvalidSlot(preferredSlot)) {
            String slotProperty = DeviceInfo.getImsi(SimManager.DEFAULT_SLOT);
            String slotProperty2 = DeviceInfo.getImsi(SimManager.SECOND_SLOT);
            if (!"NONE".equals(slotProperty) && "NONE".equals(slotProperty2)) {
                preferredSlot = SimManager.DEFAULT_SLOT;
            } else if ("NONE".equals(slotProperty) && !"NONE".equals(slotProperty2)) {
                preferredSlot = SimManager.SECOND_SLOT;
            }
            // Guarantees a usable slot is returned even when the IMSI check cannot decide.
            if (SimManager.isInvalidSlot(preferredSlot)) {
                preferredSlot = SimManager.DEFAULT_SLOT;
            }
        }
        return preferredSlot;
    }

    @Override
    protected int toSlotIndex(Object identifier) {
        return ((Number) identifier).intValue();
    }

    @Override
    protected SimStateListener[] getListeners() {
        return slotListeners;
    }

    @Override
    protected final int[] getSlotIds() {
        return SLOT_IDS;
    }

    @Override
    protected void listen(int preferred, PhoneStateListener l) {
        try {
            listenMethod.invoke(getTelephonyManager(), l, PhoneStateListener.LISTEN_SERVICE_STATE, preferred);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected int getSimState(int preferred) {
        try {
            Integer st = (Integer) simStateMethod.invoke(getTelephonyManager(), preferred);
            return st;
        } catch (Exception ignored) {
        }
        return 0;
    }

    @Override
    protected final String getOperatorCode(int preferred) {
        try {
            String st = (String) subscriberIdMethod.invoke(getTelephonyManager(), preferred);
            return st;
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    protected final String getSerialNumber(int slot) {
        try {
            String result = (String) simSerialNumberMethod.invoke(getTelephonyManager(), slot);
            return result;
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    protected void sendSms(int slot, String destination, String text, PendingIntent sentIntent) {
        try {
            sendTextMessageMethod.invoke(getSmsManager(), destination, null, text, sentIntent, null, slot);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void clearState() {
        settings.putBoolean("FTD", true);
    }

    @Override
    protected final boolean isFtdFlagged() {
        return settings.getBoolean("FTD");
    }
}
