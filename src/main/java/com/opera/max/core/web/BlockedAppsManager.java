package com.opera.max.core.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.SparseArray;

import com.opera.max.core.util.SparseArrays;
import com.opera.max.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps track of block statuses for a specific network type.
 */
public class BlockedAppsManager implements TimeoutListener {

    /**
     * Only states other than UNBLOCKED are stored; an absent key means UNBLOCKED.
     */
    private final SparseArray<BlockEntry> blockStates = new SparseArray<BlockEntry>();
    /**
     * While an id stays here it also has a BLOCKED entry. Unblocking removes it from both places.
     */
    private final Set<Integer> foreverBlockedIds = new HashSet<Integer>();
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;
    private final TimeoutScheduler handler;
    private BlockStateListener listener;
    private final NetworkType2 networkType;

    /**
     * Creates an instance keeping its states in preferences named after
     * the given network type.
     */
    public BlockedAppsManager(Context context, NetworkType2 networkType, boolean excludeDefaults) {
        this.networkType = networkType;
        // Each network type, and each sleep variant, gets its own preference file, e.g.
        // com.opera.max.apps2.blocked.WIFI.sleep.
        prefs = context.getApplicationContext().getSharedPreferences(
                new StringBuilder("com.opera.max.apps2.blocked.")
                        .append(networkType)
                        .append(excludeDefaults ? ".sleep" : "").toString(),
                        Context.MODE_PRIVATE);
        // A single editor is reused for every write, and apply() saves in the background.
        editor = prefs.edit();
        handler = new TimeoutScheduler(context, this, Looper.getMainLooper());
        // Only BLOCKED is restored from storage, so temporary states do not survive a restart.
        loadState();
    }

    /**
     * Returns whether requests originated from the given <tt>uid</tt> are
     * blocked by the manager.
     */
    public synchronized boolean isBlocked(int uid) {
        BlockEntry state = blockStates.get(uid);
        // A TEMP_UNBLOCKED entry exists but does not count as blocked.
        return state != null && state.isActive();
    }

    public synchronized boolean hasBlockState(int uid) {
        return blockStates.get(uid) != null;
    }

    public synchronized boolean isForeverBlocked(int uid) {
        return foreverBlockedIds.contains(uid);
    }

    /**
     * The entry goes through the normal path first so blockedIds is saved, then the forever set is
     * saved.
     */
    public synchronized void blockForever(int uid) {
        setBlockState(uid, BlockStatus.BLOCKED);
        foreverBlockedIds.add(uid);
        saveForeverBlocked();
    }

    /**
     * Sets the block state of the given <tt>uid</tt>. If set to
     * <tt>UNBLOCKED</tt> then the stored state is erased. An unblocked
     * <tt>uid</tt> can only change to <tt>BLOCKED</tt>.
     *
     * @param uid Application <tt>uid</tt> to set the state of
     * @param state New block status
     */
    public synchronized void setBlockState(int uid, BlockStatus state) {
        setBlockState(uid, state, RequestOrigin.ORIGIN_PUBLIC);
    }

    /**
     * Sets the block state of the listed <tt>uids</tt>. If set to <tt>UNBLOCKED</tt>
     * then the stored states are erased. Unblocked <tt>uids</tt> can only
     * change to <tt>BLOCKED</tt>.
     *
     * @param uids <tt>uids</tt> to set the state of
     * @param state New block status
     */
    public synchronized void setBlockStates(Set<Integer> uids, BlockStatus state) {
        setBlockStates(uids, state, RequestOrigin.ORIGIN_PUBLIC);
    }

    /**
     * Traffic from a uid in a temporary state restarts its inactivity timeout.
     */
    public synchronized void onUpdate(int uid) {
        if (isTemporary(getBlockState(uid))) {
            handler.markActive(uid);
        }
    }

    private synchronized void setBlockState(int uid, BlockStatus state, RequestOrigin origin) {
        Set<Integer> uids = new HashSet<Integer>();
        uids.add(uid);
        setBlockStates(uids, state, origin);
    }

    /**
     * An unblocked uid accepts only BLOCKED, and repeating the current state does nothing.
     * Entering a temporary state marks the uid active. Leaving one marks it inactive, unless the
     * session manager asked, as on expiry.
     */
    private synchronized void setBlockStates(Set<Integer> uids, BlockStatus state, RequestOrigin origin) {
        if (uids == null || uids.isEmpty()) {
            return;
        }

        boolean uiChanged = false;
        boolean stateChanged = false;
        boolean editedSet = false;

        for (Integer uid : uids) {
            BlockStatus old = getBlockState(uid);
            if (old == BlockStatus.UNBLOCKED && state != BlockStatus.BLOCKED
                    || old == state) {
                continue;
            }
            if (state != BlockStatus.UNBLOCKED) {
                BlockEntry entry = blockStates.get(uid);
                if (entry == null) {
                    entry = new BlockEntry(state);
                    blockStates.put(uid, entry);
                    editedSet = true;
                } else {
                    entry.setState(state);
                }
            } else {
                // UNBLOCKED clears both the entry and the forever flag.
                if (blockStates.get(uid) != null) {
                    blockStates.remove(uid);
                    editedSet = true;
                }
                if (foreverBlockedIds.contains(uid)) {
                    foreverBlockedIds.remove(uid);
                    stateChanged = true;
                }
            }
            // Counts as a change even when an existing entry only moved between BLOCKED and a
            // temporary value.
            uiChanged = true;
            if (isTemporary(old) == false
                    && isTemporary(state) == true) {
                // activated
                handler.markActive(uid);
                continue;
            }
            if (isTemporary(old) == true
                    && isTemporary(state) == false
                    && origin != RequestOrigin.ORIGIN_SESSION_MANAGER) {
                // deactivated
                handler.markInactive(uid);
                continue;
            }
        }

        if (editedSet) {
            // Only adding or removing a key rewrites blockedIds. State changes inside an entry are
            // not saved, so every stored id comes back as BLOCKED after a restart.
            editor.putString("blockedIds", StringUtils.join(SparseArrays.keysOf(blockStates), ","));
            editor.apply();
        }

        if (stateChanged) {
            saveForeverBlocked();
        }

        // The listener is called once per call, not once per uid, while the lock is held.
        if (uiChanged && listener != null) {
            listener.onBlockStatesChanged();
        }
    }

