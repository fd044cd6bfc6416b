/*
 * Reports traffic query as enabled only when the device property ENABLE_TRAFFIC_QUERY, trimmed, is
 * exactly YES.
 */
package com.opera.max.core.util;

public final class FeatureUtils {
  private static String TAG = "FeatureUtils";

  public static boolean isTrafficQueryEnabled() {
    boolean enabled = DeviceInfo.getProperty("ENABLE_TRAFFIC_QUERY").trim().equals("YES");
    return enabled;
  }
}
