/*
 * Captures a network's connection state, type, subtype, extra info and the default proxy at
 * construction time as an immutable value. equals compares all five fields, so two captures of an
 * unchanged network are equal and a change in any one field can be detected.
 */
package com.opera.max.core.vpn;

import android.net.NetworkInfo;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.Equality;
import com.opera.max.core.util.ProxyUtils;

import org.apache.http.HttpHost;

public final class NetworkSnapshot {

	public final boolean connected;
	public final int type;
	public final int subtype;
	public final String extraInfo;
	public final HttpHost proxy;

	public NetworkSnapshot(NetworkInfo net) {
		if (net != null) {
			this.connected = net.isConnected();
			this.type = net.getType();
			this.subtype = net.getSubtype();
			this.extraInfo = net.getExtraInfo();
			this.proxy = ProxyUtils.getDefaultProxy(ApplicationEnvironment.getAppContext());
		} else {
			this.connected = false;
			this.subtype = -1;
			this.type = -1;
			this.extraInfo = "";
			this.proxy = null;
		}
	}

	@Override
	public final boolean equals(Object data) {
		boolean equals = false;
		if (data instanceof NetworkSnapshot) {
			NetworkSnapshot o = (NetworkSnapshot) data;
			equals = this.connected == o.connected &&
					this.type == o.type &&
					this.subtype == o.subtype &&
					Equality.objectsEqual(this.extraInfo, o.extraInfo) &&
					Equality.objectsEqual(this.proxy, o.proxy);
		}
		return equals;
	}
}
