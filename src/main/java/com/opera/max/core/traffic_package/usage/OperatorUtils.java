/*
 * Static helpers for carrier lookups, usage formatting and change logging. Carrier names are
 * matched against three fixed strings: getCarrierCode maps each one to a service number,
 * getOperatorServices maps each one to its service brands, and getCarriers lists them so that a
 * Carrier ordinal can index the list. The usage getters turn a null QueryItem into
 * Integer.MIN_VALUE, the same value PackageQuery tests for as an absent left value. The broadcast
 * methods send the province and operator choices to LogUploader.
 */
package com.opera.max.core.traffic_package.usage;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.opera.max.core.traffic_package.QueryItem;
import com.opera.max.core.traffic_package.QueryResult;
import com.opera.max.core.util.Carrier;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.LogUploader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * String.format below uses the default locale, and this annotation keeps lint from flagging it.
 */
@SuppressLint("DefaultLocale")
public final class OperatorUtils {
	// Service number of an operator
	public static String getCarrierCode(String geoOperator) {
		// Any other name returns null, and a null geoOperator throws NullPointerException from
		// equals.
		String serviceNumber = null;
		if (geoOperator.equals("中国移动")) {
			serviceNumber = "10086";
		} else if (geoOperator.equals("中国联通")) {
			serviceNumber = "10010";
		} else if (geoOperator.equals("中国电信")) {
			serviceNumber = "10001";
		}
		return serviceNumber;
	}

	public static String getCarrierName(int slotId) {
		List<String> carriers = getCarriers();
		Carrier carrier = DeviceInfo.getCarrier(slotId);

		// The Carrier ordinal is used as the list index, so the Carrier constants before UNKNOW
		// have to follow getCarriers' order; UNKNOW gives null.
		return carrier != Carrier.UNKNOW ? carriers.get(carrier.ordinal()): null;
	}

	// Usage formatters
	public static String[] formatUsage(QueryItem item) {
		String left = "";
		String total = "";

		if (item != null) {
			if (item.hasData()) {
				// Integer division to whole units, for example 3000 gives "2"; total stays "" when
				// the item has no data.
				total = String.format("%d", item.total / 1024);
			}

			if (QueryResult.isNotNegative(item.used)) {
				// The second slot is computed from item.used with one decimal, for example 1536
				// gives "1.5", and it stays "" when used is negative.
				left = String.format("%.1f", ((double) item.used / 1024d));
			}
		}

		return new String[] { total, left };
	}


	public static int getTotal(QueryItem item) {
		return item != null ? item.total : Integer.MIN_VALUE;
	}

	public static int getLeft(QueryItem item) {
		return item != null ? item.left : Integer.MIN_VALUE;
	}

	public static int getUsed(QueryItem item) {
		return item != null ? item.used : Integer.MIN_VALUE;
	}

	public static int subtractUsage(int total, int used) {
		// MIN_VALUE unless total is positive and used is non-negative; for example (500, 120)
		// gives 380, while (0, 120) gives MIN_VALUE.
		return (QueryResult.isPositive(total) && QueryResult.isNotNegative(used)) ? total - used : Integer.MIN_VALUE;
	}

	public static String getDefaultOperator(String operatorName) {
		List<String> services = getOperatorServices(operatorName);

		// Returns the first listed service, or null when the name is empty or unknown.
		return services != null ? services.get(0) : null;
	}

	// Fixed carriers list
	public static List<String> getCarriers() {
		return Arrays.asList("中国移动", "中国联通", "中国电信");
	}


	public static List<String> getOperatorServices(String operatorName) {
		List<String> services = null;

		if (!TextUtils.isEmpty(operatorName)) {
			if (operatorName.equals("中国移动")) {
				services = Arrays.asList("动感地带", "全球通", "神州行");
			}
			else if (operatorName.equals("中国联通")) {
				services = Arrays.asList("联通3G", "联通4G", "联通2G");
			}
			else if (operatorName.equals("中国电信")) {
				services = Arrays.asList("中国电信");
			}
		}

		return services;
	}

	public static void broadcastProvince(final boolean reliable, final String iccid, final String iccidProvince, final String geoProvince, final String province) {
		// An anonymous HashMap subclass fills its entries in an instance initializer from the
		// captured final parameters; null arguments are stored as null values.
		LogUploader.getInstance().addLog("CHANGED_PROVINCE", new HashMap<String, String>() {
			{
				put("reliable", String.valueOf(reliable));
				put("iccid", iccid);
				put("iccidProvince", iccidProvince);
				put("geoProvince", geoProvince);
				put("chosedProvince", province);
			}
		});
	}

	public static void broadcastOperator(final boolean reliable, final String imsi, final String iccid, final String apnOperator, final String guessedOperator, final String operatorName) {
		LogUploader.getInstance().addLog("CHANGED_OPERATOR", new HashMap<String, String>() {
			{
				put("reliable", String.valueOf(reliable));
				put("imsi", imsi);
				put("iccid", iccid);
				put("apnOperator", apnOperator);
				put("guessedOperator", guessedOperator);
				put("chosedOperator", operatorName);
			}
		});
	}
}
