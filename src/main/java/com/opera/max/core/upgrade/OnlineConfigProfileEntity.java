/*
 * Holds the online configuration profile parsed from a JSON string and exposes it through getters.
 * parse reads each key under the name of a ConfigKey constant and falls back to a fixed default
 * when a key is absent. It also pushes two settings outward as side effects: stream watcher
 * options to the native bridge and the httpDNS switch to TurboServerIpUpdater. Before parse, the
 * list getters fall back to empty lists.
 */
package com.opera.max.core.upgrade;

import android.os.Parcel;

import com.opera.max.core.util.TurboServerIpUpdater;
import com.opera.max.swig.java_c_bridge;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineConfigProfileEntity extends ProfileBase {

	private boolean apcEnabled = false;
	private boolean efwEnabled = true;
	
	private Collection<String> directedHosts;
	private Collection<String> directedApps;
	private Collection<String> compressApps;
	private String turboServer;
	private boolean dmUploadEnabled = true;
	/**
	 * Default one day in milliseconds: 24*60*60*1000 = 86,400,000.
	 */
	private long dmUploadInterval = 24 * 60 * 60 * 1000L;
	private boolean forceUseSmsQuery = true;
	private boolean showQuestionnaire = true;
	private boolean afeEnabled = true;
	/**
	 * -1 when the key is absent.
	 */
	private long tltdp = -1;
	private boolean ctPackageBuy = false; 
	private boolean trafficActivity = false;
	private boolean oemUpgradePing = false; 
	private Collection<String> cmccPackageBuyList;
	
	@Override
	protected final boolean parse(String json) {
		// Any exception, such as malformed JSON, returns false; fields assigned before the failure
		// keep their new values.
		try {
			JSONObject jason = new JSONObject(json);
			this.apcEnabled = jason.optBoolean(ConfigKey.apc.name(), false);
			this.efwEnabled = jason.optBoolean(ConfigKey.efw.name(), true);
			this.ctPackageBuy = jason.optBoolean(ConfigKey.ctPackageBuy.name(), false);
			this.directedApps = parseStringSet(jason, ConfigKey.directedApps.name());
			this.directedHosts = parseStringSet(jason, ConfigKey.directedHosts.name());
			this.compressApps = parseStringSet(jason, ConfigKey.compressApps.name());
			this.dmUploadEnabled = jason.optBoolean(ConfigKey.dmUploadEnabled.name(), true);
			this.dmUploadInterval = jason.optLong(ConfigKey.dmUploadInterval.name(), 24 * 60 * 60 * 1000L);
			this.forceUseSmsQuery = jason.optBoolean(ConfigKey.forceUseSmsQuery.name(), true);
			this.showQuestionnaire = jason.optBoolean(ConfigKey.showQuestionnaire.name(), true);
			this.afeEnabled = jason.optBoolean(ConfigKey.afe.name(), true);
			this.tltdp = jason.optLong(ConfigKey.tltdp.name(), -1);
			this.trafficActivity = jason.optBoolean(ConfigKey.trafficActivity.name(), false);
			this.turboServer = jason.optString(ConfigKey.turboServer.name(), "");
			// Minutes; the default 24*60 = 1440 becomes 86,400,000 ms in ProfileBase.
			this.setIntervalMinutes(jason.optLong(ConfigKey.interval.name(), 24 * 60));
			this.oemUpgradePing = jason.optBoolean(ConfigKey.oem_upgrade_ping.name(), false);
			this.cmccPackageBuyList = parseStringSet(jason, ConfigKey.cmccPackageBuyList.name());
			
			JSONObject turboStreamWatcherOptionsJason = jason.optJSONObject(ConfigKey.turboStreamWatcherOptions.name());
			// Sent only when the object is present; each missing option is passed to the native
			// side as -1.
			if (turboStreamWatcherOptionsJason != null) {
				int active = turboStreamWatcherOptionsJason.optInt("active", -1);
				int max_wait_time = turboStreamWatcherOptionsJason.optInt("max_wait_time", -1);
				int max_bad_host_num = turboStreamWatcherOptionsJason.optInt("max_bad_host_num", -1);
				int max_bad_threshold = turboStreamWatcherOptionsJason.optInt("max_bad_threshold", -1);
				int retry_turbo_time = turboStreamWatcherOptionsJason.optInt("retry_turbo_time", -1);
				int idle_time = turboStreamWatcherOptionsJason.optInt("idle_time", -1);
				java_c_bridge.turboStreamWatcherOptions(active, max_wait_time, max_bad_host_num, max_bad_threshold, retry_turbo_time, idle_time);
			}
			
			int httpDNS = jason.optInt(ConfigKey.httpDNS.name(), -1);
			// An absent key leaves the updater unchanged; 1 enables it and any other value
			// disables it.
			if (httpDNS != -1) {
				TurboServerIpUpdater.getInstance().setEnabled(httpDNS == 1);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static Collection<String> parseStringSet(JSONObject json, String key){
		Collection<String> collection = null;
		JSONArray array = json.optJSONArray(key);
		if (array != null) {
			collection = toStringList(array);
		}
		// A missing key or a non-array value yields an empty list, never null.
		return collection == null ? new ArrayList<String>(): collection;
	}
	
	private static Collection<String> toStringList(JSONArray jsonArr) {
		Collection<String> result = new ArrayList<String>();
		try {
			// A JSONException ends the loop and keeps the items added so far.
			for (int i = 0, c = jsonArr.length(); i < c; i++) {
				result.add(jsonArr.getString(i));
			}
		} catch (JSONException ignore) {
		}
		return result;
	}
	
	public final Collection<String> getHosts() {
		// Before parse the field is null, so a new empty list is returned.
		return directedHosts != null ? directedHosts : new ArrayList<String>();
	}

	public final Collection<String> getDirectedApps() {
		return directedApps != null ? directedApps : new ArrayList<String>();
	}

	public final Collection<String> getCompressApps() {
		return compressApps != null ? compressApps : new ArrayList<String>();
	}

	public final String getTurboServer() {
		return turboServer;
	}

	public final boolean isDmUploadEnabled() {
		return dmUploadEnabled;
	}
	
	public final long getDmUploadInterval() {
		return dmUploadInterval;
	}

	public final boolean isDisabled() {
		// Returns the forceUseSmsQuery value, true by default.
		return forceUseSmsQuery;
	}
	
	public final long getTrialPeriodDays() {
		// Returns tltdp, which is -1 when the config lacks it.
		return tltdp;
	}

	public final Collection<String> getCmccProvinces() {
		return cmccPackageBuyList == null ? new ArrayList<String>() : cmccPackageBuyList;
	}

	public final boolean isCtPackageBuy() {
		return ctPackageBuy;
	}
	
	public final boolean isOemUpgradePing() {
		return oemUpgradePing;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
