/*
 * Holds the shared ad state: a lazily built profile updater whose listener fetches pictures, and a
 * flag cleared once an ad is shown. Helpers map an image URL to a local file and the screen to a
 * picture size. loadAdvertInfo returns the profile only when all three picture URLs are present,
 * and fills in the stored local picture path.
 */
package com.opera.max.ui.v5.advert;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.upgrade.ProfileBase;
import com.opera.max.core.upgrade.ProfileUpdater;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.PrefsStore;
import com.opera.max.core.util.StorageUtils;
import com.opera.max.core.util.StringUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdvertUtil {
	static ProfileUpdater profileLoader = null;
	public static boolean advertPending = true;

	// 按图片地址生成本地文件路径
	static String getPicFilePath(String imageUrl) {
		// The name is the MD5 hex of the URL plus .jpg in the app data directory, so a given URL
		// always maps to the same file.
		return new File(StorageUtils.getDataDir(ApplicationEnvironment.getAppContext()),
				StringUtils.md5Hex(imageUrl) + ".jpg").getAbsolutePath();
	}

	// 通过比例得到要请求的资源大小
	static AdvertSize getAdvertSize() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) ApplicationEnvironment.getAppContext().getSystemService(
				Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels, height = dm.heightPixels;
		// Height over width. For example, 1920x1080 gives 1.78 and SIZE3, 1024x600 gives 1.71 and
		// SIZE2, and 1280x800 gives 1.6 and SIZE1.
		float ratio = height / (float) width;

		if (ratio <= 1.66f)
			return AdvertSize.SIZE1;
		else if (ratio > 1.66f && ratio <= 1.77f)
			return AdvertSize.SIZE2;
		else
			return AdvertSize.SIZE3;
	}

	public static AdvertInfoProfile loadAdvertInfo() {
		// The updater is built and asked to check for updates only on the first call; later calls
		// just read its current profile.
		if (profileLoader == null) {
			profileLoader = new ProfileUpdater(
					"http://config.example/AdvertConfig/config.json?_u=" + DeviceInfo.getDeviceId(),
					AdvertInfoProfile.class);
			profileLoader.setListener(new AdvertUpdateListener());
			profileLoader.checkUpdate(false);
		}
		AdvertInfoProfile profile = (AdvertInfoProfile) profileLoader.getProfile();

		if (profile != null && profile.isComplete()) {

			// Stays empty until ImageDownloadThread finishes a download, which makes
			// ActivityAdvert skip the ad.
			profile.localPicPath = new PrefsStore("adver_pic_path").getString("pic_path_local", "");

		} else {
			profile = null;
		}
		return profile;
	}

	public static class AdvertInfoProfile extends ProfileBase {
		public String pic1Url;
		public String pic2Url;
		public String pic3Url;
		public String actionUrl;
		public String localPicPath;
		public int countDownSeconds;

		public AdvertInfoProfile() {
		}

		@Override
		protected final boolean parse(String str) {
			boolean z = false;
			// Missing keys become empty strings and a zero countdown; only an empty or malformed
			// string makes parsing fail.
			if (!TextUtils.isEmpty(str)) {
				try {
					JSONObject jsonObject = new JSONObject(str);
					this.pic1Url = jsonObject.optString("pic_1");
					this.pic2Url = jsonObject.optString("pic_2");
					this.pic3Url = jsonObject.optString("pic_3");
					this.actionUrl = jsonObject.optString("action_url");
					this.countDownSeconds = jsonObject.optInt("count_down");
					this.setIntervalMinutes(jsonObject.optLong("expire"));
					z = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return z;
		}

		public final boolean isComplete() {
			return !TextUtils.isEmpty(this.pic1Url) &&
					!TextUtils.isEmpty(this.pic2Url) &&
					!TextUtils.isEmpty(this.pic3Url);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {

		}
	}
}
