/*
 * Holds a fixed list of server addresses split from a comma-separated string, plus one selected
 * address that is always stored as host:port, with the cluster default port appended when none is
 * given. All accessors are synchronized on the instance, and the label changes only through the
 * constructor or setCustom.
 */
package com.opera.max.core.vpn;

/**
 * Comma-separated server addresses with the currently selected one.
 */
public final class ServerList {

	private final String[] entries;
	private String current;
	private String label = "";

	ServerList(String list, String current, String label) {
		this.entries = list.split(",");
		if (current != null) {
			setAddressValue(current);
		} else {
			setAddressValue(this.entries[0]);
		}
		if (label != null) {
			this.label = label;
		}
	}

	public synchronized String getSelected() {
		return this.current;
	}

	public synchronized String getHost() {
		int i = this.current.indexOf(":");
		// A colon at index 0 is not treated as a separator, so the whole value is returned.
		return i > 0 ? this.current.substring(0, i) : this.current;
	}

	public synchronized int getPort() {
		int port;
		int i = this.current.indexOf(':');
		if (i > 0) {
			try {
				port = Integer.valueOf(this.current.substring(i + 1, this.current.length()));
			} catch (NumberFormatException ignored) {
				port = Integer.valueOf(ClusterConfig.getPort());
			}
		} else {
			port = Integer.valueOf(ClusterConfig.getPort());
		}
		return port;
	}

	public synchronized String getCustom() {
		return this.label;
	}

	/**
	 * Compares entries after adding the default port. It returns the entry count when no entry
	 * matches, e.g. after a custom address outside the list was set.
	 */
	public synchronized int getSelectedIndex() {
		int i = 0;
		for (String server : this.entries) {
			if (server.indexOf(":") < 0) {
				server += ":" + ClusterConfig.getPort();
			}
			if (this.current.equals(server)) {
				break;
			}
			i++;
		}
		return i;
	}

	public synchronized void setSelectedIndex(int index) {
		setAddressValue(this.entries[index]);
	}

	/**
	 * The label follows the address set here, unlike setSelectedIndex.
	 */
	public synchronized void setCustom(String address) {
		this.label = address;
		setAddressValue(address);
	}

	private synchronized void setAddressValue(String address) {
		if (address.indexOf(":") > 0) {
			this.current = address;
		} else {
			this.current = address + ":" + ClusterConfig.getPort();
		}
	}

	public synchronized String[] getClusterNames() {
		return this.entries;
	}
}
