/*
 * Finds the name of the access point in use. It first reads the apn column of the preferred entry
 * in the telephony carriers provider, then falls back to the active network's extra info, and
 * returns null if both give nothing.
 */
package com.opera.max.core.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.Uri;

import com.opera.max.core.ApplicationEnvironment;

public final class ApnUtils {
	public static String getCarrierApn() {
		String result = null;
		Cursor cursor = null;
		try {
			ContentResolver cr = ApplicationEnvironment.getAppContext().getContentResolver();
			Uri uri = Uri.parse("content://telephony/carriers/preferapn");
			String[] proj = new String[] {
				"apn"
			};
			cursor = cr.query(uri, proj, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getString(0);
			}
		} catch (Exception ex) {
			// fall back to the active network below
		} finally {
			IoUtils.closeAll(cursor);
		}

		// A query that threw also lands here, because the catch leaves result null.
		if (result == null) {
			NetworkInfo info = DeviceInfo.getConnectivityManager().getActiveNetworkInfo();
			if (info != null) {
				result = info.getExtraInfo();
			}
		}

		return result;
	}
}
