/*
 * Hosts the traffic-sale screens and sends user input to whichever sell fragment is current. The
 * back button, the right menu, activity results and the system back key all reach
 * BaseSellFragment.getCurrent(). Fragments report back through onTitleChanged and onBarModeChanged
 * to set the back label and the menu's visibility. The activity registers with BaseSellFragment at
 * creation and is removed again on destroy.
 */
package com.opera.max.ui.v5.trafficsell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.opera.max.core.util.StatsReporter;
import com.opera.max.ui.v2.BaseWebActivity;
import com.drarino.max.sdk.R;

public class SellMainActivity extends BaseWebActivity implements
		SellActivityCallback {
	private TextView backButton;
	private View rightMenu;
	private final View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The back button does not finish the activity itself; the current fragment decides
			// what popping means.
			BaseSellFragment.getCurrent().popSelf();

		}
	};

	public static void start(Context context) {
		Intent intent = new Intent(context, SellMainActivity.class);
		context.startActivity(intent);

		StatsReporter.reportOpenBuyPackagePage();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the fragments before the layout is set.
		BaseSellFragment.attachActivity(this);
		setContentView(R.layout.v5_sell_main_activity);

		backButton = (TextView) findViewById(R.id.v5_sale_action_back);
		backButton.setOnClickListener(backListener);

		rightMenu = findViewById(R.id.v5_sale_right_menu);
		rightMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard before the current fragment's refresh.
				ContactUtils.hideSoftKeyboard(SellMainActivity.this);
				BaseSellFragment.getCurrent().refresh();
			}
		});
	}

	@Override
	public void onDestroy() {
		SellMainFragment.detachActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go straight to the current fragment without calling super, so contact-picker
		// results started here arrive at the fragment.
		BaseSellFragment.getCurrent().onActivityResult(requestCode, resultCode,
				data);
	}

	@Override
	public final void onTitleChanged(String title) {
		backButton.setText(title);
	}

	@Override
	public final void onBarModeChanged(int mode) {
		// The mode value is passed through unchanged as a View visibility constant.
		rightMenu.setVisibility(mode);
	}

	@Override
	public void onBackPressed() {
		// The system back action runs only when the current fragment does not handle the press.
		if (!BaseSellFragment.getCurrent().handleBackPressed()) {
			super.onBackPressed();
		}
	}

}
