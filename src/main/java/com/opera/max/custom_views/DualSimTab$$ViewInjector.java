/*
 * Binds DualSimTab's mDataEnabledView by name through Butter Knife to the data_enabled view found
 * in the given source, and clears it again on reset.
 */
package com.opera.max.custom_views;

import butterknife.ButterKnife;

import com.drarino.max.sdk.R;

// Generated code from Butter Knife. Do not modify!
public class DualSimTab$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final com.opera.max.custom_views.DualSimTab target, Object source, boolean bindAll) {
		android.view.View view;
		view = finder.findRequiredView(source, R.id.data_enabled, "field 'mDataEnabledView'");
		if (view != null) {
			butterknife.InjectUtils.setMember(target, target.getClass(), "mDataEnabledView",view, bindAll);
		}
	}

	public static void reset(com.opera.max.custom_views.DualSimTab target, boolean bindAll) {
		// Setting the field to null means the target no longer keeps a reference to the view.
		butterknife.InjectUtils.setMember(target, target.getClass(), "mDataEnabledView", null, bindAll);
	}
}
