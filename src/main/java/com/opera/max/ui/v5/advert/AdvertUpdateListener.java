/*
 * Reacts to a new ad profile by downloading the picture for this screen's size, but only when its
 * URL differs from the last downloaded one. Other statuses are ignored.
 */
package com.opera.max.ui.v5.advert;

import android.text.TextUtils;

import com.opera.max.core.upgrade.UpdateListener;
import com.opera.max.core.upgrade.UpdateStatus;
import com.opera.max.core.util.PrefsStore;

import java.io.File;

final class AdvertUpdateListener implements UpdateListener {


	@Override
	public final void onStatusChanged(UpdateStatus status) {
		switch (status) {
		case HAVE_UPDATE:

			AdvertUtil.AdvertInfoProfile profile = (AdvertUtil.AdvertInfoProfile) AdvertUtil.profileLoader.getProfile();
			PrefsStore adverpref = new PrefsStore("adver_pic_path");
			// Empty when nothing has been downloaded yet, so any first URL counts as new.
			String lastUrl = adverpref.getString("pic_url", "");

			AdvertSize adSize = AdvertUtil.getAdvertSize();

			String imageUrl;
			switch (adSize) {
			case SIZE1:
				imageUrl = profile.pic1Url;
				break;
			case SIZE2:
				imageUrl = profile.pic2Url;
				break;
			default:
				imageUrl = profile.pic3Url;
				break;
			}

			// For a new URL the old file and both stored prefs are removed first. Until the
			// download finishes, loadAdvertInfo reports an empty local path and the ad is skipped.
			if (!TextUtils.equals(lastUrl, imageUrl)) {
				String lastLocalPath = adverpref.getString("pic_path_local", "");
				try {
					File lastFile = new File(lastLocalPath);
					if (lastFile.exists()) {
						lastFile.delete();
					}
				} catch (Exception e) {
					// Ignored
				}
				adverpref.remove("pic_url");
				adverpref.remove("pic_path_local");
				String filePath = AdvertUtil.getPicFilePath(imageUrl);
				Thread downloadTd = new ImageDownloadThread(imageUrl, filePath);
				downloadTd.start();
			}

			break;
		default:
			break;
		}
	}
}
