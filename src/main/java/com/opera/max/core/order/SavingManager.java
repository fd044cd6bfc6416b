package com.opera.max.core.order;

/**
 * Levels returned by this manager are the SavingModes constants. List writes are applied later on
 * a background thread, so a read right after a write may not reflect it yet.
 */
public interface SavingManager {
	/**
	 * Inits manager. Registers callbacks for VPN state changes and starts the network monitor.
	 */
	public void init();

	/**
	 * Unregisters everything registered by {@link #init()} and drops all listeners.
	 */
	public void release();

	/**
	 * Adds an event listener.
	 *
	 * @param listener
	 *            A event listener.
	 */
	public void addListener(SavingListener listener);

	/**
	 * Removes an event listener;
	 *
	 * @param listener
	 *            A event listener.
	 */
	public void removeListener(SavingListener listener);

	/**
	 * Initiates saving, or switches to the waiting level while TUNMAN is not running.
	 */
	public void startSaving();

	/**
	 * Suspends saving.
	 */
	public void stopSaving();

	/**
	 * @return current state of saving
	 */
	public int getCurrentLevel();

	/**
	 *
	 * @return level that is ought to be active, but maybe unstable, i.e. waiting for TUNMAN
	 */
	public int getTargetLevel();

	public void enableDomain(String host);

	public void disableDomain(String host);

	public void reloadDomains();

	public boolean isHostSaved(String host);

	/**
	 * Returns null if the blocking read fails or no set is available.
	 */
	public String[] getBypassDomains();

	public void removeDomain(String host);

	public void addDomain(String host);

	public void reloadApps();

	public boolean isDomainListed(String host);

	public String[] getBypassApps();

	/**
	 * Toggles one header rule for a domain; applied asynchronously.
	 */
	public void enableRule(String domain, String field);

	public void disableRule(String domain, String value);

	public boolean isRuleSaved(String domain, String value);

	public String[] getRuleApps();

	/**
	 * Re-reads header rules from stored settings.
	 */
	public void reloadRules();

	/**
	 * Sets power level parameter
	 *
	 * @param level
	 *            is an ordinal of @Link CompressionLevel
	 */
	public void setLevel(int level);

	/**
	 * @return ordinal of the compression level matching the current image quality
	 */
	public int getPowerLevel();

	/**
	 * @param appName
	 *            is an application package name
	 */
	public void setAppSaving(String appName, boolean included);

	/**
	 * Returns null if the blocking read fails or no list is available.
	 */
	public String[] getMobileApps();

	public boolean isMobileApp(String appName);

	public void setSavingEnabled(boolean state);

	public boolean isSavingActive();

	/**
	 * @param appName
	 *            is an application package name
	 */
	public void addBypassApp(String appName);

	/**
	 * @param appName
	 *            is an application package name
	 */
	public void removeBypassApp(String appName);

	public void refreshApps();

	public String[] getWhitelistApps();

	public boolean isBypassed(String appName);
}
