package com.opera.max.ui.v5.advert;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.upgrade.ProfileUpdater;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.PrefsStore;
import com.opera.max.core.util.StorageUtils;
import com.opera.max.core.util.StringUtils;

import java.io.File;

public final class AdvertUtil {
	static ProfileUpdater profileLoader = null;
	public static boolean advertPending = true;

	// 按图片地址生成本地文件路径
	static String getPicFilePath(String imageUrl) {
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
		float ratio = height / (float) width;

		if (ratio <= 1.66f)
			return AdvertSize.SIZE1;
		else if (ratio > 1.66f && ratio <= 1.77f)
			return AdvertSize.SIZE2;
		else
			return AdvertSize.SIZE3;
	}

	public static AdvertUtil$AdvertInfoProfile loadAdvertInfo() {
		if (profileLoader == null) {
			profileLoader = new ProfileUpdater(
					"http://config.example/AdvertConfig/config.json?_u=" + DeviceInfo.getDeviceId(),
					AdvertUtil$AdvertInfoProfile.class);
			profileLoader.setListener(new AdvertUpdateListener());
			profileLoader.checkUpdate(false);
		}
		AdvertUtil$AdvertInfoProfile profile = (AdvertUtil$AdvertInfoProfile) profileLoader.getProfile();

		if (profile != null && profile.isComplete()) {

			profile.localPicPath = new PrefsStore("adver_pic_path").getString("pic_path_local", "");

		} else {
			profile = null;
		}
		return profile;
	}
}
