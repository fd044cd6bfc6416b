/*
 * Tags the source of each usage change so listeners can tell query results and background counting
 * from other updates.
 */
package com.opera.max.core.traffic_package.query;

public enum RefreshReason {
   INITIALIZE,
   PKG_QUERY,
   USER_INPUT,
   AUTO_REFRESH,
   BG_UPDATE;

   public final boolean isPkgQuery() {
      return this == PKG_QUERY;
   }

   public final boolean isBgUpdate() {
      return this == BG_UPDATE;
   }
}
