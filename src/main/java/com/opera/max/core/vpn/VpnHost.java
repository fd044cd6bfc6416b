/*
 * Host services the controller needs: context, uid and route checks, refresh and a mark.
 */
package com.opera.max.core.vpn;

import android.content.Context;

public interface VpnHost {
	Context getContext();

	boolean isUidAllowed(int uid);

	boolean checkRoute(String address, String otherAddress);

	void refresh();

	int getMark();
}
