/*
 * Resolves SubscriptionManager's getSubId, getSlotId and getDefaultDataSubscriptionId by
 * reflection and obtains the telephony service, enabling itself only where the SDK property reads
 * exactly "24"; it reports chipset QCOML4.
 */
package com.opera.max.core.telephony;

import android.content.Context;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.DeviceInfo;

public final class SubscriptionSimState extends SubscriptionSimBase {
	@Override
	protected final void initReflection() {
		// onMethodsResolved runs after the three methods are stored but before telephonyService is
		// set; any failure is rethrown unchanged, checked or not.
		try {
			Class<?> subscriptionManager = Class.forName("android.telephony.SubscriptionManager");
			getSubIdMethod = subscriptionManager.getDeclaredMethod("getSubId", int.class);
			getSlotIdMethod = subscriptionManager.getDeclaredMethod("getSlotId", int.class);
			getDefaultDataSubIdMethod = subscriptionManager.getDeclaredMethod("getDefaultDataSubscriptionId");
			onMethodsResolved();
			telephonyService = ApplicationEnvironment.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	protected final boolean isSdkSupported() {
		// The string compare is exact, so "25" or an unset property fails.
		return super.isSdkSupported() && "24".equals(DeviceInfo.getProperty("ro.build.version.sdk"));
	}

	@Override
	protected final ChipsetType getChipset() {
		return ChipsetType.QCOML4;
	}

	// Rethrows any throwable unchanged, checked ones included, without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
