package com.opera.max.core.sim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.util.SparseIntArray;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.provider.ColumnSpec;
import com.opera.max.core.provider.CursorHelper;
import com.opera.max.core.traffic_package.sms.SmsColumn;
import com.opera.max.core.traffic_package.sms.SmsWatcher;
import com.opera.max.core.util.IoUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

final class MtkSimMonitor extends ReflectiveSimMonitor {
    /**
     * Queried by onInitSucceeded, checkDatabase and toSlotIndex; all three share the same
     * projection.
     */
    private static final Uri SIM_URI = Uri.parse("content://telephony/siminfo");

    /**
     * Returned by getSimColumn; its default comes from SmsWatcher.defaultSlot.
     */
    private static final ColumnSpec SIM_ID_COLUMN = new ColumnSpec(SmsColumn.SIM_ID, SmsWatcher.defaultSlot);

    /**
     * Filled by the static block with the ID column at position 0 and the SLOT column at position
     * 1; onInitSucceeded reads columns by those positions, so the order must not change.
     */
    private static final List<ColumnSpec> columnPairs = new ArrayList<>(2);

    /**
     * Static and built lazily by getProjection, so it is shared by every instance once computed.
     */
    private static String[] projection;

    /**
     * Set in loadManagers; collectMethods calls getClass on it, so loadManagers must have
     * succeeded first or a NullPointerException follows.
     */
    private Object telephonyEx;

    /**
     * Obtained from the static getDefault in loadManagers and used as the receiver for the SMS
     * methods at indices 24 to 26.
     */
    private Object smsManagerEx;

    /**
     * Set by onBeforeInit, which runs before collectMethods reads its class; it is also the
     * receiver when dataEnabledMethod is invoked.
     */
    private ConnectivityManager connectivityManager;

    /**
     * SIM id to slot, filled by onInitSucceeded and read by toSlotIndex when the direct query
     * finds no row. If two rows share an id, the later row wins.
     */
    private final SparseIntArray simToSlot = new SparseIntArray();

    /**
     * Inverse of simToSlot, filled in the same loop.
     */
    private final SparseIntArray slotToSim = new SparseIntArray();

    /**
     * Declared here rather than in the base class; index 27 matches the last injector in
     * collectMethods, which looks it up on ConnectivityManager.
     */
    @MethodIndex(index = 27)
    private Method dataEnabledMethod;

