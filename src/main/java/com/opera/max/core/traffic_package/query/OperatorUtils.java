/*
 * Static helpers for the traffic-package query screens. They compute the start of a billing cycle
 * from a refresh day, and map the three known operator names to service numbers and brand lists.
 * They also pick a slot's operator name from the device carrier, format usage values divided by
 * 1024, and send province or operator changes to LogUploader as keyed string maps. The methods
 * share no state, but getOperatorName depends on getOperatorNames being in Carrier's ordinal
 * order.
 */
package com.opera.max.core.traffic_package.query;

import android.text.TextUtils;

import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.util.Carrier;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.LogUploader;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public final class OperatorUtils {
    // Start of the billing cycle containing "now"; the refresh day is clamped to the month's length.
    public static Calendar getCycleStart(long now, int refreshDate) {
        Calendar cycleStart = new GregorianCalendar();
        cycleStart.setTimeInMillis(now);
        int curDay = cycleStart.get(Calendar.DAY_OF_MONTH);
        int curYear = cycleStart.get(Calendar.YEAR);
        int curMonth = cycleStart.get(Calendar.MONTH);
        // The refresh day is clamped to this month's length, so the last day of a short month
        // starts a new cycle.
        int curRefreshDay = Math.min(refreshDate, cycleStart.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Example: refreshDate 15 and now on March 20 give March 15 at 00:00; now on March 10
        // takes the else branch.
        if (curDay >= curRefreshDay) {
            cycleStart = new GregorianCalendar(curYear, curMonth, curRefreshDay, 0, 0, 0);
        } else {
            cycleStart.set(Calendar.DAY_OF_MONTH, 1);
            cycleStart.set(Calendar.HOUR_OF_DAY, 0);
            cycleStart.set(Calendar.MINUTE, 0);
            cycleStart.set(Calendar.SECOND, 0);
            cycleStart.set(Calendar.MILLISECOND, 0);
            // One millisecond before the 1st falls on the last day of the previous month, which
            // gives that month's length.
            cycleStart.setTimeInMillis(cycleStart.getTimeInMillis() - 1);
            int lastDay = cycleStart.get(Calendar.DAY_OF_MONTH);
            // Example: refreshDate 31 and now on March 10 give lastDay 28 or 29, so the cycle
            // starts on the last day of February.
            int refreshDay = lastDay < refreshDate ? lastDay : refreshDate;
            // Starting from the 1st means going back one month never meets a day number the
            // earlier month lacks.
            cycleStart = new GregorianCalendar(curYear, curMonth, 1);
            cycleStart.add(Calendar.MONTH, -1);
            cycleStart.set(Calendar.DAY_OF_MONTH, refreshDay);
            cycleStart.set(Calendar.HOUR_OF_DAY, 0);
            cycleStart.set(Calendar.MINUTE, 0);
            cycleStart.set(Calendar.SECOND, 0);
            cycleStart.set(Calendar.MILLISECOND, 0);
        }
        return cycleStart;
    }

    public static String getServiceNumber(String operator) {
        String number = null;
        // operator must not be null, since equals is called on it; a name outside the three gives
        // null.
        if (operator.equals("中国移动")) {
            number = "10086";
        } else if (operator.equals("中国联通")) {
            number = "10010";
        } else if (operator.equals("中国电信")) {
            number = "10001";
        }
        return number;
    }

    public static String getOperatorName(int slotIndex) {
        List<String> operators = getOperatorNames();
        Carrier carrier = DeviceInfo.getCarrier(slotIndex);
        // Carrier.UNKNOW gives null; any other carrier's ordinal indexes the operator list.
        return carrier != Carrier.UNKNOW ? operators.get(carrier.ordinal()) : null;
    }

    /**
     * Returns {total, used}, as the usage setting dialog's two boxes take them. Both are empty
     * strings when usage is null or the value is invalid. Total uses integer division, so 3000
     * gives "2". Used 1536 gives "1.5", and its decimal separator follows the default locale.
     */
    public static String[] formatUsage(PackageUsageItem usage) {
        String total = "";
        String used = "";
        if (usage != null) {
            if (usage.isTotalValid()) {
                total = String.format("%d", usage.total / 1024);
            }

            if (PackageUsage.isUsedValid(usage.used)) {
                used = String.format("%.1f", (double)usage.used / 1024.0);
            }
        }

        return new String[] { total, used };
    }

    public static String getDefaultBrand(String operator) {
        String defaultBrand = null;
        List<String> brands = getBrandNames(operator);
        if (brands != null) {
            // The first listed brand counts as the default; this is null when the operator is
            // empty or not recognised.
            defaultBrand = brands.get(0);
        }
        return defaultBrand;
    }

    public static List<String> getOperatorNames() {
        return Arrays.asList("中国移动", "中国联通", "中国电信");
    }

    public static List<String> getBrandNames(String operator) {
        List<String> brands = null;
        // A null, empty or unrecognised operator name leaves brands null, and callers such as
        // getDefaultBrand check for that.
        if (!TextUtils.isEmpty(operator)) {
            if (operator.equals("中国移动")) {
                brands = Arrays.asList("动感地带", "全球通", "神州行");
            } else if (operator.equals("中国联通")) {
                brands = Arrays.asList("联通3G", "联通4G", "联通2G");
            } else if (operator.equals("中国电信")) {
                brands = Arrays.asList("中国电信");
            }
        }
        return brands;
    }

    public static void notifyProvinceChanged(
        final boolean reliable,
        final String iccid,
        final String iccidProvince,
        final String geoProvince,
        final String chosedProvince) {
        // The anonymous HashMap subclass fills itself in an instance initializer; null arguments
        // go in as null values.
        HashMap<String, String> info = new HashMap<String, String>() {
            {
                put("reliable", String.valueOf(reliable));
                put("iccid", iccid);
                put("iccidProvince", iccidProvince);
                put("geoProvince", geoProvince);
                put("chosedProvince", chosedProvince);
            }
        };
        // Logged under a fixed event key, with the map as the payload.
        LogUploader.getInstance().addLog("CHANGED_PROVINCE", info);
    }

    public static void notifyOperatorChanged(
        final boolean reliable,
        final String imsi,
        final String iccid,
        final String apnOperator,
        final String guessedOperator,
        final String chosedOperator) {
        HashMap<String, String> info = new HashMap<String, String>() {
            {
                put("reliable", String.valueOf(reliable));
                put("imsi", imsi);
                put("iccid", iccid);
                put("apnOperator", apnOperator);
                put("guessedOperator", guessedOperator);
                put("chosedOperator", chosedOperator);
            }
        };
        LogUploader.getInstance().addLog("CHANGED_OPERATOR", info);
    }
}
