/*
 * Binds the eight views of the app details screen into the fields of an AppDetailsActivity, and
 * clears them again. inject looks each view up by resource id through the Finder and passes it,
 * with the field name and the view flag, to InjectUtils.setMember. reset sets the same eight
 * members to null.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class AppDetailsActivity$$ViewInjector {
  /**
   * Each lookup pairs a layout id with the field name it fills. The quoted text names that field
   * for the Finder, so a lookup that fails can report which field it was for.
   */
  public static void inject(Finder finder, final AppDetailsActivity target, Object source, boolean view) {
    View localView;
    localView = finder.findRequiredView(source, R.id.firewall_toggle, "field 'mFirewallToggle'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mFirewallToggle", localView, view);
    }
    localView = finder.findRequiredView(source, R.id.app_compress_level_combo, "field 'mCompressLevelCombo'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mCompressLevelCombo", localView, view);
    }
    localView = finder.findRequiredView(source, R.id.picker_type, "field 'mPickerType'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mPickerType", localView, view);
    }
    localView = finder.findRequiredView(source, R.id.v2_day_picker, "field 'mDayPicker'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mDayPicker", localView, view);
    }
    localView = finder.findRequiredView(source, R.id.v2_month_picker, "field 'mMonthPicker'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mMonthPicker", localView, view);
    }
    localView = finder.findRequiredView(source, R.id.v5_card_app_daily_timeline, "field 'mTimeline'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mTimeline", localView, view);
    }
    localView = finder.findRequiredView(source, R.id.line_chart_container, "field 'mLineChart'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mLineChart", localView, view);
    }
    localView = finder.findRequiredView(source, R.id.total_usage, "field 'mTotalUsage'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mTotalUsage", localView, view);
    }
  }

  /**
   * Lists the same eight field names as inject, each set to null. A field added to or removed from
   * inject must be changed here too, or reset leaves a stale view reference behind.
   */
  public static void reset(AppDetailsActivity target, boolean view) {
    InjectUtils.setMember(target, target.getClass(), "mFirewallToggle", null, view);
    InjectUtils.setMember(target, target.getClass(), "mCompressLevelCombo", null, view);
    InjectUtils.setMember(target, target.getClass(), "mPickerType", null, view);
    InjectUtils.setMember(target, target.getClass(), "mDayPicker", null, view);
    InjectUtils.setMember(target, target.getClass(), "mMonthPicker", null, view);
    InjectUtils.setMember(target, target.getClass(), "mTimeline", null, view);
    InjectUtils.setMember(target, target.getClass(), "mLineChart", null, view);
    InjectUtils.setMember(target, target.getClass(), "mTotalUsage", null, view);
  }
}
