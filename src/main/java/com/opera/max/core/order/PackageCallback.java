/*
 * Receives per-slot package results: an error, one payment order, a package detail, or a list of
 * orders.
 */
package com.opera.max.core.order;

import java.util.List;

public interface PackageCallback {

	public void notifyError(int slotId);

	public void notifyPackage(int slotId, PaymentOrder po);

	public void notifyDetail(int slotId, PackageDetail pd);

	public void notifyPackages(int slotId, List<PaymentOrder> order);
}
