/*
 * Declares per-slot storage of a SIM's brand, province and inquiry code. The save methods report
 * success as a boolean, while the set methods return nothing. A listener can be attached and the
 * store cleared.
 */
package com.opera.max.core.order;

public interface PackageStore {

	public int getInt(int slot, int defValue);

	public void setBrand(int slot, String name);

	public void setInquiryCode(int slot, String code);

	public void clear();

	public void setListener(PayListener listener);

	public boolean saveBrand(int slot, String name);

	public boolean saveProvince(int slot, String province);

	public String getBrand(int slot);

	public void clearAll();

	public String getInquiryCode(int slot);

	public boolean saveInquiryCode(int slot, String code);

	public String getProvince(int slot);

}
