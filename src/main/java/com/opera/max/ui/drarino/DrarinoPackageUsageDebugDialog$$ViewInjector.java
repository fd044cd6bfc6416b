/*
 * Binds the three usage input boxes of DrarinoPackageUsageDebugDialog by field name, after first
 * running the ConfirmDialog injector on the same target for the inherited fields. reset clears the
 * same fields, again starting with the ConfirmDialog part. The three strings must match the field
 * declarations exactly, because setMember finds fields by name.
 */
package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class DrarinoPackageUsageDebugDialog$$ViewInjector {
  public static void inject(Finder finder, final com.opera.max.ui.drarino.DrarinoPackageUsageDebugDialog target, Object source, boolean debug) {
    com.opera.max.ui.v5.ConfirmDialog$$ViewInjector.inject(finder, target, source, debug);

    View totalUsageInputBox;
    totalUsageInputBox
        = finder.findRequiredView(source, R.id.total_package_usage_input_box, "field 'mTotalUsageInputBox'");
    if (totalUsageInputBox != null) {
      InjectUtils.setMember(target, target.getClass(), "mTotalUsageInputBox", totalUsageInputBox, debug);
    }
    View usedUsageInputBox;
    usedUsageInputBox
        = finder.findRequiredView(source, R.id.used_package_usage_input_box, "field 'mUsedUsageInputBox'");
    if (usedUsageInputBox != null) {
      InjectUtils.setMember(target, target.getClass(), "mUsedUsageInputBox", usedUsageInputBox, debug);
    }
    View leftUsageInputBox;
    leftUsageInputBox
        = finder.findRequiredView(source, R.id.left_package_usage_input_box, "field 'mLeftUsageInputBox'");
    if (leftUsageInputBox != null) {
      InjectUtils.setMember(target, target.getClass(), "mLeftUsageInputBox", leftUsageInputBox, debug);
    }
  }

  /**
   * Clears in the same order as inject: the parent's fields first, then the three boxes.
   */
  public static void reset(com.opera.max.ui.drarino.DrarinoPackageUsageDebugDialog target, boolean debug) {
    com.opera.max.ui.v5.ConfirmDialog$$ViewInjector.reset(target, debug);

    InjectUtils.setMember(target, target.getClass(), "mTotalUsageInputBox", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mUsedUsageInputBox", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mLeftUsageInputBox", null, debug);
  }
}
