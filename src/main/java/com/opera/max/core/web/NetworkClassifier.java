/*
 * Converts platform network information and the older roaming enum into this package's carrier and
 * roaming enums, and holds two shared comparator instances.
 */
package com.opera.max.core.web;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.opera.max.core.util.WebRequestRecordAscComparator;
import com.opera.max.core.util.WebUsageSampleDescComparator;

public class NetworkClassifier {

	public static final WebRequestRecordAscComparator roamingLookup = new WebRequestRecordAscComparator();
	
	public static final WebUsageSampleDescComparator carrierLookup = new WebUsageSampleDescComparator();
	
	// map RoamingState to RoamingState2
	public static RoamingState2 toRoamingState(RoamingState roaming) {
		RoamingState2 result;
		// A null roaming argument throws NullPointerException here, as with any enum switch.
		switch (roaming) {
		case ROAMING_NO: result = RoamingState2.ROAMING_HOME; break;
		case ROAMING_YES: result = RoamingState2.ROAMING_ABROAD; break;
		// Every RoamingState value other than the two known ones maps to ROAMING_UNKNOWN.
		default: result = RoamingState2.ROAMING_UNKNOWN; break;
		}
		return result;
	}
	
	// map NetworkInfo to CarrierType
	public static CarrierType toCarrierType(NetworkInfo info) {
		// No active network is reported as CARRIER_OTHER rather than as an error.
		if (info == null) {
			return CarrierType.CARRIER_OTHER;
		}
		
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return CarrierType.CARRIER_WIFI;
		case ConnectivityManager.TYPE_MOBILE:
		// WiMAX is grouped with mobile data, so both count as cellular; every other connection
		// type becomes CARRIER_OTHER.
		case ConnectivityManager.TYPE_WIMAX:
			return CarrierType.CARRIER_CELLULAR;
		default:
			return CarrierType.CARRIER_OTHER;
		}
	}
}
