package com.opera.max.core.order;

/**
 * Per-slot storage of package names, codes and flags; the slot number selects which entry is read
 * or written.
 */
public interface PackageStore {

	public int getInt(int slot, int defValue);

	public void setName(int slot, String name);

	public void setCode(int slot, String code);

	public void clear();

	public void setListener(PayListener listener);

	public boolean saveName(int slot, String name);

	public boolean saveFlag(int slot, String key);

	public String getName(int slot);

	public void clearAll();

	public String getCode(int slot);

	public boolean saveCode(int slot, String code);

	public String getString(int slot);

}
