/*
 * Holds an update offer parsed from JSON and carries it between components as a Parcelable. parse
 * fills the fields and derives apkPath, the local file UpdateDownloader downloads to, from the
 * APK's md5. The Parcel constructor and writeToParcel copy the same eleven fields in the same
 * order.
 */
package com.opera.max.core.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.FileUtils;
import com.opera.max.core.util.StringUtils;

import java.io.File;

import org.json.JSONObject;

public class UpdateProfileEntity extends ProfileBase {

	private String updateTitle;
	private String description;
	private boolean showCancel;
	private boolean allowUpgrade;
	private String notification;
	private String url;
	private String summary;
	private String channel;
	private int versionCode;
	private String apkMd5;
	private String apkPath;

	public UpdateProfileEntity() {
	}

	public final String getUpdateTitle() {
		return updateTitle;
	}

	public final String getDescription() {
		return description;
	}

	public final String getNotification() {
		return notification;
	}

	public final String getApkPath() {
		return apkPath;
	}

	public final String getUrl() {
		return url;
	}

	public final String getSummary() {
		return summary;
	}

	public final String getChannel() {
		return channel;
	}

	public final int getVersionCode() {
		return versionCode;
	}

	private UpdateProfileEntity(Parcel in) {
		// Reads in exactly the order writeToParcel writes; changing one side requires the same
		// change on the other.
		apkPath = in.readString();
		url = in.readString();
		summary = in.readString();
		channel = in.readString();
		versionCode = in.readInt();

		updateTitle = in.readString();
		description = in.readString();
		notification = in.readString();
		showCancel = in.readInt() != 0;
		allowUpgrade = in.readInt() != 0;
		apkMd5 = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(apkPath);
		dest.writeString(url);
		dest.writeString(summary);
		dest.writeString(channel);
		dest.writeInt(versionCode);

		dest.writeString(updateTitle);
		dest.writeString(description);
		dest.writeString(notification);
		// Booleans travel as ints, 1 for true and 0 for false.
		dest.writeInt(showCancel ? 1 : 0);
		dest.writeInt(allowUpgrade ? 1 : 0);
		dest.writeString(apkMd5);

	}

	public static final Parcelable.Creator<UpdateProfileEntity> CREATOR = new Parcelable.Creator<UpdateProfileEntity>() {
		public UpdateProfileEntity createFromParcel(Parcel in) {
			return new UpdateProfileEntity(in);
		}

		public UpdateProfileEntity[] newArray(int size) {
			return new UpdateProfileEntity[size];
		}
	};

	@Override
	public final boolean parse(String json) {

		try {
			JSONObject jsonObject = new JSONObject(json);
			// Optional texts are set only when present, so a missing key keeps whatever the field
			// held.
			if (jsonObject.has(UpdateProfileField.description.name())) {
				description = jsonObject.getString(UpdateProfileField.description.name());
			}

			if (jsonObject.has(UpdateProfileField.notification.name())) {
				notification = jsonObject.getString(UpdateProfileField.notification.name());
			}
			
			if(jsonObject.has(UpdateProfileField.updateTitle.name())){
				updateTitle = jsonObject.getString(UpdateProfileField.updateTitle.name());
			}
			
			if (jsonObject.has(UpdateProfileField.showCancel.name())) {
				showCancel = jsonObject.getBoolean(UpdateProfileField.showCancel.name());
			} else {
				// Absent showCancel and allowUpgrade both default to true.
				showCancel = true;
			}
			
			if (jsonObject.has(UpdateProfileField.allowUpgrade.name())) {
				// Only the integer 1 counts as allowed; 0 or 2 give false.
				allowUpgrade = jsonObject.getInt(UpdateProfileField.allowUpgrade.name()) == 1;
			} else {
				allowUpgrade = true;
			}

			// Default 24*60*2 = 2880 minutes, two days, which ProfileBase stores as 172,800,000
			// ms.
			this.setIntervalMinutes(jsonObject.optLong(UpdateProfileField.pingInterval.name(), 24 * 60 * 2L));

			// url and apkMd5 are required: getString throws when either is missing, and parse
			// returns false with the earlier fields already set.
			url = jsonObject.getString(UpdateProfileField.url.name());
			
			// Falls back to DeviceInfo.getVersionCode() when the key is absent.
			versionCode = jsonObject.optInt(UpdateProfileField.versionCode.name(), DeviceInfo.getVersionCode());
			apkMd5 = jsonObject.getString(UpdateProfileField.apkMd5.name());

			// Naming the file by the md5 of apkMd5 gives each APK its own path, and
			// UpdateDownloader keys its saved record by that path.
			apkPath = new File(FileUtils.getStorageDir(ApplicationEnvironment.getAppContext(), false), StringUtils.md5Hex(apkMd5) + ".apk") .getAbsolutePath();

			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public final boolean isShowCancel() {
		return showCancel;
	}
	
	public final boolean isAllowUpgrade() {
		return allowUpgrade;
	}
}
