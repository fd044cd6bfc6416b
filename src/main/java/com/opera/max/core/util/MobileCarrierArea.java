/*
 * Derives the carrier and province of a SIM from its IMSI string. parseCarrier reads the two
 * digits after the three-digit country code and matches them against three prefix sets filled in
 * the static block. getProvinceName then picks digits from a carrier-specific position: fixed
 * maps, filled on first use, for CMCC and CU, and for CT a three-digit code looked up in a lazily
 * built AreaCodeTable. getProvinceOrDefault falls back to GeoLocator's province when no name is
 * found.
 */
package com.opera.max.core.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MobileCarrierArea {

	private static final String TAG = MobileCarrierArea.class.getSimpleName();

	private static final Set<String> cmccPrefixes = new HashSet<String>();
	private static final Set<String> cuPrefixes = new HashSet<String>();
	private static final Set<String> ctPrefixes = new HashSet<String>();

	private static final Map<String, String> cmccProvinces = new HashMap<String, String>();
	private static final Map<String, String> cuProvinces = new HashMap<String, String>();

	static {
		// china mobile ，prefix of imsi ： 00 02 07
		cmccPrefixes.add("00");
		cmccPrefixes.add("02");
		cmccPrefixes.add("07");
		// china unicom ，imsi 01
		cuPrefixes.add("01");
		// china telecom ，imsi 03 06
		ctPrefixes.add("03");
		ctPrefixes.add("06");
	}

	private MobileCarrierArea() {
	}

	static Carrier getCarrier() {
		return parseCarrier(DeviceInfo.getImsi());
	}

	static Carrier getCarrierForSim(int sim) {
		return parseCarrier(DeviceInfo.getImsi(sim));
	}

	/**
	 * Fixed list of 34 names, built anew on each call; Arrays.asList makes it fixed-size.
	 */
	public static List<String> getProvinceNames() {
		return Arrays.asList(
			"北京",
			"广东",
			"江苏",
			"山东",
			"河南",
			"湖北",
			"河北",
			"浙江",
			"广西",
			"陕西",
			"江西",
			"福建",
			"湖南",
			"四川",
			"安徽",
			"辽宁",
			"云南",
			"上海",
			"山西",
			"贵州",
			"重庆",
			"黑龙江",
			"内蒙古",
			"甘肃",
			"吉林",
			"新疆",
			"天津",
			"海南",
			"宁夏",
			"青海",
			"西藏",
			"台湾",
			"香港",
			"澳门");
	}

	/**
	 * The carrier comes from DeviceInfo here, not from parseCarrier on the same IMSI.
	 */
	public static String getProvince(int sim) {
		return getProvinceName(DeviceInfo.getImsi(sim), DeviceInfo.getCarrier(sim));
	}

	private static String getProvinceName(String imsi, Carrier carrier) {
		// imsi must be non-null since its length is read before any carrier check.
		int length = imsi.length();
		switch (carrier) {
			case UNKNOW:
				break;
			case CMCC:
				// Needs 10 characters because the key is at indices 8 and 9.
				if (length < 10) break;
				// An empty map means first use, so the table is filled once here.
				if (cmccProvinces.size() == 0) {
					cmccProvinces.put("01", "北京");
					cmccProvinces.put("02", "天津");
					cmccProvinces.put("03", "河北");
					cmccProvinces.put("04", "山西");
					cmccProvinces.put("05", "内蒙古");
					cmccProvinces.put("06", "辽宁");
					cmccProvinces.put("07", "吉林");
					cmccProvinces.put("08", "黑龙江");
					cmccProvinces.put("09", "上海");
					cmccProvinces.put("10", "江苏");
					cmccProvinces.put("11", "浙江");
					cmccProvinces.put("12", "安徽");
					cmccProvinces.put("13", "福建");
					cmccProvinces.put("14", "江西");
					cmccProvinces.put("15", "山东");
					cmccProvinces.put("16", "河南");
					cmccProvinces.put("17", "湖北");
					cmccProvinces.put("18", "湖南");
					cmccProvinces.put("19", "广东");
					cmccProvinces.put("20", "广西");
					cmccProvinces.put("21", "海南");
					cmccProvinces.put("22", "四川");
					cmccProvinces.put("23", "贵州");
					cmccProvinces.put("24", "云南");
					cmccProvinces.put("25", "西藏");
					cmccProvinces.put("26", "陕西");
					cmccProvinces.put("27", "甘肃");
					cmccProvinces.put("28", "青海");
					cmccProvinces.put("29", "宁夏");
					cmccProvinces.put("30", "新疆");
					cmccProvinces.put("31", "重庆");
				}
				String cmcKey = imsi.substring(8, 10);
				if (cmccProvinces.containsKey(cmcKey)) {
					return cmccProvinces.get(cmcKey);
				}
				break;
			case CU:
				// Needs 11 characters for the key at indices 9 and 10; several keys share a
				// province.
				if (length < 11) break;
				if (cuProvinces.size() == 0) {
					cuProvinces.put("10", "内蒙古");
					cuProvinces.put("11", "北京");
					cuProvinces.put("13", "天津");
					cuProvinces.put("17", "山东");
					cuProvinces.put("18", "河北");
					cuProvinces.put("19", "山西");
					cuProvinces.put("25", "广东");
					cuProvinces.put("30", "安徽");
					cuProvinces.put("31", "上海");
					cuProvinces.put("34", "江苏");
					cuProvinces.put("36", "浙江");
					cuProvinces.put("38", "福建");
					cuProvinces.put("45", "广东");
					cuProvinces.put("50", "海南");
					cuProvinces.put("51", "广东");
					cuProvinces.put("59", "广西");
					cuProvinces.put("65", "广东");
					cuProvinces.put("70", "青海");
					cuProvinces.put("71", "湖北");
					cuProvinces.put("74", "湖南");
					cuProvinces.put("75", "江西");
					cuProvinces.put("76", "河南");
					cuProvinces.put("79", "西藏");
					cuProvinces.put("81", "四川");
					cuProvinces.put("83", "重庆");
					cuProvinces.put("84", "陕西");
					cuProvinces.put("85", "贵州");
					cuProvinces.put("86", "云南");
					cuProvinces.put("87", "甘肃");
					cuProvinces.put("88", "宁夏");
					cuProvinces.put("89", "新疆");
					cuProvinces.put("90", "吉林");
					cuProvinces.put("91", "辽宁");
					cuProvinces.put("97", "黑龙江");
				}
				String cuKey = imsi.substring(9, 11);
				if (cuProvinces.containsKey(cuKey)) {
					return cuProvinces.get(cuKey);
				}
				break;
			case CT:
				// Needs 13 characters; the key is indices 10 to 12.
				if (length < 13) break;
				String ctKey = imsi.substring(10, 13);
				try {
					// Parsing drops leading zeros, so "012" looks up code 12; a non-digit key
					// returns null.
					int areacode = Integer.parseInt(ctKey);

					// The asset is read only on the first CT lookup, on the calling thread.
					if (areaCodeTable == null)  {
						areaCodeTable = new AreaCodeTable();
					}
					AreaCodeEntry acEntry = areaCodeTable.entriesByCode.get(areacode);
					if (acEntry == null) {
						// An unknown code returns null, the same result as an unmatched CMCC or CU
						// key.
						return null;
					} else {
						return acEntry.province.name;
					}

				} catch (NumberFormatException e) {
					return null;
				}
			default:
				break;
		}
		return null;
	}


	private static AreaCodeTable areaCodeTable;

	private static Carrier parseCarrier(String imsi) {
		// imsi 结构: mcc + mnc + msin
		Carrier carrier;
		// do/while(false) lets each match break straight to the return.
		do {
			carrier = Carrier.UNKNOW;

			// The literal "NONE" gives UNKNOW; so does an IMSI shorter than 6 or an unmatched
			// prefix.
			if (imsi.equals("NONE")) {
				break;
			}

			if (imsi.length() >= 6) {
				// Characters 3 and 4 are the first two digits after the three-digit country code;
				// the country code itself isn't checked.
				String prefix = imsi.substring(3, 5);
				if (cmccPrefixes.contains(prefix)) {
					carrier = Carrier.CMCC;
					break;
				}
				if (cuPrefixes.contains(prefix)) {
					carrier = Carrier.CU;
					break;
				}
				if (ctPrefixes.contains(prefix)) {
					carrier = Carrier.CT;
					break;
				}
			}

		} while (false);
		return carrier;
	}

	public static String getProvinceOrDefault(int sim) {
		String province = getProvince(sim);
		// Empty or null both fall back to the geolocated name, which may itself be empty or null.
		if (TextUtils.isEmpty(province)) {
			province = GeoLocator.getInstance().province;
		}
		return province;
	}
}
