/*
 * One area code with its name, added to its province's entries on construction.
 */
package com.opera.max.core.util;

final class AreaCodeEntry {
	final int code;
	final String name;
	final Province province;

	AreaCodeEntry(int code, String name, Province province) {
		this.code = code;
		this.name = name;
		this.province = province;
		this.province.entries.add(this);
	}
}
