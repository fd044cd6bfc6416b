/*
 * Platform families that a strategy reports from getVendor.
 */
package com.opera.max.core.sim;

public enum SimPlatform {
	DEFAULT, MTK, QCOM, QCOMC, QCOMC2, QCOMG, QCOMLG, QCOML, QCOML2, QCOML3
}
