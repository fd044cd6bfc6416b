/*
 * Detects dual-SIM state on devices whose multi-SIM telephony and SMS managers can be reached only
 * through reflection. loadManagers obtains the two singletons, and collectMethods then queues a
 * ReflectiveInjector for each method needed on their runtime classes. checkExtra requires
 * isMultiSimEnabled to return true, and checkDatabase requires the SMS column and the settings
 * rows to exist. A slot counts as ready only when the global mobile_data setting is on, the
 * subscription setting names that slot and its SIM reports READY. A content observer on the global
 * settings calls refreshSubscriptions after each change, and the two SubscriptionInjector
 * listeners carry the mapped subscription ids for slots 0 and 1.
 */
package com.opera.max.core.sim;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.content.Intent;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.provider.ColumnSpec;
import com.opera.max.core.provider.CursorHelper;
import com.opera.max.core.traffic_package.sms.SmsConstants;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.IoUtils;
import com.opera.max.core.util.MethodFilter;
import com.opera.max.core.util.ReflectUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

abstract class MultiSimBase extends ReflectiveSimMonitor {

    /**
     * The direct queries in isMobileDataEnabled and isDataSubscription always use this field,
     * while observer registration, getProjection and addSettingQueries go through the overridable
     * getSettingsUri.
     */
    private static Uri settingsUri;

    static {
        settingsUri = Uri.parse("content://settings/global");
    }
    /**
     * Static cache filled once by getProjection and shared by every instance; while it is still
     * null, the two direct settings queries pass a null projection, which asks the provider for
     * all columns.
     */
    private static String[] projection;
    /**
     * A single entry pairing the value column with "0", handed to CursorHelper.getExistingColumns
     * when the projection is built.
     */
    private static final List<ColumnSpec> settingsFilter;
    static {
        settingsFilter = new ArrayList<>(1);
        settingsFilter.add(new ColumnSpec(SettingsColumn.VALUE, "0"));
    }

    /**
     * One listener per slot, 0 and 1; initListeners injects each one's mapped subscription, and
     * getListeners hands this same array to the base class.
     */
    private final SubscriptionInjector[] subscriptionInjectors = new SubscriptionInjector[] {
            new SubscriptionInjector(this, SimManager.DEFAULT_SLOT),
            new SubscriptionInjector(this, SimManager.SECOND_SLOT)};

    private TelephonyManager telephonyManager;
    /**
     * Set by loadManagers from the static getDefault methods; collectMethods reads their runtime
     * classes, so loadManagers must have succeeded first.
     */
    private Object multiSimTelephony;
    private Object multiSimSms;

