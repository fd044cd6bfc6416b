/*
 * Reads three display flags from the launching intent, keyed by ActivityExtra names, and builds a
 * custom ActionBar in onCreate. In onPostCreate it rebuilds the window's content parent so the
 * bar, a themed background layout, or both wrap the activity's own content. The home button calls
 * onHomeClicked, then onBackPressed, then closeActivity, then finish, so overriding closeActivity
 * changes both back and home. Once the bar exists, setTitle goes to the bar instead of the
 * framework title.
 */
package com.opera.max.ui.v5;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.core.util.IconUtil;
import com.opera.max.ui.v2.BaseWebActivity;
import com.drarino.max.sdk.R;

public class ActionBarHostActivity extends BaseWebActivity implements AnimationCallback {
	/**
	 * Defaults used when the intent lacks an extra: action bar shown, title icon and themed
	 * background hidden.
	 */
	private static boolean defaultTitleIcon = false;
	private static boolean defaultActionBar = true;
	private static boolean defaultThemeBackground = false;
	protected ActionBar actionBar;
	protected boolean showTitleIcon;
	/* actionbar,themebackground*/

	private boolean showActionBar;
	private boolean showThemeBackground;
	
	public final ActionBar getCustomActionBar() {
		return this.actionBar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		showTitleIcon = intent.getBooleanExtra(ActivityExtra.SHOW_TITLE_ICON.name(), defaultTitleIcon);
		showActionBar = intent.getBooleanExtra(ActivityExtra.SHOW_ACTION_BAR.name(), defaultActionBar);
		showThemeBackground = intent.getBooleanExtra(ActivityExtra.SHOW_THEME_BACKGROUND.name(), defaultThemeBackground);
		
		actionBar = new ActionBar(this);
		
		// With the icon flag off the bar gets a null icon.
		actionBar.setIcon(showTitleIcon ? IconUtil.resizeIcon(getResources().getDrawable(R.drawable.v2_logo)) : null);
		
        CharSequence title = super.getTitle();
		// A null title becomes empty so toString below cannot throw.
		if (title == null) {
			title = "";
		}
		 
		actionBar.setTitle(title.toString());
        actionBar.setHomeListener(this);
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// With both flags false the framework layout is left untouched.
		if (showActionBar || showThemeBackground) {
			final View content = findViewById(android.R.id.content);
			ViewGroup viewParent = (ViewGroup) content.getParent();
			assert (viewParent != null);
			// Content must be detached from its parent before it can be added again below.
			viewParent.removeAllViews();
			
			if (!showThemeBackground) {
				// The bar is added before the content, so it comes first in the parent.
				viewParent.addView(actionBar.getRootView());
				viewParent.addView(content);
				
			} else {
				// Inflated without attaching, then added to the parent explicitly once the content
				// is in place.
				final View root = getLayoutInflater().inflate(R.layout.v5_backable_activity_bg,
		                viewParent,false);
				ViewGroup contentContainer = (ViewGroup) root.findViewById(R.id.content_container);
				// With a themed background but no bar, only the content goes into the container.
				if (showActionBar) contentContainer.addView(actionBar.getRootView());
				contentContainer.addView(content);
				viewParent.addView(root);
			}
		}
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// Until onCreate builds the bar, actionBar is null and the framework title is set instead.
		if (actionBar != null) {
			actionBar.setTitle(title.toString());
		} else {
			super.setTitle(title);
		}
	}
	
	@Override
    public void onBackPressed(){
    	closeActivity();
    }
	
	public void closeActivity(){
		finish(); 
	}
	
	protected final void launchActivity(Class<?> clazz) {
    	Intent intent = new Intent(this, clazz);
    	// If no activity matches, the exception is caught and nothing happens.
    	try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		} 
    }
	
	@Override 
	public void finish() {
		super.finish();
	}
	
	/**
	 * AnimationCallback method
	 * */
	@Override
	public final void onHomeClicked() {
		// Routed through onBackPressed so one override covers both home and back.
		onBackPressed();
	}
}
