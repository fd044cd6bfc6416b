/*
 * Empty final class with no members.
 */
package com.opera.max.wifi;

public final class WifiStub {}
