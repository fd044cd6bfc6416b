/*
 * Binds the dialog's two usage input boxes onto its fields after the parent ConfirmDialog injector
 * has bound its own views, and clears them again on reset. Each view is looked up by resource id
 * and written into the field of the given name through InjectUtils.setMember, which receives the
 * gettersAndSetters flag unchanged.
 */
package com.opera.max.ui.drarino;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.opera.max.ui.v5.ConfirmDialog$$ViewInjector;
import com.drarino.max.sdk.R;

public class DrarinoPackageUsageSettingDialogFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, DrarinoPackageUsageSettingDialogFragment target, Object source,
      boolean gettersAndSetters)
  {
    // The parent's bindings run first, and reset below mirrors this by clearing the parent's
    // fields before these two.
    ConfirmDialog$$ViewInjector.inject(finder, target, source, gettersAndSetters);

    android.view.View viewTotalPackageUsageInputBox = finder.findRequiredView(source,
        R.id.total_package_usage_input_box,
        "field 'mTotalUsageInputBox'");
    if (viewTotalPackageUsageInputBox != null)
      InjectUtils.setMember(target, target
          .getClass(), "mTotalUsageInputBox", viewTotalPackageUsageInputBox, gettersAndSetters);

    android.view.View viewUsedPackageUsageInputBox = finder.findRequiredView(source,
        R.id.used_package_usage_input_box,
        "field 'mUsedUsageInputBox'");
    if (viewUsedPackageUsageInputBox != null)
      InjectUtils.setMember(target, target
          .getClass(), "mUsedUsageInputBox", viewUsedPackageUsageInputBox, gettersAndSetters);

  }

  public static void reset(DrarinoPackageUsageSettingDialogFragment target, boolean gettersAndSetters)
  {
    ConfirmDialog$$ViewInjector.reset(target, gettersAndSetters);
    InjectUtils.setMember(target, target.getClass(), "mTotalUsageInputBox", null, gettersAndSetters);

    InjectUtils.setMember(target, target.getClass(), "mUsedUsageInputBox", null, gettersAndSetters);

  }

}
