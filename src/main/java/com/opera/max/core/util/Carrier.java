/*
 * Carriers matched from an IMSI; UNKNOW when nothing matches.
 */
package com.opera.max.core.util;

public enum Carrier {
	CMCC, CU, CT, UNKNOW
}
