/*
 * Builds and records the startup statistics ping. The singleton constructor loads firstLaunch and
 * lastPingTime from the "startupping" preferences and may move nextPingTime. buildPayload puts
 * device fields plus activity stats into JSON and keeps the result in payload. recordLaunch then
 * clears firstLaunch, stamps the time, resets the activity stats and saves both values before
 * handing on to PingTask. The act field is therefore "1" until the first recordLaunch has run.
 */
package com.opera.max.core.stats;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.CompatHelper;
import com.opera.max.core.util.DayUtils;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StartupPing extends PingTask{
	private static volatile StartupPing instance = null;
	private Context context = null;
	private boolean firstLaunch = true;
	private long lastPingTime = 0L;
	
	private StartupPing(){
		Context context = ApplicationEnvironment.getAppContext();
		if(this.context==null)
			this.context = context;
		else
			return;
		// The preference read runs with CompatHelper enabled, and it is switched off again below.
		CompatHelper.getInstance().setEnabled(true);
		SharedPreferences store = this.context.getSharedPreferences("startupping",0);
		firstLaunch = store.getBoolean("firstLaunch", true);
		lastPingTime = store.getLong("lastPingTime", 0);
		// Within a day of the last ping, schedule the next one a full day after it
		if(lastPingTime!=0&&DayUtils.isInToday(lastPingTime)){
			long currentTime = System.currentTimeMillis();
			long deta = currentTime - lastPingTime;
			// 86,400,000 ms, which fits in int arithmetic.
			long day = 1000*60*60*24;
			// Example: last ping at 09:00 today and now 15:00 give a deta of 6 hours, so the next
			// ping falls due at 09:00 tomorrow. A negative deta, from a clock set back, leaves
			// nextPingTime alone.
			if (deta<day&&deta>0) {
				this.nextPingTime = lastPingTime + day;
			}
		}
		CompatHelper.getInstance().setEnabled(false);
	}
	public static StartupPing getInstance(){
		if(instance==null)
		{
			synchronized (StartupPing.class) {
				if(instance==null)
				{
					instance = new StartupPing();
				}
			}
		}
		return instance;
	}

	@Override
	public final String buildPayload() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("data_version", "3.0")
		.put("act", firstLaunch?"1":"0")
		.put("f", DeviceInfo.getChannel())
		.put("uid", DeviceInfo.getUid())
		.put("platform", DeviceInfo.getPlatform())
		.put("version", DeviceInfo.getVersion())
		.put("branding", DeviceInfo.getBranding())
		.put("android_id", DeviceInfo.getAndroidId())
		.put("sid", DeviceInfo.getSid())
		.put("width", DeviceInfo.getScreenWidth())
		.put("height", DeviceInfo.getScreenHeight())
		.put("model", DeviceInfo.getModel())
		.put("manufacturer", DeviceInfo.getManufacturer())
		.put("bBoard", DeviceInfo.getBoard())
		.put("bBootloader", DeviceInfo.getBootloader())
		.put("bBrand", DeviceInfo.getBrand())
		.put("bDevice", DeviceInfo.getDevice())
		.put("bDisplay", DeviceInfo.getDisplay())
		.put("bFingerprint", DeviceInfo.getFingerprint())
		.put("bHardware", DeviceInfo.getHardware())
		.put("bBuildid", DeviceInfo.getBuildId())
		.put("bProduct", DeviceInfo.getProduct())
		.put("bRadio", DeviceInfo.getRadio())
		.put("bSerial", DeviceInfo.getSerial())
		.put("operator", DeviceInfo.getOperator())
		;
		
		// Adds the activity lifecycle stats to the same object; recordLaunch resets them after the
		// ping is recorded.
		ActivityLifecycleMonitor.getInstance().putStats(object);
		
		this.payload = object.toString();
		return this.payload; 
	}

	@Override
	public final String getUrl() {
		return "https://stats.example/ddz/stat.php";
	}
	
	@Override
	public final void recordLaunch()
	{
		this.firstLaunch = false;
		this.lastPingTime = System.currentTimeMillis();
		ActivityLifecycleMonitor.getInstance().resetStats();
		
		// Persisting both values lets the next process start with act "0" and the right
		// lastPingTime.
		SharedPreferences store = this.context.getSharedPreferences("startupping",0);
		SharedPreferences.Editor edit = store.edit();
		edit.putBoolean("firstLaunch", this.firstLaunch);
		edit.putLong("lastPingTime", this.lastPingTime);
		PrefsUtils.save(edit);
		super.recordLaunch();
	}
}
