/*
 * Stores per-app network traffic, network-state changes, screen-lock totals and SIM identifiers in
 * SQLite, and answers filtered aggregate queries over them. Traffic rows are split across four
 * tables chosen by two flags. The first is whether the usage extent is limited: compressed tables
 * carry an original column, uncompressed ones a savings column. The second is whether the carrier
 * is anything other than cellular, which selects the free_ tables. Writes go through
 * recordTraffic, which inserts a new row for a key or adds to the existing one, using an in-memory
 * list of recently written keys and the imsiId cached by selectImsiId. Reads turn a TrafficRule
 * into carrier, roaming, app-state, IMSI and savings filters, build a WHERE clause with
 * buildWhereClause and sum or collect the matching rows of each table the rule selects.
 */
package com.opera.max.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AppStateFilter;
import com.opera.max.core.web.CarrierType;
import com.opera.max.core.web.DataUsage;
import com.opera.max.core.web.NetworkClassifier;
import com.opera.max.core.web.NetworkState;
import com.opera.max.core.web.NetworkStateTracker;
import com.opera.max.core.web.RoamingState2;
import com.opera.max.core.web.TimedCounter;
import com.opera.max.core.web.TrafficRecord;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.TrafficTotals;
import com.opera.max.core.web.TrafficTotalsWithExtra;
import com.opera.max.core.web.TriState;
import com.opera.max.core.web.UsageRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All reads go through the inherited readDatabase handle and all inserts and updates through the
 * inherited writeDatabase handle.
 */
public class TrafficDatabase extends DatabaseManager {

    /**
     * The first flag picks the column layout and the second the free_ prefix. Every write path
     * passes isNonCellular(carrier) as the second flag, so cellular traffic lands in the plain
     * tables and Wi-Fi or other carriers in the free_ tables. Example: tableName(true, false)
     * gives traffic_compressed.
     */
    private static String tableName(boolean compressed, boolean free) {
        if (compressed) {
            return free ? "free_traffic_compressed" : "traffic_compressed";
        }
        return free ? "free_traffic_uncompressed" : "traffic_uncompressed";
    }

    /**
     * Shared by createTables and the version 10 upgrade step, so new and upgraded databases get
     * the same screenlock schema.
     */
    private static void createScreenlockTable(SQLiteDatabase db) {
        db.execSQL("create table screenlock ( _id integer primary key autoincrement, time integer not null, off_time integer not null, on_time integer not null);");
        db.execSQL("create index time_screenlock_index on screenlock ( time ) ");
    }

    /**
     * Builds the current schema in one pass, so it already contains the imsi table and imsi
     * columns that upgradeTables adds in step 11. Each traffic table is indexed on time because
     * every range query filters on that column.
     */
    public static void createTables(SQLiteDatabase db) {
        db.execSQL("create table states ( _id integer primary key autoincrement, time integer not null, carrier integer not null, roaming integer not null, savings integer not null);");
        db.execSQL("create index time_states_index on states ( time ) ");

        db.execSQL("create table imsi ( _id integer primary key autoincrement, imsi text not null);");

        // Compressed layout keeps an original byte count next to received and has no savings
        // column, which is why queries apply a savings filter only to uncompressed tables.
        db.execSQL("create table %TABLE% ( _id integer primary key autoincrement, appid integer not null, time integer not null, fu_time integer not null, lu_time integer not null, carrier integer, roaming integer default 0, fg integer default 0, received integer default 0, original integer default 0, sent integer default 0, imsi integer default 0);".replace("%TABLE%", tableName(true, false)));
        db.execSQL("create index time_compressed_index on traffic_compressed ( time ) ");
        // Uncompressed layout has a savings column (1 when the VPN was active) in place of
        // original; readers report original equal to received for these rows.
        db.execSQL("create table %TABLE% (_id integer primary key autoincrement, appid integer not null, time integer not null, fu_time integer not null, lu_time integer not null, carrier integer, roaming integer default 0, fg integer default 0, savings integer default 0, received integer default 0, sent integer default 0, imsi integer default 0);".replace("%TABLE%", tableName(false, false)));
        db.execSQL("create index time_uncompressed_index on traffic_uncompressed ( time ) ");

        db.execSQL("create table %TABLE% ( _id integer primary key autoincrement, appid integer not null, time integer not null, fu_time integer not null, lu_time integer not null, carrier integer, roaming integer default 0, fg integer default 0, received integer default 0, original integer default 0, sent integer default 0, imsi integer default 0);".replace("%TABLE%", tableName(true, true)));
        db.execSQL("create index time_free_compressed_index on free_traffic_compressed ( time ) ");
        db.execSQL("create table %TABLE% (_id integer primary key autoincrement, appid integer not null, time integer not null, fu_time integer not null, lu_time integer not null, carrier integer, roaming integer default 0, fg integer default 0, savings integer default 0, received integer default 0, sent integer default 0, imsi integer default 0);".replace("%TABLE%", tableName(false, true)));
        db.execSQL("create index time_free_uncompressed_index on free_traffic_uncompressed ( time ) ");

        createScreenlockTable(db);
    }