    /**
     * Returns the block state of the given <tt>uid</tt>.
     *
     * @param uid Application <tt>uid</tt> to get the state of
     * @return Current block status
     */
    public synchronized BlockStatus getBlockState(int uid) {
        BlockEntry state = blockStates.get(uid);
        return state == null ? BlockStatus.UNBLOCKED : state.getState();
    }

    /**
     * Returns whether requests from any application are blocked by current
     * manager at the time of the call.
     */
    public synchronized boolean isAnyBlocked() {
        for (int i = 0; i < blockStates.size(); i++) {
            if (blockStates.valueAt(i).isActive()) {
                return true;
            }
        }
        return false;
    }

    public synchronized int[] getBlockedIds() {
        int n = 0;
        for (int i = 0; i < blockStates.size(); i++) {
            if (blockStates.valueAt(i).isActive()) {
                n++;
            }
        }

        int[] ids = new int[n];
        for (int i = 0, j = 0; i < blockStates.size(); i++) {
            if (blockStates.valueAt(i).isActive()) {
                ids[j++] = blockStates.keyAt(i);
            }
        }
        return ids;
    }

    /**
     * Sets the listener to be called when the block settings are changed
     *
     * @param listener Listener implementation
     */
    public synchronized void setListener(BlockStateListener listener) {
        this.listener = listener;
    }

    private static boolean isTemporary(BlockStatus s) {
        return s == BlockStatus.TEMP_UNBLOCKED
                || s == BlockStatus.TEMP_BLOCKED;
    }

    private void loadState() {
        // Runs only from the constructor, on empty collections.
        assert blockStates.size() == 0;
        blockStates.clear();
        foreverBlockedIds.clear();
        loadIds("foreverBlockedIds", foreverBlockedIds);
        // Forever-blocked ids are restored as BLOCKED even if they are missing from blockedIds.
        for (Integer uid : foreverBlockedIds) {
            blockStates.put(uid, new BlockEntry(BlockStatus.BLOCKED));
        }
        for (Integer uid : loadIds("blockedIds", null)) {
            blockStates.put(uid, new BlockEntry(BlockStatus.BLOCKED));
        }
    }

    private Collection<Integer> loadIds(String key, Collection<Integer> collection) {
        List<String> ids = StringUtils.split(prefs.getString(key, ""), ',', false);
        if (collection == null) {
            collection = new ArrayList<Integer>();
        }
        // Pieces that fail to parse are skipped, so "12,x,34" yields 12 and 34.
        for (String idstr : ids) {
            try {
                int id = Integer.parseInt(idstr);
                collection.add(id);
            } catch (NumberFormatException e) {}
        }
        return collection;
    }

    private void saveForeverBlocked() {
        editor.putString("foreverBlockedIds", StringUtils.join(foreverBlockedIds, ","));
        editor.apply();
    }

    @Override
    public synchronized void onUidExpired(int uid) {
        BlockStatus state = getBlockState(uid);
        if (isTemporary(state)) {
            setBlockState(uid, BlockStatus.BLOCKED, RequestOrigin.ORIGIN_SESSION_MANAGER);
        }
    }

    @Override
    public synchronized void onUidDisabled(int uid) {
        // Every other uid in TEMP_BLOCKED becomes BLOCKED. TEMP_UNBLOCKED entries and the given
        // uid keep their state.
        Set<Integer> set = new HashSet<Integer>();
        for (int i = 0; i < blockStates.size(); i++) {
            int id = blockStates.keyAt(i);
            if (id != uid && blockStates.valueAt(i).getState() == BlockStatus.TEMP_BLOCKED) {
                set.add(id);
            }
        }
        setBlockStates(set, BlockStatus.BLOCKED, RequestOrigin.ORIGIN_BLOCKING_MANAGER);
    }

    public static NetworkType2 getCurrentNetworkType() {
        return networkTypeOf(NetworkMonitor.getInstance().getActiveNetworkInfo());
    }

    public static NetworkType2 networkTypeOf(NetworkInfo info) {
        // A null NetworkInfo maps to OTHER, as does any type other than mobile or Wi-Fi.
        if (info == null) {
            return NetworkType2.OTHER;
        }
        switch (info.getType()) {
        case ConnectivityManager.TYPE_MOBILE:
            return NetworkType2.MOBILE;
        case ConnectivityManager.TYPE_WIFI:
            return NetworkType2.WIFI;
        default:
            return NetworkType2.OTHER;
        }
    }

    /**
     * Returns the live set rather than a copy, so later changes show through it.
     */
    public final Collection<Integer> getForeverBlockedIds() {
        return foreverBlockedIds;
    }

}
