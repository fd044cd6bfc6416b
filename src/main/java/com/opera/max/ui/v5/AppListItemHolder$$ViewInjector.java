/*
 * Binds the icon and name views of an AppListItemHolder into its mAppIcon and mAppName fields by
 * resource id through InjectUtils.setMember. reset sets both fields to null; its names must match
 * those in inject.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class AppListItemHolder$$ViewInjector {
  public static void inject(Finder finder, final AppListItemHolder target, Object source, boolean view) {
    View localView;
    localView = finder.findRequiredView(source, R.id.app_icon, "field 'mAppIcon'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mAppIcon", localView, view);
    }
    localView = finder.findRequiredView(source, R.id.app_name, "field 'mAppName'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mAppName", localView, view);
    }
  }

  public static void reset(AppListItemHolder target, boolean view) {
    InjectUtils.setMember(target, target.getClass(), "mAppIcon", null, view);
    InjectUtils.setMember(target, target.getClass(), "mAppName", null, view);
  }
}
