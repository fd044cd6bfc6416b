/*
 * A named province holding the area code entries that register with it.
 */
package com.opera.max.core.util;

import java.util.LinkedList;
import java.util.List;

final class Province {
	List<AreaCodeEntry> entries;
	final String name;

	Province(String name) {
		this.entries = new LinkedList<AreaCodeEntry>();
		this.name = name;
	}
}
