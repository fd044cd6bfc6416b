/*
 * Keeps one persisted QueryStatus per SIM slot, loaded from PackageStorage when the singleton is
 * first built and written back after every change. Each setter marks the record finished and saves
 * it, and every accessor runs under the same instance lock. setVerifyInfo fills several fields
 * from a verification reply: the province id goes in orderNumber, the port in verifyCode and a
 * shortened province name in message. The getters read those fields back.
 */
package com.opera.max.core.traffic_package.china_telecom;

import android.text.TextUtils;

import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.PackageStorage;

/**
 * Manage information about China Telecom
 */
final class CTInfoManager {
    private final QueryStatus[] infos;

    private static CTInfoManager instance;

    private CTInfoManager() {
        // Slot ids index the array directly, so they must run from 0 to the slot count minus one.
        infos = new QueryStatus[SimManager.getInstance().getSlotIds().length];
        for (int slotId : SimManager.getInstance().getSlotIds()) {
            QueryStatus status = PackageStorage.getValue(slotId, "ct_info_manager_info_key", QueryStatus.class, true);
            // With no stored record, the slot gets a fresh default status.
            if (status == null) {
                infos[slotId] = new QueryStatus();
            } else {
                infos[slotId] = status;
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized CTInfoManager getInstance() {
        if (instance == null) {
            instance = new CTInfoManager();
        }
        return instance;
    }

    private void saveInfo(int slotId) {
        infos[slotId].finished = true;
        PackageStorage.putObject(slotId, "ct_info_manager_info_key", infos[slotId]);
    }

    final synchronized void setState(int slotId, CTPackageQuery.CTQueryState state) {
        infos[slotId].state = state;
        infos[slotId].finished = true;
        saveInfo(slotId);
    }

    final synchronized void setVerified(int slotId, boolean verified) {
        infos[slotId].verified = verified;
        infos[slotId].finished = true;
        saveInfo(slotId);
    }

    public final synchronized CTPackageQuery.CTQueryState getState(int slotId) {
        return infos[slotId].state;
    }

    final synchronized boolean isVerified(int slotId) {
        return infos[slotId].verified;
    }

    /**
     * API order is supported once the first check has passed, that is the state has moved on
     * from CHECK_API_ORDER.
     */
    final synchronized boolean isApiOrderSupported(int slotId) {
        // True for every state other than CHECK_API_ORDER, including a null state.
        return infos[slotId].state != CTPackageQuery.CTQueryState.CHECK_API_ORDER;
    }

    final synchronized String getPort(int slotId) {
        return infos[slotId].verifyCode;
    }

    public final synchronized String getProvinceId(int slotId) {
        return infos[slotId].orderNumber;
    }

    public final synchronized String getProvinceName(int slotId) {
        return infos[slotId].message;
    }

    public final synchronized String getMobile(int slotId) {
        return infos[slotId].phoneNumber;
    }

    /**
     * Updata name and number from the verify result
     */
    final synchronized void setVerifyInfo(int slotId, CTVerifyInfo info) {
        infos[slotId].verified = info.verified;
        infos[slotId].phoneNumber = info.mobile;
        infos[slotId].verifyCode = info.port;
        infos[slotId].orderNumber = info.provinceId;
        // Some province names are 3 chars, others 2
        String name = info.provinceName;
        String shortName;
        // Empty names and names shorter than three characters are kept whole.
        if (TextUtils.isEmpty(name) || name.length() < 3) {
            shortName = name;
        } else {
            // Example: a four-character name keeps its first two characters, and one that starts
            // with either listed prefix keeps three.
            int nameLen = 2;
            if (name.startsWith("黑龙江") || name.startsWith("内蒙古")) {
                nameLen = 3;
            }
            shortName = name.substring(0, nameLen);
        }
        infos[slotId].message = shortName;
        infos[slotId].finished = true;
        saveInfo(slotId);
    }
}
