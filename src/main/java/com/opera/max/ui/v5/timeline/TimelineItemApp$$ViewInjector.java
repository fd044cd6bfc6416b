/*
 * Attaches the thirteen child views of a TimelineItemApp row to that row's private fields, and
 * detaches them again. inject looks each view up by resource id inside source, so it can only
 * succeed once the row's layout has been inflated; TimelineItemApp calls it from onFinishInflate.
 * Both methods address the fields by their string names through InjectUtils.setMember. Renaming a
 * field in TimelineItemApp therefore means changing the matching name here in both inject and
 * reset.
 */
package com.opera.max.ui.v5.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class TimelineItemApp$$ViewInjector {
  /**
   * Repeats one find-then-store step for every field. The finder resolves the id inside source,
   * and the quoted text names the field being looked up. The framework flag is passed unchanged to
   * each setMember call.
   */
  public static void inject(ButterKnife.Finder finder, final TimelineItemApp target, Object source, boolean framework) {
    View view;
    view = finder.findRequiredView(source, R.id.v2_timeline_item_stamp_time_top, "field 'mStampTop'");
    // When the finder returns no view, the field keeps whatever value it already had and is not
    // overwritten with null.
    if (view != null) {
      // The field is searched for on target's runtime class, which is what target.getClass()
      // returns, not on a fixed TimelineItemApp class literal.
      InjectUtils.setMember(target, target.getClass(), "mStampTop", view, framework);
    }
    view = finder.findRequiredView(source, R.id.v2_timeline_item_stamp_time_center, "field 'mStampCenter'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mStampCenter", view, framework);
    }
    view = finder.findRequiredView(source, R.id.v2_timeline_item_stamp_time_bottom, "field 'mStampBottom'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mStampBottom", view, framework);
    }
    view = finder.findRequiredView(source, R.id.v2_timeline_item_app_duration, "field 'mDuration'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mDuration", view, framework);
    }
    view = finder.findRequiredView(source, R.id.v2_timeline_item_segment, "field 'mSegment'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mSegment", view, framework);
    }
    view = finder.findRequiredView(source, R.id.v2_timeline_item_app_icon, "field 'mIcon'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mIcon", view, framework);
    }
    view = finder.findRequiredView(source, R.id.v2_timeline_item_app_name, "field 'mName'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mName", view, framework);
    }
    view = finder.findRequiredView(source, R.id.v2_timeline_item_app_strips, "field 'mStrips'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mStrips", view, framework);
    }
    view = finder.findRequiredView(source, R.id.v2_timeline_item_app_usage, "field 'mUsageText'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mUsageText", view, framework);
    }
    view = finder.findRequiredView(source, R.id.v2_timeline_item_app_savings, "field 'mSavingsText'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mSavingsText", view, framework);
    }
    view = finder.findRequiredView(source, R.id.v2_timeline_item_app_savings_label, "field 'mSavingsLabel'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mSavingsLabel", view, framework);
    }
    view = finder.findRequiredView(source, R.id.v2_timeline_item_app_savings_pending_label, "field 'mSavingsPendingLabel'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mSavingsPendingLabel", view, framework);
    }
    // This progress bar is the one injected view that gets more setup right after injection:
    // TimelineItemApp.onFinishInflate sets its indeterminate drawable.
    view = finder.findRequiredView(source, R.id.v2_timeline_item_app_pending_progress, "field 'mPendingVideoStatsProgress'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mPendingVideoStatsProgress", view, framework);
    }
  }

  /**
   * Clears every field that inject sets, in the same order. A field added to inject needs a
   * matching null assignment here, or the row keeps that view reference after reset.
   */
  public static void reset(TimelineItemApp target, boolean framework) {
    InjectUtils.setMember(target, target.getClass(), "mStampTop", null, framework);
    InjectUtils.setMember(target, target.getClass(), "mStampCenter", null, framework);
    InjectUtils.setMember(target, target.getClass(), "mStampBottom", null, framework);
    InjectUtils.setMember(target, target.getClass(), "mDuration", null, framework);
    InjectUtils.setMember(target, target.getClass(), "mSegment", null, framework);
    InjectUtils.setMember(target, target.getClass(), "mIcon", null, framework);
    InjectUtils.setMember(target, target.getClass(), "mName", null, framework);
    InjectUtils.setMember(target, target.getClass(), "mStrips", null, framework);
    InjectUtils.setMember(target, target.getClass(), "mUsageText", null, framework);
    InjectUtils.setMember(target, target.getClass(), "mSavingsText", null, framework);
    InjectUtils.setMember(target, target.getClass(), "mSavingsLabel", null, framework);
    InjectUtils.setMember(target, target.getClass(), "mSavingsPendingLabel", null, framework);
    InjectUtils.setMember(target, target.getClass(), "mPendingVideoStatsProgress", null, framework);
  }
}