    @Override
    protected final void onBeforeInit() {
        Context context = ApplicationEnvironment.getAppContext();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    protected void initListeners() {
        Context context = ApplicationEnvironment.getAppContext();
        // notifyForDescendants is true, so a change to any row under the settings URI reaches
        // SettingsObserver, which calls refreshSubscriptions on the main looper.
        context.getContentResolver()
               .registerContentObserver(getSettingsUri(), true, new SettingsObserver(this));
        for (SubscriptionInjector injector : subscriptionInjectors) {
            injector.injectSubscription();
        }
    }

    protected Uri getSettingsUri() {
        return settingsUri;
    }

    /**
     * Called when the global settings change; updates listening for every slot
     * according to its current readiness.
     */
    protected final void refreshSubscriptions() {
        for (int slotId : SLOT_IDS) {
            // isSimReady receives the mapped id, so isDataSubscription compares the setting
            // against the mapped value, not the raw slot index.
            setSlotState(slotId, isSimReady(mapSlot(slotId)));
        }
    }

    @Override
    protected void loadManagers() {
        Class<?> telephony;
        Class<?> sms;
        try {
            // Where these classes are absent, Class.forName throws, and the original exception
            // escapes unwrapped through rethrow.
            telephony = Class.forName("android.telephony.MSimTelephonyManager");
            sms = Class.forName("android.telephony.MSimSmsManager");
            // getDefault is static, so it is invoked with a null receiver; an exception thrown
            // inside it arrives wrapped in InvocationTargetException.
            multiSimTelephony = telephony.getDeclaredMethod("getDefault").invoke(null);
            multiSimSms = sms.getDeclaredMethod("getDefault").invoke(null);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected Object getTelephonyManager() {
        // Returns the reflected multi-SIM manager, not the platform TelephonyManager held in
        // telephonyManager; listen and checkExtra invoke methods on this object.
        return multiSimTelephony;
    }

    @Override
    protected final Object getSmsManager() {
        return multiSimSms;
    }

    @Override
    protected String getIntentAction() {
        return null;
    }

    @Override
    protected void collectMethods(List<ReflectiveInjector> injectors) {
        // Each number is the key that ReflectiveInjector.injectMethod looks up in this object's
        // annotated-field map; getDeclaredMethod searches only methods declared on this exact
        // runtime class, not inherited ones.
        Class<?> currentClass = multiSimTelephony.getClass();
        final Class[] intParameterTypes = new Class[] {
                int.class
        };
        // get methods that get info one <int sim> at a time.
        injectors.add(new ReflectiveInjector(this, currentClass, 1, "getSimState", intParameterTypes));
        injectors.add(new ReflectiveInjector(this, currentClass, 2, "getPhoneType", intParameterTypes));
        injectors.add(new ReflectiveInjector(this, currentClass, 3, "getSimOperator", intParameterTypes));
        injectors.add(new ReflectiveInjector(this, currentClass, 4, "getSubscriberId", intParameterTypes));
        injectors.add(new ReflectiveInjector(this, currentClass, 5, "getSimSerialNumber", intParameterTypes));
        injectors.add(new ReflectiveInjector(this, currentClass, 6, "getCallState", intParameterTypes));
        // get 0 parameter
        injectors.add(new ReflectiveInjector(this, currentClass, 8, "getDataActivity", null));
        // getDeclaredMethod treats a null parameter array as an empty one, so both data getters
        // here are matched as no-argument methods.
        injectors.add(new ReflectiveInjector(this, currentClass, 9, "getDataState", null));
        injectors.add(new ReflectiveInjector(this, currentClass, 10, "getDeviceId", intParameterTypes));
        injectors.add(new ReflectiveInjector(this, currentClass, 11, "getLine1Number", intParameterTypes));
        injectors.add(new ReflectiveInjector(this, currentClass, 13, "getNetworkCountryIso", intParameterTypes));
        injectors.add(new ReflectiveInjector(this, currentClass, 14, "getNetworkOperator", intParameterTypes));
        injectors.add(new ReflectiveInjector(this, currentClass, 15, "getNetworkOperatorName", intParameterTypes));
        injectors.add(new ReflectiveInjector(this, currentClass, 16, "getNetworkType", intParameterTypes));
        injectors.add(new ReflectiveInjector(this, currentClass, 17, "getSimCountryIso", intParameterTypes));
        injectors.add(new ReflectiveInjector(this, currentClass, 18, "getSimOperatorName", intParameterTypes));
        injectors.add(new ReflectiveInjector(this, currentClass, 19, "getVoiceMailAlphaTag", intParameterTypes));
        injectors.add(new ReflectiveInjector(this, currentClass, 20, "getVoiceMailNumber", intParameterTypes));
        injectors.add(new ReflectiveInjector(this, currentClass, 21, "hasIccCard", intParameterTypes));
        injectors.add(new ReflectiveInjector(this, currentClass, 22, "isNetworkRoaming", intParameterTypes));
        // get phone state listener
        injectors.add(new ReflectiveInjector(this, currentClass, 23, "listen",
                new Class[] { PhoneStateListener.class, int.class }));
        // SmsManager
        currentClass = multiSimSms.getClass();
        // reflectively get method objects
        injectors.add(new ReflectiveInjector(this, currentClass, 24, "sendTextMessage",
                new Class[] { String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, int.class }));
        // Each SMS signature is the platform SmsManager one with an extra trailing int parameter.
        injectors.add(new ReflectiveInjector(this, currentClass, 25, "sendMultipartTextMessage",
                new Class[] { String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class }));
        injectors.add(new ReflectiveInjector(this, currentClass, 26, "sendDataMessage",
                new Class[] { String.class, String.class, short.class, byte[].class, PendingIntent.class, PendingIntent.class, int.class }));
    }

    @Override
    protected boolean isSimReady(int slotId) {
        // Example: with mobile_data "1", the subscription setting "1" and slot 1 READY, slot 1
        // gives true and slot 0 gives false; with mobile_data "0", both give false.
        boolean ready = false;
        if (isMobileDataEnabled()) {
            boolean selected = isDataSubscription(slotId);
            boolean simReady = SimManager.isSimReady(getSimState(slotId));
            if (selected && simReady) {
                ready = true;
            }
        }
        return ready;
    }

    private static boolean isMobileDataEnabled() {
        // A missing row or a null cursor means disabled, and any value other than "0", a null
        // value included, means enabled.
        String selection = "(" + SettingsColumn.NAME.getName() + "='mobile_data')";
        ContentResolver resolver = ApplicationEnvironment.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(settingsUri, projection, selection, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            return !TextUtils.equals(cursor.getString(cursor.getColumnIndex(SettingsColumn.VALUE.getName())), "0");
        } finally {
            // Runs on every path, early returns included.
            IoUtils.closeQuietly(cursor);
        }
    }

    protected boolean isDataSubscription(int slotId) {
        // The row name comes from getSubscriptionName; the row matches only when its value equals
        // the slot id in decimal, e.g. value "0" matches slot 0 alone.
        String selection = "(" + SettingsColumn.NAME.getName() + "='" + getSubscriptionName() + "')";
        ContentResolver resolver = ApplicationEnvironment.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(settingsUri, projection, selection, null, null);
            if (cursor == null) {
                return false;
            }
            if (!cursor.moveToFirst()) {
                return false;
            }
            return TextUtils.equals(cursor.getString(cursor.getColumnIndex(SettingsColumn.VALUE.getName())),
                    String.valueOf(slotId));
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    @Override
    protected final SimStateListener[] getListeners() {
        return subscriptionInjectors;
    }

    @Override
    protected final void listen(int subscription, PhoneStateListener listener) {
        try {
            // Registers for service-state events only; any exception from the reflective call is
            // swallowed, so a failed registration leaves no trace.
            listenMethod.invoke(getTelephonyManager(), listener, PhoneStateListener.LISTEN_SERVICE_STATE);
        } catch (Exception e) {
        }
    }

    @Override
    protected boolean checkExtra() {
        Object manager = getTelephonyManager();
        Class<?> currentClass = manager.getClass();
        boolean enabled = false;
        try {
            // A missing method, an exception inside it, or a null result that fails to unbox all
            // leave the answer false.
            Method isMultiSimEnabled = currentClass.getDeclaredMethod("isMultiSimEnabled");
            Object value = isMultiSimEnabled.invoke(getTelephonyManager());
            enabled = (boolean) value;
        } catch (Exception e) {
        }

        return enabled;
    }

    @Override
    protected final boolean checkDatabase() {
        return checkSupport();
    }

    protected boolean checkSupport() {
        boolean support = false;
        // The SMS column check runs first, and settings rows are queried only if it passes.
        if (checkTrafficColumns()) {
            List<ColumnSelection> queries = new LinkedList<>();
            addSettingQueries(queries);
            support = allSettingsMatch(queries);
        }
        return support;
    }

    protected final boolean checkTrafficColumns() {
        // Subclasses can extend addSmsQueries; every listed column must exist.
        List<ColumnQuery> queries = new LinkedList<>();
        addSmsQueries(queries);
        return allColumnsExist(queries);
    }

    private static boolean allColumnsExist(List<ColumnQuery> queries) {
        boolean support = true;
        // Stops at the first missing column; an empty list gives true.
        for (ColumnQuery query : queries) {
            if (!CursorHelper.hasColumn(query.uri, query.column)) {
                support = false;
                break;
            }
        }
        return support;
    }

    private static boolean allSettingsMatch(List<ColumnSelection> selections) {
        boolean support = true;
        // Stops at the first selection CursorHelper reports absent; an empty list gives true.
        for (ColumnSelection selection : selections) {
            if (!CursorHelper.existsWithValue(selection.uri, selection.projection, selection.column, selection.value)) {
                support = false;
                break;
            }
        }
        return support;
    }

    protected final String[] getProjection() {
        // Built on first use and then kept for the process, since the field is static.
        if (projection == null) {
            projection = CursorHelper.getExistingColumns(getSettingsUri(), settingsFilter);
        }
        return projection;
    }

    protected void addSmsQueries(List<ColumnQuery> queries) {
        // Requires the SMS provider to have the column named by this strategy's SIM column spec.
        queries.add(new ColumnQuery(this,
                SmsConstants.SMS_URI,
                getSimColumn().column));
    }

    protected void addSettingQueries(List<ColumnSelection> selections) {
        // The mobile_data row is always required; the subscription row is added only when a
        // subclass supplies a non-null name.
        selections.add(new ColumnSelection(this, getSettingsUri(), getProjection(), SettingsColumn.NAME, "mobile_data"));
        if (getSubscriptionName() != null) {
            selections.add(new ColumnSelection(this, getSettingsUri(), getProjection(), SettingsColumn.NAME,
                    getSubscriptionName()));
        }
    }

    /**
     * Settings row name whose value is compared with the slot id in isDataSubscription.
     */
    protected abstract String getSubscriptionName();

    @Override
    protected int getSlotFromIntent(Intent intent) {
        final String extraLongSubId = "subscription";
        // Bundle.getLong returns the default when the extra was stored as an int, which is why the
        // getIntExtra retry follows.
        int selection = (int) intent.getLongExtra(extraLongSubId, SimManager.NO_SUBSCRIPTION);
        if (SimManager.isNoSubscription(selection)) {
            // try to get extra subscription
            selection = intent.getIntExtra(extraLongSubId, SimManager.NO_SUBSCRIPTION);
        }

        // Example: a long extra of 1 gives unmapSlot(1); an extra absent under both types leaves
        // -1000, so INVALID_SLOT, -1, is returned.
        return SimManager.isNoSubscription(selection) ? SimManager.INVALID_SLOT : unmapSlot(selection);
    }

    @Override
    protected boolean isSlotIdSupported() {
        return true;
    }

    @Override
    protected final boolean supportsDualSim() {
        return true;
    }

    @Override
    protected SimPlatform getVendor() {
        return SimPlatform.QCOM;
    }

    @Override
    protected final String getSecondaryAction() {
        // Diagnostic line for SimManager.logDiagnostic: vendor, MSimPhoneFactory getters, SMS
        // columns outside the required set, model, manufacturer and API level.
        return "Type: " + getVendor().name() + " " + describeMSimFactory() + " " + describeSmsColumns() +
                " Model: " + DeviceInfo.getModel() + " Manufacturer: " + Build.MANUFACTURER + " ApiLevel: " + Build.VERSION.SDK_INT;
    }

    /**
     * Lists public static methods whose lowercase name starts with "get" and contains "data" or
     * "sub", and whose return type is int, long, Integer.class or Long.class. If the class is absent, the
     * "null" text is kept.
     */
    private String describeMSimFactory() {
        String info = "MSimPhoneFactory methods: null";
        try {
            Class<?> multisim = Class.forName("com.codeaurora.telephony.msim.MSimPhoneFactory");
            List<Method> getters = ReflectUtils.getMethods(multisim, new MethodFilter() {
                @Override
                public final boolean accept(Method method) {
                    int modifiers = method.getModifiers();
                    String name = method.getName().toLowerCase();
                    Class<?> retType = method.getReturnType();
                    return Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers)
                            && name.startsWith("get")
                            && (name.contains("data") || name.contains("sub"))
                            && (retType == int.class || retType == long.class
                                    || retType == Integer.class || retType == Long.class);
                }
            });

            StringBuilder desc = new StringBuilder();
            desc.append("MSimPhoneFactory methods: ");
            int i = 0, count = getters.size();
            for (Method getter : getters) {
                desc.append(ReflectUtils.methodToString(getter));
                // Separators go only between entries: three getters give two spaces and no
                // trailing one.
                if (i != count - 1) {
                    desc.append(" ");
                }
                i += 1;
            }
            info = desc.toString();
        } catch (ClassNotFoundException e1) {
        }
        return info;
    }

    /**
     * Created on the first description and reused afterwards.
     */
    private SmsColumnFilter columnFilter;

    private String describeSmsColumns() {
        if (columnFilter == null) {
            columnFilter = new SmsColumnFilter(this);
        }

        StringBuilder desc = new StringBuilder();
        List<String> names = CursorHelper.queryColumnNames(SmsConstants.SMS_URI, columnFilter);
        final int count = names.size();
        desc.append("columns: ");
        // An empty name list leaves just "columns: ".
        for (int i = 0; i < count; i++) {
            desc.append(names.get(i));
            if (i != count - 1) {
                desc.append(" ");
            }
        }
        return desc.toString();
    }

    // Rethrows the original throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the erased cast lets a checked
        // exception escape undeclared; the return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
