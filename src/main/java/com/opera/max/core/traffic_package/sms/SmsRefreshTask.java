/*
 * Runnable that ends its SmsWatcher's watch by calling finishWatching with false, null, an empty
 * string and -1.
 */
package com.opera.max.core.traffic_package.sms;

final class SmsRefreshTask implements Runnable {
   final SmsWatcher owner;

   SmsRefreshTask(SmsWatcher owner, byte unused) {
      this(owner);
   }

   @Override
   public final void run() {
      this.owner.finishWatching(false, null, "", -1L);
   }

   private SmsRefreshTask(SmsWatcher owner) {
      this.owner = owner;
   }
}
