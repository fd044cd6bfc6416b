/*
 * Full-screen ad shown before the main screen. It shows the downloaded picture from the ad
 * profile, then opens MainActivity and finishes after the countdown or a skip tap. With no
 * complete profile or no downloaded picture, it goes straight to MainActivity.
 */
package com.opera.max.ui.v5.advert;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.opera.max.core.util.ThreadUtils;
import com.opera.max.ui.v2.BaseWebActivity;
import com.opera.max.ui.v5.MainActivity;
import com.opera.max.ui.v5.SavingOption;
import com.drarino.max.sdk.R;

import java.io.File;

public class ActivityAdvert extends BaseWebActivity {

	// 广告内容信息
	private AdvertUtil.AdvertInfoProfile advertInfo;
	@InjectView(R.id.iv_advert)
	private ImageView mContent;
	// 倒计时时间
	private int countDown;
	// 倒计时任务
	private Runnable countDownTask = new Runnable() {
		@Override
		public void run() {
			// Runs once a second on the main thread. With countDownSeconds 3 it ticks at 0, 1 and
			// 2 seconds down to 0 and leaves at 3 seconds; with 0 it leaves on the first run.
			if (countDown == 0) {
				skipToMain();
			} else {
				countDown -= 1;
				ThreadUtils.postToMainThreadDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		advertInfo = AdvertUtil.loadAdvertInfo();
		if (advertInfo == null || TextUtils.isEmpty(advertInfo.localPicPath)) {
			skipToMain();
			return;
		}
		setContentView(R.layout.activity_advert);
		ButterKnife.inject(this);

		// 设置广告图片
		initAdvertContent();

		// 开始倒计时
		countDown = advertInfo.countDownSeconds;
		countDownTask.run();
		// Cleared only when the ad is actually shown, since the early return above skips this
		// line.
		AdvertUtil.advertPending = false;
	}

	@OnClick(R.id.bt_skip)
	public void onClickSkip(View v) {
		skipToMain();
	}

	/**
	 * Back does nothing, so only the countdown or the skip button leaves the ad.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onDestroy() {
		// Drops any pending tick so the countdown cannot open MainActivity after this activity is
		// gone.
		ThreadUtils.removeFromMainThread(countDownTask);
		super.onDestroy();
	}

	private void initAdvertContent() {
		AdvertUtil.AdvertInfoProfile adInfo = advertInfo;
		Uri uri = Uri.fromFile(new File(adInfo.localPicPath));
		mContent.setImageURI(uri);
	}

	private void skipToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// The launching intent's extras are carried over, and saving is switched on for
		// MainActivity.
		if (this.getIntent() != null) {
			intent.putExtras(this.getIntent());
			intent.putExtra(SavingOption.ENABLE_SAVING.name(), true);
		}

		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}
}
