/*
 * Dialog with a discrete slider for choosing the global compression level. The slider is
 * zero-based and currentLevel is one-based; adjustLevel converts between them by subtracting one
 * or adding one. Dragging updates currentLevel, the center image and the description. onOK reads
 * the slider again, stores the matching image quality, sets the VPN mode, then rewrites every app
 * whose per-app setting differs.
 */
package com.opera.max.ui.v5;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.opera.max.core.CompressionLevel;
import com.opera.max.core.UserSettings;
import com.opera.max.core.interop.vpn.VpnInterop;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.DirectedAppsManager;
import com.drarino.max.sdk.R;

public class CompressLevelDialog extends ConfirmDialog {
	/**
	 * Starts from the stored image quality, read when the dialog is constructed.
	 */
	int currentLevel = UserSettings.getInstance().getImageQuality();

	private ImageView centerImage;
	DiscreteSeekBar levelSeekBar;

	@Override
	protected final View createContentView(LayoutInflater inflater, ViewGroup viewGroup) {

		View view = inflater.inflate(R.layout.v5_compress_level_setting_dialog, null, false);
		centerImage = ((ImageView) view.findViewById(R.id.center_level));

		levelSeekBar = ((DiscreteSeekBar) view.findViewById(R.id.slider));
		// For example, currentLevel 2 puts the slider at 1.
		levelSeekBar.setLevel(adjustLevel(currentLevel, false));
		levelSeekBar.setListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// The progress argument is replaced by the slider's level plus one, so slider
					// 0 gives level 1.
					progress = adjustLevel(levelSeekBar.getLevel(), true);
					// The UI is redrawn only when the level actually changes.
					if (currentLevel != progress) {
						currentLevel = progress;
						updateLevelUi(progress);
					}
				}
			}
		});

		setDialogTitle(getResources().getString(R.string.v5_app_control_compression_level_header));
		return view;
	}

	@Override
	protected final void onDestroyContent() {
	}

	@Override
	public void onResume() {
		super.onResume();

		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Refreshes the image and description for the current level on each resume.
		updateLevelUi(currentLevel);
	}

	public final int updateTitleViews() {
		return this.currentLevel;
	}

	@Override
	public void onOK() {
		currentLevel = adjustLevel(levelSeekBar.getLevel(), true);
		// add report
		StatsReporter.reportTotalCompressLevel(currentLevel);
		// The ordinal of values()[currentLevel] equals currentLevel, so userSetLevel is
		// imageQualityForLevel(currentLevel).
		CompressionLevel level = CompressionLevel.values()[currentLevel];
		int userSetLevel = UserSettings.imageQualityForLevel(level.ordinal());
		UserSettings.getInstance().setImageQuality(userSetLevel);
		VpnInterop.setMode(userSetLevel);
		for (final AppRecord record : ApplicationManager.getInstance().getAllApps()) {
			// A directed app counts as flags 4; otherwise its stored flags are compared.
			int storedFlags = DirectedAppsManager.loadSettings().isDirected(record.getPrimaryPackageName()) ? 4 : record
					.getStoredFlags();
			if (userSetLevel != storedFlags) {
				// For example, userSetLevel 2 on a directed app: 4 differs from 2, so directed is
				// cleared and the stored flags become 2.
				DirectedAppsManager.loadSettings().setDirected(record.getPrimaryPackageName(), userSetLevel >= 4);
				if (userSetLevel < 4) {// levels of 4 and up are kept by the directed-apps setting,
										// not in the app's stored flags
					record.setStoredFlags(userSetLevel);
				}
			}
		}
		// Called only after all settings are written.
		super.onOK();
	}

	/**
	 * true adds one (slider to level) and false subtracts one (level to slider).
	 */
	private static int adjustLevel(int level, boolean direction) {
		return direction ? level + 1 : level - 1;
	}

	private void updateLevelUi(int level) {
		ImageView imageView = centerImage;
		int resId;
		// Levels 1 to 3 have images; any other level asserts and uses resource 0.
		switch (level) {
		case 1: {
			resId = R.drawable.v5_compress_level_setting_dialog_low;
			break;
		}
		case 2: {
			resId = R.drawable.v5_compress_level_setting_dialog_middle;
			break;
		}
		case 3: {
			resId = R.drawable.v5_compress_level_setting_dialog_high;
			break;
		}
		default: {
			assert (false);
			resId = 0;
		}
		}
		imageView.setImageResource(resId);
		// Description Text
		DiscreteSeekBar barView = this.levelSeekBar;
		String levelDescription = "";
		String[] descriptions = getResources().getStringArray(R.array.v5_compress_level_desc);
		// The description array is indexed by level directly; an index outside it leaves the text
		// empty.
		if (level >= 0 && level < descriptions.length) {
			levelDescription = descriptions[level];
		}
		barView.setDescription(levelDescription);
	}

}