    @Override
    protected final void collectMethods(List<ReflectiveInjector> injectors) {
        Class<?> tmx;
        tmx = telephonyEx.getClass();
        // Every TelephonyManagerEx lookup below takes just the slot number as an int.
        Class<?>[] intArgs = new Class[]{int.class};
        injectors.add(new ReflectiveInjector(this, tmx, 1, "getSimState", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 2, "getPhoneType", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 3, "getSimOperator", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 4, "getSubscriberId", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 5, "getSimSerialNumber", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 6, "getCallState", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 7, "getCellLocation", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 8, "getDataActivity", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 9, "getDataState", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 10, "getDeviceId", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 11, "getLine1Number", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 12, "getNeighboringCellInfo", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 13, "getNetworkCountryIso", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 14, "getNetworkOperator", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 15, "getNetworkOperatorName", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 16, "getNetworkType", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 17, "getSimCountryIso", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 18, "getSimOperatorName", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 19, "getVoiceMailAlphaTag", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 20, "getVoiceMailNumber", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 21, "hasIccCard", intArgs));
        injectors.add(new ReflectiveInjector(this, tmx, 22, "isNetworkRoaming", intArgs));
        // listen takes the listener, an event mask and the slot, matching the call in
        // ReflectiveSimMonitor.listen.
        injectors.add(new ReflectiveInjector(this, tmx, 23, "listen", new Class[]{PhoneStateListener.class, int.class, int.class}));
        // Reusing tmx switches the lookup target to the SMS extension class for indices 24 to 26.
        tmx = smsManagerEx.getClass();
        injectors.add(new ReflectiveInjector(this, tmx, 24, "sendTextMessage", new Class[]{String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, int.class}));
        injectors.add(new ReflectiveInjector(this, tmx, 25, "sendMultipartTextMessage", new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class}));
        injectors.add(new ReflectiveInjector(this, tmx, 26, "sendDataMessage", new Class[]{String.class, String.class, short.class, byte[].class, PendingIntent.class, PendingIntent.class, int.class}));
        tmx = connectivityManager.getClass();
        injectors.add(new ReflectiveInjector(this, tmx, 27, "getMobileDataEnabledGemini", intArgs));
    }

    @Override
    protected final void onInitSucceeded() {
        Cursor cursor = null;
        try {
            Context context = ApplicationEnvironment.getAppContext();
            cursor = context.getContentResolver().query(SIM_URI, getProjection(), null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(cursor.getColumnIndex(columnPairs.get(0).column.getName()));
                        int slot = cursor.getInt(cursor.getColumnIndex(columnPairs.get(1).column.getName()));
                        simToSlot.put(id, slot);
                        slotToSim.put(slot, id);
                    }
                    while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    @Override
    protected final boolean checkDatabase() {
        Cursor cursor = null;
        boolean result = false;
        try {
            Context context = ApplicationEnvironment.getAppContext();
            cursor = context.getContentResolver().query(SIM_URI, getProjection(), null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
            } else {
                result = true;
            }
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return result;
    }

    @Override
    protected final boolean isSimReady(int slot) {
        boolean enabled;
        try {
            enabled = (Boolean) dataEnabledMethod.invoke(connectivityManager, slot);
        } catch (Exception e) {
            enabled = false;
        }
        return enabled && SimManager.isSimReady(getSimState(slot));
    }

    @Override
    protected final int toSlotIndex(Object input) {
        long subId = ((Number) input).longValue();
        String colName = SubscriptionColumn.ID.getName();
        String format = "(" + colName + "=" + subId + ")";
        Cursor cursor = null;
        try {
            Context context = ApplicationEnvironment.getAppContext();
            cursor = context.getContentResolver().query(SIM_URI, getProjection(), format, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String slotName = SubscriptionColumn.SLOT.getName();
                int slot = cursor.getInt(cursor.getColumnIndex(slotName));
                return slot;
            } else {
                // Fall back to the mapping cached from the SIM info table
                Number num = (Number) input;
                int simId = num.intValue();
                // indexOfKey is checked first because SparseIntArray.get returns 0 for a missing
                // key, which could not be told apart from slot 0.
                Integer slot = simToSlot.indexOfKey(simId) >= 0 ? simToSlot.get(simId) : null;
                if (slot == null) {
                    return SimManager.INVALID_SLOT;
                } else {
                    return slot.intValue();
                }
            }
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * Computes the column list once through CursorHelper.getExistingColumns against the SIM table,
     * then returns the cached array on later calls.
     */
    private static String[] getProjection() {
        if (projection == null) {
            projection = CursorHelper.getExistingColumns(SIM_URI, columnPairs);
        }
        return projection;
    }

    @Override
    protected final String getIntentAction() {
        return ConnectivityManager.CONNECTIVITY_ACTION;
    }

    @Override
    protected final String getSecondaryAction() {
        return null;
    }

    @Override
    protected final void loadManagers() {
        try {
            Context appContext = ApplicationEnvironment.getAppContext();
            Class tmxClass = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
            Class smsClass = Class.forName("com.mediatek.telephony.SmsManagerEx");
            telephonyEx = tmxClass.getConstructor(Context.class).newInstance(appContext);
            // A null parameter list selects the no-argument overload, and invoke(null) works
            // because the method is static.
            Method getDefaultMethod = smsClass.getDeclaredMethod("getDefault", null);
            smsManagerEx = getDefaultMethod.invoke(null);
            return;
        } catch (Throwable t) {
            // sneakyThrow never returns normally; the throw keyword only satisfies the compiler.
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final void onBeforeInit() {
        Context appContext = ApplicationEnvironment.getAppContext();
        Object service = appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) service;
        connectivityManager = cm;
    }

    @Override
    protected final Object getTelephonyManager() {
        return telephonyEx;
    }

    @Override
    protected final Object getSmsManager() {
        return smsManagerEx;
    }

    @Override
    protected final void handleIntent(Intent intent) {
        int slot = intent.getIntExtra("simId", 0);
        refreshSlot(slot);
    }

    @Override
    protected final ColumnSpec getSimColumn() {
        return SIM_ID_COLUMN;
    }

    @Override
    protected final int getSlotFromIntent(Intent intent) {
        int slot = intent.getIntExtra("simId", SimManager.NO_SLOT);
        return slot;
    }

    @Override
    protected final boolean isSlotIdSupported() {
        return true;
    }

    @Override
    protected final boolean supportsDualSim() {
        return true;
    }

    @Override
    protected final SimPlatform getVendor() {
        return SimPlatform.MTK;
    }

    @Override
    protected final void clearState() {
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so the original throwable is thrown as-is; at the
        // call site T is inferred as RuntimeException.
        throw (T) thrown;
    }

    static {
        // ID must be added before SLOT; see columnPairs.
        columnPairs.add(new ColumnSpec(SubscriptionColumn.ID, 0));
        columnPairs.add(new ColumnSpec(SubscriptionColumn.SLOT, -1));
    }
}