    /**
     * Applies each schema step between oldVersion and newVersion in ascending order. Only steps 10
     * and 11 exist, so any other step in the range throws. For example, 9 to 11 runs 10 then 11,
     * while 8 to 11 throws at step 9 before changing anything.
     */
    public static void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int version = oldVersion + 1; version <= newVersion; ++version) {
            switch (version) {
                case 10:
                    createScreenlockTable(db);
                    break;
                case 11:
                    // Existing traffic rows get imsi 0 through the column default added below.
                    db.execSQL("create table imsi ( _id integer primary key autoincrement, imsi text not null);");
                    db.execSQL("alter table %TABLE% add column imsi integer default 0".replace("%TABLE%", tableName(true, false)));
                    db.execSQL("alter table %TABLE% add column imsi integer default 0".replace("%TABLE%", tableName(false, false)));
                    db.execSQL("alter table %TABLE% add column imsi integer default 0".replace("%TABLE%", tableName(true, true)));
                    db.execSQL("alter table %TABLE% add column imsi integer default 0".replace("%TABLE%", tableName(false, true)));
                    break;
                default:
                    throw new RuntimeException("upgradeTables error, unhandled version:" + version);
            }
        }
    }

    private final Context context;
    /**
     * Remembers the last key written for each combination of bucket id, limited flag and VPN flag,
     * so insertOrMerge can skip the existence query when the same key is written again. Entries
     * are cleared only when selectImsiId switches to a different id, because the cached keys imply
     * the current imsiId.
     */
    private final List<SimInfo> pendingRecords = new ArrayList<SimInfo>();
    /**
     * Row id of the current SIM's IMSI, written into the imsi column of every new or updated
     * traffic row; 0 until selectImsiId finds or inserts a non-empty IMSI.
     */
    private int imsiId = 0;

    public TrafficDatabase(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void open() {
        super.open();
    }

    /**
     * Wraps the write handle's transaction. Under SQLiteDatabase rules, endTransaction commits
     * only if setTransactionSuccessful was called after beginTransaction; otherwise it rolls back.
     */
    public final void beginTransaction() {
        writeDatabase.beginTransaction();
    }

    public final void endTransaction() {
        writeDatabase.endTransaction();
    }

    public final void setTransactionSuccessful() {
        writeDatabase.setTransactionSuccessful();
    }

    /**
     * Packs the VPN flag into bit value 1 and the limited flag into bit value 2 of the savings
     * column; getStates unpacks them with isCompressedFlag and isFreeFlag. Example: VPN on and
     * limited gives 3.
     */
    public final void insertState(NetworkState state) {
        ContentValues values = new ContentValues();
        values.put("time", state.timestamp);
        values.put("carrier", carrierToId(state.carrier));
        values.put("roaming", roamingToId(state.roaming));
        values.put("savings", (state.vpnActive ? 1 : 0) | (state.limited ? 2 : 0));
        writeDatabase.insert("states", null, values);
    }

    /**
     * The screenlock row reuses a TrafficTotals: its timestamp goes to time, rxBytes to off_time
     * and txBytes to on_time.
     */
    public final void insertScreenlock(TrafficTotals totals) {
        ContentValues values = new ContentValues();
        values.put("time", totals.timestamp);
        values.put("off_time", totals.rxBytes);
        values.put("on_time", totals.txBytes);
        writeDatabase.insert("screenlock", null, values);
    }

    public final int getImsiId() {
        return imsiId;
    }

    /**
     * Resolves an IMSI string to its row id, inserting the IMSI when no row exists, and makes that
     * id current. A result of -2 means no id: the IMSI was empty, or the lookup or insert threw.
     * In that case the cached imsiId and pending keys are kept.
     */
    public final int selectImsiId(String imsi) {
        int result = queryImsiId(imsi);

        if (result == -2 && !TextUtils.isEmpty(imsi)) result = insertImsi(imsi);

        // Switching ids drops the pending keys, since they describe rows written under the
        // previous imsi value; selecting the same id again keeps them.
        if (result != -2 && result != imsiId) {
            imsiId = result;
            pendingRecords.clear();
        }

        return result;
    }

    /**
     * Returns the row id for the IMSI, or -2 when the IMSI is empty or null, has no row, or the
     * query throws (the exception is swallowed).
     */
    public final int queryImsiId(String imsi) {
        Cursor query = null;

        int result = -2;

        try {
            // An empty or null IMSI returns -2 without touching the database, and selectImsiId then
            // keeps the cached id.
            if (TextUtils.isEmpty(imsi)) return result;

            query = readDatabase.rawQuery("SELECT _id FROM imsi WHERE imsi = ?", new String[]{imsi});

            // The first matching row is used; the imsi table has no uniqueness constraint, and
            // selectImsiId only inserts after this lookup finds nothing.
            if (query.moveToFirst())
                result = query.getInt(query.getColumnIndex("_id"));
        } catch (Exception ignore) {
        } finally {
            if (query != null) query.close();
        }

        return result;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert. That is -1 when the insert fails without
     * throwing, and -2 when it throws SQLException.
     */
    private int insertImsi(String imsi) {
        int result = -2;

        try {
            ContentValues values = new ContentValues();
            values.put("imsi", imsi);
            result = (int) writeDatabase.insert("imsi", null, values);
        } catch (SQLException ignore) {}

        return result;
    }

    /**
     * Limited extents go to the compressed tables and all others to the uncompressed ones; the
     * result is false when the database reported an error.
     */
    public final boolean recordTraffic(long flushTime, UsageRange usage) {
        return usage.extent.isLimited() ?
                updateCompressed(flushTime, usage) :
                updateUncompressed(flushTime, usage);
    }

    /**
     * Tries to insert a fresh row first. When insertOrMerge returns false (row found, key already
     * cached, or insert returned -1), it adds this range's counters to the row with the same key
     * through an UPDATE. An SQLException from the insert step returns false without attempting the
     * update.
     */
    private boolean updateCompressed(long flushTime, UsageRange usage) {
        boolean success;

        try {
            success = insertOrMerge(flushTime, usage);

            if (success) return true;
        } catch (SQLException e) {
            return false;
        }

        boolean nonCellular = isNonCellular(usage.extent.getCarrier());

        final String TABLE = tableName(true, nonCellular);

        // fu_time and lu_time are only widened, with both bounds raised to at least flushTime
        // first. Example: flushTime 1000, start 900 and end 1100 on a row with fu_time 950 and
        // lu_time 1050 give fu_time MIN(950,1000)=950 and lu_time MAX(1050,1100)=1100.
        final String SQL = "UPDATE " + TABLE + " SET fu_time = MIN(fu_time, ?), lu_time = MAX(lu_time, ?), received = received + ?, original = original + ?, sent = sent + ? WHERE appid = ? AND time = ? AND carrier = ? AND roaming = ? AND fg = ? AND imsi = ?";

        try {
            // Parameters follow the placeholders in order. The WHERE part repeats the key used by
            // insertOrMerge, so the same row is hit. The bucket id fills appid, getQuota fills
            // original and getMetered fills fg.
            writeDatabase.execSQL(SQL, new String[] {
                    Long.toString(Math.max(flushTime, usage.start)),
                    Long.toString(Math.max(flushTime, usage.end)),
                    Long.toString(usage.extent.getReceived()),
                    Long.toString(usage.extent.getQuota()),
                    Long.toString(usage.extent.getSent()),
                    Integer.toString(usage.extent.getBucketId()),
                    Long.toString(flushTime),
                    Integer.toString(carrierToId(usage.extent.getCarrier())),
                    Integer.toString(roamingToId(usage.extent.getRoaming())),
                    Integer.toString(usage.extent.getMetered() ? 1 : 0),
                    Integer.toString(imsiId)});

            success = true;
        } catch (SQLException e) {
            success = false;
        }

        return success;
    }

    /**
     * Same insert-then-update flow as updateCompressed, for the uncompressed layout. There is no
     * original column, and the key adds savings from the VPN flag, so VPN and non-VPN traffic for
     * the same app and flush time stay in separate rows.
     */
    private boolean updateUncompressed(long flushTime, UsageRange usage) {
        boolean success = false;

        try {
            success = insertOrMerge(flushTime, usage);

            if (success) return true;
        } catch (SQLException e) {
            return false;
        }

        boolean nonCellular = isNonCellular(usage.extent.getCarrier());

        final String TABLE = tableName(false, nonCellular);

        final String SQL = "UPDATE " + TABLE + " SET fu_time = MIN(fu_time, ?), lu_time = MAX(lu_time, ?), received = received + ?, sent = sent + ? WHERE appid = ? AND time = ? AND carrier = ? AND roaming = ? AND fg = ? AND savings = ? AND imsi = ?";

        try {
            writeDatabase.execSQL(SQL, new String[] {
                    Long.toString(Math.max(flushTime, usage.start)),
                    Long.toString(Math.max(flushTime, usage.end)),
                    Long.toString(usage.extent.getReceived()),
                    Long.toString(usage.extent.getSent()),
                    Integer.toString(usage.extent.getBucketId()),
                    Long.toString(flushTime),
                    Integer.toString(carrierToId(usage.extent.getCarrier())),
                    Integer.toString(roamingToId(usage.extent.getRoaming())),
                    Integer.toString(usage.extent.getMetered() ? 1 : 0),
                    Integer.toString(usage.extent.isVpnActive() ? 1 : 0),
                    Integer.toString(imsiId)});

            success = true;
        } catch (SQLException e) {
            success = false;
        }

        return success;
    }

    // Returns true only when a new row was inserted; false means the caller should update an existing row.
    private boolean insertOrMerge(long flushTime, UsageRange usage) {
        int appId = usage.extent.getBucketId();
        CarrierType carrier = usage.extent.getCarrier();
        RoamingState2 roaming = usage.extent.getRoaming();
        boolean metered = usage.extent.getMetered();
        boolean limited = usage.extent.isLimited();
        boolean vpnActive = usage.extent.isVpnActive();

        // Looks up the cached key for this bucket, limited flag and VPN flag. At most one entry
        // exists per combination, because a new entry is added only when none was found and later
        // writes update it in place.
        SimInfo pending = null;
        for (SimInfo pendingRecord : pendingRecords) {
            if (pendingRecord.slotId == appId && pendingRecord.connected == limited && pendingRecord.changed == vpnActive) {
                pending = pendingRecord;

                if (pending.timestamp == flushTime && pending.carrier == carrier && pending.roaming == roaming && pending.active == metered) {
                    // Same key as the last write for this combination: the row is already in the
                    // table under the current imsiId, so the caller goes straight to its UPDATE.
                    return false;
                }

                break;
            }
        }

        // The lookup key mirrors the UPDATE statements: compressed rows are matched on app, flush
        // time, carrier, roaming, fg and imsi, and uncompressed rows also on savings.
        String TABLE = tableName(limited, isNonCellular(carrier));
        int carrierId = carrierToId(carrier);
        int roamingId = roamingToId(roaming);
        int fg = metered ? 1 : 0;

        Cursor cursor = null;
        if (limited) {
            String sql = "SELECT _id FROM " + TABLE + " WHERE appid = ? AND time = ? AND carrier = ? AND roaming = ? AND fg = ? AND imsi = ?";
            cursor = readDatabase.rawQuery(sql, new String[]{Integer.toString(appId), Long.toString(flushTime), Integer.toString(carrierId), Integer.toString(roamingId), Integer.toString(fg), Integer.toString(imsiId)});
        }
        else {
            String sql = "SELECT _id FROM " + TABLE + " WHERE appid = ? AND time = ? AND carrier = ? AND roaming = ? AND fg = ? AND savings = ? AND imsi = ?";
            int savings = vpnActive ? 1 : 0;
            cursor = readDatabase.rawQuery(sql, new String[]{Integer.toString(appId), Long.toString(flushTime), Integer.toString(carrierId), Integer.toString(roamingId), Integer.toString(fg), Integer.toString(savings), Integer.toString(imsiId)});
        }
        boolean exists = cursor.getCount() > 0;
        cursor.close();

        boolean success = false;

        // The insert stores the range's raw start and end as fu_time and lu_time, while the update
        // path raises them to at least flushTime. The row gets original for limited extents and
        // savings otherwise.
        if (!exists) {
            carrierId = carrierToId(usage.extent.getCarrier());
            roamingId = roamingToId(usage.extent.getRoaming());
            fg = usage.extent.getMetered() ? 1 : 0;

            ContentValues values = new ContentValues();
            values.put("appid", usage.extent.getBucketId());
            values.put("time", flushTime);
            values.put("fu_time", usage.start);
            values.put("lu_time", usage.end);
            values.put("carrier", carrierId);
            values.put("roaming", roamingId);
            values.put("fg", fg);
            values.put("received", usage.extent.getReceived());
            if (usage.extent.isLimited()) values.put("original", usage.extent.getQuota());
            else values.put("savings", usage.extent.isVpnActive() ? 1 : 0);
            values.put("sent", usage.extent.getSent());
            values.put("imsi", imsiId);

            String table = tableName(usage.extent.isLimited(), isNonCellular(usage.extent.getCarrier()));
            long result = writeDatabase.insert(table, null, values);
            // A -1 from insert leaves success false, so the key below is not cached.
            success = result != -1;
        }

        // The key is cached only when the row was found in the table or just written to it, so the
        // shortcut above refers only to keys already seen in the table.
        if (exists || success) {
            if (pending != null) {
                pending.timestamp = flushTime;
                pending.carrier = carrier;
                pending.roaming = roaming;
                pending.active = metered;
            }
            else {
                pendingRecords.add(new SimInfo(appId, carrier, roaming, metered, limited, vpnActive, flushTime));
            }
        }

        return success;
    }

    /**
     * Sums one table's matching rows per app and folds them into totalsByApp, creating an entry
     * for a new app or adding to an existing one, so calling it for several tables accumulates
     * across them. The time-check clause drops rows whose fu_time exceeds lu_time.
     */
    private void aggregateTotals(SparseArray<TrafficTotalsWithExtra> totalsByApp, int appId, TimeSpan timeSpan, boolean compressed, boolean free, Set<Integer> carrierIds, Set<Integer> roamingIds, AppStateFilter state, int imsiId, TriState savings, boolean enable_time_diff) {

        String where = buildWhereClause(appId, timeSpan, carrierIds, roamingIds, state, imsiId, savings, true);

        String sql = compressed ?
                "SELECT appid, SUM(received) AS received, SUM(original) AS original, SUM(sent) AS sent%TIME% FROM %TABLE%" :
                "SELECT appid, SUM(received) AS received, SUM(sent) AS sent%TIME% FROM %TABLE%";
        // With enable_time_diff the query also returns SUM(lu_time) - SUM(fu_time), which is the
        // sum of each row's span. Example: rows spanning 100-160 and 200-230 give 390 - 300 = 90.
        sql = sql.replace("%TABLE%", tableName(compressed, free)).replace("%TIME%", enable_time_diff ? ", SUM(lu_time) - SUM(fu_time) AS agg_time_diff" : "");
        sql += where + " GROUP BY appid";

        int apId;
        TrafficTotalsWithExtra totals;
        // time_diff stays 0 for every row when the time difference is not requested.
        long origin, time_diff = 0;
        Cursor cursor = readDatabase.rawQuery(sql, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    apId = cursor.getInt(cursor.getColumnIndex("appid"));
                    long received = cursor.getLong(cursor.getColumnIndex("received"));
                    // Uncompressed tables have no original column, so original is reported equal
                    // to received.
                    origin = received;
                    if (compressed)
                        origin = cursor.getLong(cursor.getColumnIndex("original"));
                    long sent = cursor.getLong(cursor.getColumnIndex("sent"));
                    if (enable_time_diff)
                        time_diff = cursor.getLong(cursor.getColumnIndex("agg_time_diff"));

                    totals = totalsByApp.get(apId);
                    if (totals == null) {
                        totalsByApp.append(apId, new TrafficTotalsWithExtra(apId, received, origin, sent, time_diff));
                    } else {
                        totals.recordWithExtra(received, origin, sent, time_diff);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Collects per-app totals for a rule from up to four tables. Unmetered rules read the
     * compressed tables and metered rules the uncompressed ones. The rule's carriers are split
     * into non-cellular ids for the free_ tables and cellular ids for the plain tables.
     */
    public final SparseArray<TrafficTotalsWithExtra> getTrafficTotals(TimeSpan timeSpan, TrafficRule rule, boolean enable_time_diff) {
        SparseArray<TrafficTotalsWithExtra> totalsByApp = new SparseArray<TrafficTotalsWithExtra>();

        final int appId = TrafficRule.getUid(rule);
        final boolean unmetered = TrafficRule.allowsUnmeteredOf(rule);
        final boolean metered = TrafficRule.allowsMeteredOf(rule);
        final CarrierType[] carrierRules = TrafficRule.getHostRules(rule);
        final RoamingState2[] roamingRules = TrafficRule.getAddressRules(rule);
        final AppStateFilter appState = TrafficRule.getNetworkType(rule);
        final int imsiId = TrafficRule.getNetworkId(rule);
        final TriState savings = TrafficRule.getRoamingFilter(rule);

        // With neither flag set, the block below is skipped when assertions are disabled, and the
        // result is empty.
        assert unmetered || metered;

        if (unmetered || metered) {
            // carrierIds(rules, true) keeps only non-cellular carriers and carrierIds(rules,
            // false) only cellular ones; each returns null when the rule has no carriers or none
            // of that kind.
            Set<Integer> savingsOnCarrierIds = carrierIds(carrierRules, true);
            Set<Integer> savingsOffCarrierIds = carrierIds(carrierRules, false);
            Set<Integer> roamingIds = roamingIds(roamingRules);

            // A table pair is skipped only when the rule names carriers but none of the kind
            // stored there. Example: carriers {CARRIER_CELLULAR} skip the free_ tables and query
            // the plain ones with carrier = 1. A null or empty carrier list queries all selected
            // tables without a carrier filter.
            if ((savingsOnCarrierIds != null && !savingsOnCarrierIds.isEmpty()) || carrierRules == null || (carrierRules != null && carrierRules.length == 0)) {
                if (unmetered) {
                    // Compressed tables have no savings column, so the savings filter is passed
                    // only to the uncompressed queries.
                    aggregateTotals(totalsByApp, appId, timeSpan, true, true, savingsOnCarrierIds, roamingIds, appState, imsiId, null, enable_time_diff);
                }
                if (metered) {
                    aggregateTotals(totalsByApp, appId, timeSpan, false, true, savingsOnCarrierIds, roamingIds, appState, imsiId, savings, enable_time_diff);
                }
            }

            if ((savingsOffCarrierIds != null && !savingsOffCarrierIds.isEmpty()) || carrierRules == null || (carrierRules != null && carrierRules.length == 0)) {
                if (unmetered) {
                    aggregateTotals(totalsByApp, appId, timeSpan, true, false, savingsOffCarrierIds, roamingIds, appState, imsiId, null, enable_time_diff);
                }
                if (metered) {
                    aggregateTotals(totalsByApp, appId, timeSpan, false, false, savingsOffCarrierIds, roamingIds, appState, imsiId, savings, enable_time_diff);
                }
            }
        }

        return totalsByApp;
    }


    /**
     * Sums cellular usage per app from the non-free tables only, using the rule's cellular carrier
     * ids. The same skip rule as getTrafficTotals applies, so a carrier list without
     * CARRIER_CELLULAR yields an empty result.
     */
    public final SparseArray<TimedCounter> getCellularUsage(TimeSpan timeSpan, TrafficRule rule) {
        SparseArray<TimedCounter> usagesByApp = new SparseArray<TimedCounter>();

        final int appId = TrafficRule.getUid(rule);
        final boolean unmetered = TrafficRule.allowsUnmeteredOf(rule);
        final boolean metered = TrafficRule.allowsMeteredOf(rule);
        final CarrierType[] carrierRules = TrafficRule.getHostRules(rule);
        final RoamingState2[] roamingRules = TrafficRule.getAddressRules(rule);
        final AppStateFilter appState = TrafficRule.getNetworkType(rule);
        final int imsiId = TrafficRule.getNetworkId(rule);

        assert unmetered || metered;

        if (unmetered || metered) {
            Set<Integer> carrierIds = carrierIds(carrierRules, false);
            Set<Integer> roamingIds = roamingIds(roamingRules);

            if ((carrierIds != null && !carrierIds.isEmpty()) || carrierRules == null || (carrierRules != null && carrierRules.length == 0)) {
                if (unmetered) {
                    aggregateCellUsed(usagesByApp, appId, timeSpan, true, carrierIds, roamingIds, appState, imsiId);
                }
                if (metered) {
                    aggregateCellUsed(usagesByApp, appId, timeSpan, false, carrierIds, roamingIds, appState, imsiId);
                }
            }
        }

        return usagesByApp;
    }

    /**
     * These ids are stored in the carrier column of the states and traffic tables, so the
     * numbering must stay in step with idToCarrier and with rows already on disk. A value outside
     * the handled cases trips the assertion and falls back to 0.
     */
    private static int carrierToId(CarrierType carrier) {
        switch (carrier) {
            case CARRIER_OTHER:
                return 0;
            case CARRIER_CELLULAR:
                return 1;
            case CARRIER_WIFI:
                return 2;
        }
        assert (false);
        return 0;
    }

    private static CarrierType idToCarrier(int id) {
        switch (id) {
            case 0:
                return CarrierType.CARRIER_OTHER;
            case 1:
                return CarrierType.CARRIER_CELLULAR;
            case 2:
                return CarrierType.CARRIER_WIFI;
        }
        assert (false);
        return CarrierType.CARRIER_OTHER;
    }

    /**
     * Ids stored in the roaming column; they must match idToRoaming and existing rows. Unhandled
     * values assert and fall back to 0.
     */
    private static int roamingToId(RoamingState2 roaming) {
        switch (roaming) {
            case ROAMING_UNKNOWN:
                return 0;
            case ROAMING_HOME:
                return 1;
            case ROAMING_ABROAD:
                return 2;
        }
        assert (false);
        return 0;
    }

    private static RoamingState2 idToRoaming(int id) {
        switch (id) {
            case 0:
                return RoamingState2.ROAMING_UNKNOWN;
            case 1:
                return RoamingState2.ROAMING_HOME;
            case 2:
                return RoamingState2.ROAMING_ABROAD;
        }
        assert (false);
        return RoamingState2.ROAMING_UNKNOWN;
    }

    /**
     * Decode the bit values written by insertState: value 1 for isCompressedFlag and value 2 for
     * isFreeFlag. Example: 3 sets both, 2 only the second.
     */
    private static boolean isCompressedFlag(int flags) {
        return (flags & 1) == 1;
    }

    private static boolean isFreeFlag(int flags) {
        return (flags & 2) == 2;
    }

    /**
     * Builds a WHERE string with a leading space, appended directly after the FROM clause, or an
     * empty string when there is nothing to filter. Values are numbers, so they are inlined
     * without placeholders. Example: appId 5, span 100-200, carriers {1}, imsiId -1 and time_check
     * give " WHERE (appid = 5) AND (time >= 100 AND time < 200) AND (carrier = 1) AND (fu_time <=
     * lu_time)".
     */
    private static String buildWhereClause(
            int appId,
            TimeSpan timeSpan,
            Set<Integer> carrierIds,
            Set<Integer> roamingIds,
            AppStateFilter state,
            int imsiId,
            TriState savings,
            boolean time_check
    ) {
        List<String> clauses = new ArrayList<String>(4);
        // -3 means no filter on the app
        if (appId != -3)
            clauses.add(
                    new StringBuilder("(appid")
                            .append(" = ")
                            .append(Integer.toString(appId))
                            .append(")")
                            .toString());
        // The span is half-open, so a row with time equal to getEnd() is excluded.
        if (timeSpan != null) {
            clauses.add(
                    new StringBuilder("(time")
                            .append(" >= ").append(Long.toString(timeSpan.getStart()))
                            .append(" AND time < ").append(Long.toString(timeSpan.getEnd())).append(")")
                            .toString());
        }
        // Several carrier or roaming ids become one parenthesised OR group, so they combine
        // correctly with the AND of the other clauses.
        if (carrierIds != null && !carrierIds.isEmpty()) {
            Iterator<Integer> itr = carrierIds.iterator();
            String clause = "(";
            while (itr.hasNext()) {
                clause += new StringBuilder("carrier = ").append(itr.next().toString())
                        .toString();
                if (itr.hasNext())
                    clause += " OR ";
            }
            clauses.add(clause + ")");
        }
        if (roamingIds != null && !roamingIds.isEmpty()) {
            Iterator<Integer> itr = roamingIds.iterator();
            String clause = "(";
            while (itr.hasNext()) {
                clause += new StringBuilder("roaming = ").append(itr.next().toString())
                        .toString();
                if (itr.hasNext())
                    clause += " OR ";
            }
            clauses.add(clause + ")");
        }
        // FOREGROUND maps to fg = 1 and any other non-ANY filter to fg = 0.
        if (state != null && state != AppStateFilter.ANY) {
            clauses.add(
                    new StringBuilder("(fg")
                            .append(" = ").append(String.valueOf(state == AppStateFilter.FOREGROUND ? 1 : 0))
                            .append(")")
                            .toString());
        }
        // -1 disables the IMSI filter. Any other value must match exactly, including 0 for rows
        // written before an IMSI was selected.
        if (imsiId != -1) {
            clauses.add(
                    new StringBuilder("(imsi")
                            .append(" = ")
                            .append(Integer.toString(imsiId))
                            .append(")")
                            .toString());
        }
        // Callers pass a non-null savings only when querying uncompressed tables, because
        // compressed tables lack that column.
        if (savings != null && savings != TriState.ANY) {
            clauses.add(
                    new StringBuilder("(savings")
                            .append(" = ").append(String.valueOf(savings == TriState.ON ? 1 : 0))
                            .append(")")
                            .toString());
        }
        StringBuilder where = new StringBuilder();
        if (!clauses.isEmpty()) {
            where.append(" WHERE ");
            for (int i = 0; i < clauses.size(); ++i) {
                where.append(clauses.get(i));
                if (i + 1 < clauses.size())
                    where.append(" AND ");
            }
        }

        // The time check is appended even when no other clause exists, and then opens the WHERE
        // itself.
        if (time_check)
            where.append(clauses.isEmpty() ? " WHERE " : " AND ").append("(fu_time <= lu_time)");

        return where.toString();
    }


    /**
     * With compressed true, only carriers for which isNonCellular returns true are kept; with
     * false, only CARRIER_CELLULAR. The local named cellular holds the isNonCellular result. An
     * empty set becomes null, so callers and buildWhereClause treat it as no filter.
     */
    private final static Set<Integer> carrierIds(CarrierType[] carrierRules, boolean compressed) {
        Set<Integer> carrierIds = null;

        if (carrierRules != null) {
            carrierIds = new HashSet<Integer>();
            for (CarrierType carrier : carrierRules) {
                boolean cellular = isNonCellular(carrier);

                if ((compressed && cellular) || (!compressed && !cellular)) {
                    carrierIds.add(carrierToId(carrier));
                }
            }
        }

        if (carrierIds != null && carrierIds.isEmpty())
            carrierIds = null;
        return carrierIds;
    }

    /**
     * CARRIER_CELLULAR is the only carrier treated as cellular; every other value selects the
     * free_ tables.
     */
    private static boolean isNonCellular(CarrierType carrier) {
        switch (carrier) {
            case CARRIER_CELLULAR:
                return false;
            default:
                return true;
        }
    }

    /**
     * Returns null for a null or empty array, so no roaming filter is applied.
     */
    private static Set<Integer> roamingIds(RoamingState2[] roamingRules) {
        Set<Integer> roamingIds = null;

        if (roamingRules != null) {
            roamingIds = new HashSet<Integer>();
            for (RoamingState2 roaming : roamingRules) {
                roamingIds.add(roamingToId(roaming));
            }
        }
        if (roamingIds != null && roamingIds.isEmpty())
            roamingIds = null;
        return roamingIds;
    }

    /**
     * Sums one table without grouping by app and returns a single DataUsage. Unlike
     * aggregateTotals, it applies no savings filter and no fu_time <= lu_time check.
     */
    private DataUsage queryTotals(
            int appId,
            TimeSpan timeSpan,
            boolean compressed,
            boolean free,
            Set<Integer> carrierIds,
            Set<Integer> roamingIds,
            AppStateFilter state,
            int imsiId
    ) {
        long received = 0;
        long original = 0;
        long sent = 0;
        String where = buildWhereClause(appId, timeSpan, carrierIds, roamingIds, state, imsiId, null, false);
        String sql = compressed ?
                "SELECT SUM(received) AS received, SUM(original) AS original, SUM(sent) AS sent FROM %TABLE%" :
                "SELECT SUM(received) AS received, SUM(sent) AS sent FROM %TABLE%";
        sql = sql.replace("%TABLE%", tableName(compressed, free));
        sql += where;
        Cursor cursor = readDatabase.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                received = cursor.getLong(cursor.getColumnIndex("received"));
                // Uncompressed tables report original equal to received.
                original = received;
                if (compressed)
                    original = cursor.getLong(cursor.getColumnIndex("original"));
                sent = cursor.getLong(cursor.getColumnIndex("sent"));
            }
        } finally {
            cursor.close();
        }
        return new DataUsage(received, original, sent);
    }

    /**
     * Adds the totals of up to four tables into one DataUsage. Tables are selected with the same
     * carrier-split and metered/unmetered rules as getTrafficTotals.
     */
    public final DataUsage getTotals(TimeSpan timeSpan, TrafficRule rule) {
        DataUsage totals = new DataUsage(0, 0, 0);

        final int appId = TrafficRule.getUid(rule);
        final boolean unmetered = TrafficRule.allowsUnmeteredOf(rule);
        final boolean metered = TrafficRule.allowsMeteredOf(rule);
        final CarrierType[] carrierRules = TrafficRule.getHostRules(rule);
        final RoamingState2[] roamingRules = TrafficRule.getAddressRules(rule);
        final AppStateFilter appState = TrafficRule.getNetworkType(rule);
        final int imsiId = TrafficRule.getNetworkId(rule);

        assert unmetered || metered;

        if (unmetered || metered) {
            Set<Integer> savingsOnCarrierIds = carrierIds(carrierRules, true);
            Set<Integer> savingsOffCarrierIds = carrierIds(carrierRules, false);
            Set<Integer> roamingIds = roamingIds(roamingRules);

            if ((savingsOnCarrierIds != null && !savingsOnCarrierIds.isEmpty()) || carrierRules == null || (carrierRules != null && carrierRules.length == 0)) {
                if (unmetered)
                    totals.add(queryTotals(appId, timeSpan, true, true, savingsOnCarrierIds, roamingIds, appState, imsiId));
                if (metered)
                    totals.add(queryTotals(appId, timeSpan, false, true, savingsOnCarrierIds, roamingIds, appState, imsiId));
            }

            if ((savingsOffCarrierIds != null && !savingsOffCarrierIds.isEmpty()) || carrierRules == null || (carrierRules != null && carrierRules.length == 0)) {
                if (unmetered)
                    totals.add(queryTotals(appId, timeSpan, true, false, savingsOffCarrierIds, roamingIds, appState, imsiId));
                if (metered)
                    totals.add(queryTotals(appId, timeSpan, false, false, savingsOffCarrierIds, roamingIds, appState, imsiId));
            }
        }

        return totals;
    }

    /**
     * Writes each app's cellular byte count into a TimedCounter, adding to the value held in its
     * timestamp field when the app already has an entry. Compressed rows count original plus sent;
     * uncompressed rows count received plus sent and are restricted to savings = 1.
     */
    private void aggregateCellUsed(
            SparseArray<TimedCounter> totalsByApp,
            int appId,
            TimeSpan timeSpan,
            boolean compressed,
            Set<Integer> carrierIds,
            Set<Integer> roamingIds,
            AppStateFilter state,
            int imsiId
    ) {
        String where;
        String sql;

        where = buildWhereClause(appId, timeSpan, carrierIds, roamingIds, state, imsiId, compressed ? null : TriState.ON, true);
        sql = compressed
                ? "SELECT appid, time, SUM(original) + SUM(sent) AS cell_used FROM %TABLE%"
                : "SELECT appid, time, SUM(received) + SUM(sent) AS cell_used FROM %TABLE%";
        sql = sql.replace("%TABLE%", tableName(compressed, false));

        // Rows are grouped by appid only; the time column in the select list is not read.
        sql += where + " GROUP BY appid";

        int apId;
        TimedCounter cellUsed;
        Cursor cursor = readDatabase.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    apId = cursor.getInt(cursor.getColumnIndex("appid"));
                    long used = cursor.getLong(cursor.getColumnIndex("cell_used"));

                    cellUsed = totalsByApp.get(apId);
                    if (cellUsed == null) {
                        totalsByApp.append(apId, new TimedCounter(apId, used));
                    } else {
                        cellUsed.timestamp += used;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Turns each matching row into a TrafficRecord wrapped in a UsageRange and hands it to
     * mergeInto with the row's flush time, so results gathers rows from every table getRecords
     * queries.
     */
    private void aggregateRecords(
            Map<Long, List<UsageRange>> results,
            int appId,
            TimeSpan timeSpan,
            boolean compressed,
            boolean free,
            Set<Integer> carrierIds,
            Set<Integer> roamingIds,
            AppStateFilter state,
            int imsiId,
            TriState savings
    ) {
        String where = buildWhereClause(appId, timeSpan, carrierIds, roamingIds, state, imsiId, savings, false);

        String sql = compressed ?
                "SELECT appid, time, fu_time, lu_time, carrier, roaming, fg, received, original, sent FROM %TABLE%" :
                "SELECT appid, time, fu_time, lu_time, carrier, roaming, fg, savings, received, sent FROM %TABLE%";
        sql = sql.replace("%TABLE%", tableName(compressed, free));
        sql = sql + where;

        Cursor cursor = readDatabase.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    long timestamp = cursor.getLong(cursor.getColumnIndex("time"));
                    long fu_time = cursor.getLong(cursor.getColumnIndex("fu_time"));
                    long lu_time = cursor.getLong(cursor.getColumnIndex("lu_time"));

                    // Clamps the row's first and last use into [start, end - 1] of the span.
                    // Example: span 100-200 with fu_time 50 and lu_time 250 gives 100 and 199.
                    if (timeSpan != null) {
                        fu_time = Math.max(Math.min(fu_time, timeSpan.getEnd() - 1), timeSpan.getStart());
                        lu_time = Math.max(Math.min(lu_time, timeSpan.getEnd() - 1), timeSpan.getStart());
                    }

                    long received = cursor.getLong(cursor.getColumnIndex("received"));
                    long original = received;

                    if (compressed)
                        original = cursor.getLong(cursor.getColumnIndex("original"));

                    long sent = cursor.getLong(cursor.getColumnIndex("sent"));

                    boolean limited;
                    if (compressed)
                        limited = true;
                    else {
                        int vpn = cursor.getInt(cursor.getColumnIndex("savings"));

                        assert vpn == 1 || vpn == 0;

                        limited = vpn == 1;
                    }

                    // Compressed rows get 3, uncompressed rows with savings 1 get 1, and other
                    // uncompressed rows 0.
                    int flags = compressed ? 3 : (limited ? 1 : 0);

                    TrafficRecord traffic = new TrafficRecord(
                            cursor.getInt(cursor.getColumnIndex("appid")),
                            idToCarrier(cursor.getInt(cursor.getColumnIndex("carrier"))),
                            idToRoaming(cursor.getInt(cursor.getColumnIndex("roaming"))),
                            cursor.getInt(cursor.getColumnIndex("fg")) == 1,
                            flags,
                            received,
                            original,
                            sent);
                    new UsageRange(fu_time, lu_time, traffic, false).mergeInto(results, timestamp, false);

                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Uses the same table selection as getTrafficTotals but returns individual rows through
     * aggregateRecords. The savings filter again applies only to the uncompressed tables.
     */
    public final Map<Long, List<UsageRange>> getRecords(TimeSpan timeSpan, TrafficRule rule) {
        Map<Long, List<UsageRange>> records = new HashMap<Long, List<UsageRange>>();

        final int appId = TrafficRule.getUid(rule);
        final boolean unmetered = TrafficRule.allowsUnmeteredOf(rule);
        final boolean metered = TrafficRule.allowsMeteredOf(rule);
        final CarrierType[] carrierRules = TrafficRule.getHostRules(rule);
        final RoamingState2[] roamingRules = TrafficRule.getAddressRules(rule);
        final AppStateFilter appState = TrafficRule.getNetworkType(rule);
        final int imsiId = TrafficRule.getNetworkId(rule);
        final TriState savings = TrafficRule.getRoamingFilter(rule);

        assert unmetered || metered;

        if (unmetered || metered) {
            Set<Integer> savingsOnCarrierIds = carrierIds(carrierRules, true);
            Set<Integer> savingsOffCarrierIds = carrierIds(carrierRules, false);
            Set<Integer> roamingIds = roamingIds(roamingRules);

            if ((savingsOnCarrierIds != null && !savingsOnCarrierIds.isEmpty()) || carrierRules == null || (carrierRules != null && carrierRules.length == 0)) {
                if (unmetered)
                    aggregateRecords(records, appId, timeSpan, true, true, savingsOnCarrierIds, roamingIds, appState, imsiId, null);
                if (metered)
                    aggregateRecords(records, appId, timeSpan, false, true, savingsOnCarrierIds, roamingIds, appState, imsiId, savings);
            }

            if ((savingsOffCarrierIds != null && !savingsOffCarrierIds.isEmpty()) || carrierRules == null || (carrierRules != null && carrierRules.length == 0)) {
                if (unmetered)
                    aggregateRecords(records, appId, timeSpan, true, false, savingsOffCarrierIds, roamingIds, appState, imsiId, null);
                if (metered)
                    aggregateRecords(records, appId, timeSpan, false, false, savingsOffCarrierIds, roamingIds, appState, imsiId, savings);
            }
        }

        return records;
    }

    /**
     * Returns the network states relevant to a span, sorted with NetworkClassifier.roamingLookup,
     * led by an entry at the span start describing the state in force then.
     */
    public final List<NetworkState> getStates(TimeSpan timeSpan) {
        Cursor cursor = null;
        List<NetworkState> states;
        states = new ArrayList<NetworkState>();
        try {
            String sql = new StringBuilder("SELECT time, carrier, roaming, savings FROM states")
                    .append(timeSpan == null ? "" :
                            " WHERE time >= ? AND time < ?")
                    .toString();
            // Half-open range as in buildWhereClause; a null span returns every stored state.
            cursor = readDatabase.rawQuery(sql,
                    timeSpan == null ? null : new String[]{Long.toString(timeSpan.getStart()), Long.toString(timeSpan.getEnd())});
            if (cursor.moveToFirst()) {
                do {
                    states.add(new NetworkState(
                            cursor.getLong(cursor.getColumnIndex("time")),
                            idToCarrier(cursor.getInt(cursor.getColumnIndex("carrier"))),
                            idToRoaming(cursor.getInt(cursor.getColumnIndex("roaming"))),
                            isCompressedFlag(cursor.getInt(cursor.getColumnIndex("savings"))),
                            isFreeFlag(cursor.getInt(cursor.getColumnIndex("savings")))));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Sorting happens before the entries below are inserted at index 0, so that leading entry
        // stays first.
        Collections.sort(states, NetworkClassifier.roamingLookup);
        boolean roamFound = true;
        if (timeSpan != null) {
            try {
                // The state inserted most recently before the span, chosen by _id rather than
                // time, is copied with the span start as its timestamp, so the list covers the
                // span from its first instant.
                cursor = readDatabase.rawQuery("SELECT time, carrier, roaming, savings FROM states WHERE time < ? ORDER BY _id DESC LIMIT 1",
                        new String[]{Long.toString(timeSpan.getStart())});
                if (cursor.moveToFirst()) {
                    states.add(0, new NetworkState(
                            timeSpan.getStart(),
                            idToCarrier(cursor.getInt(cursor.getColumnIndex("carrier"))),
                            idToRoaming(cursor.getInt(cursor.getColumnIndex("roaming"))),
                            isCompressedFlag(cursor.getInt(cursor.getColumnIndex("savings"))),
                            isFreeFlag(cursor.getInt(cursor.getColumnIndex("savings")))));
                    roamFound = false;
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        // With no earlier state to copy, or no span, a default state is inserted first:
        // CARRIER_OTHER, home roaming and both flags off, at the span start or at the first
        // state's time.
        if (roamFound && !states.isEmpty()) {
            states.add(0, new NetworkState(
                    timeSpan == null ? states.get(0).timestamp : timeSpan.getStart(),
                    CarrierType.CARRIER_OTHER,
                    RoamingState2.ROAMING_HOME,
                    false,
                    false));
        } else if (states.isEmpty()) {
            states.add(NetworkStateTracker.getInstance().getState().withTimestamp(TimeSpan.startOfToday()));
        }
        return states;
    }
}
