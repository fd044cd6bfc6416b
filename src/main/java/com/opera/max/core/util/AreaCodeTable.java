/*
 * Loads a code-to-entry lookup from a bundled asset on construction, reading on the calling
 * thread. Each code line becomes an AreaCodeEntry keyed by its integer code, attached to the
 * latest province line.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.util.SparseArray;

import com.opera.max.core.ApplicationEnvironment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

final class AreaCodeTable {
	final SparseArray<AreaCodeEntry> entriesByCode = new SparseArray<AreaCodeEntry>();
	private final HashMap<String, Province> provincesByName = new HashMap<String, Province>();

	AreaCodeTable() {
		load();
	}

	private void load() {
		InputStream in = null;
		BufferedReader reader = null;
		Context appContext = ApplicationEnvironment.getAppContext();
		Province province = null;
		try {
			in = appContext.getAssets().open("preinstall/areacode.txt");
			reader = new BufferedReader(new InputStreamReader(in));
			String line = reader.readLine();
			while (line != null) {
				line = line.trim();
				if (line.length() > 0) {
					// A line without "|" starts a province, the following "code|name" lines belong to it.
					int index = line.indexOf("|");
					if (index == -1) {
						String provinceName = line;
						province = new Province(provinceName);
						provincesByName.put(provinceName, province);
					} else {
						// Splits at the first "|"; a non-numeric code throws and ends loading.
						int areaCode = Integer.parseInt(line.substring(0, index));
						String areaName = line.substring(index + 1);
						// A code line before any province line passes null, which throws in the
						// entry constructor.
						AreaCodeEntry entry = new AreaCodeEntry(areaCode, areaName, province);
						// A repeated code replaces the earlier entry in the array, not in its
						// province's list.
						entriesByCode.put(areaCode, entry);
					}
				}
				line = reader.readLine();
			}
		} catch (Exception e) {
			// Stop reading; entries loaded so far are kept.
		} finally {
			IoUtils.closeAll(reader, in);
		}
	}
}
