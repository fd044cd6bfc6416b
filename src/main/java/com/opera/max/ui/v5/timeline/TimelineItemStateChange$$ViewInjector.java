/*
 * Binds the five child views of TimelineItemStateChange, each found by its layout id, into fields
 * whose names are given as strings.
 */
package com.opera.max.ui.v5.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class TimelineItemStateChange$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, TimelineItemStateChange target, Object source, boolean isExtension) {
    View view;
    // Each lookup is done in field order: stamp, segment, icon, title, prompt. Every view is
    // assigned only when the finder returns a non-null view.
    view = finder.findRequiredView(source, R.id.v2_timeline_item_state_change_stamp, "field 'mStamp'");
    if (view != null)
      InjectUtils.setMember(target, target.getClass(), "mStamp", view, isExtension);

    view = finder.findRequiredView(source, R.id.v2_timeline_item_segment, "field 'mSegment'");
    if (view != null)
      InjectUtils.setMember(target, target.getClass(), "mSegment", view, isExtension);

    view = finder.findRequiredView(source, R.id.v2_timeline_item_state_change_icon, "field 'mImage'");
    if (view != null)
      InjectUtils.setMember(target, target.getClass(), "mImage", view, isExtension);

    view = finder.findRequiredView(source, R.id.v2_timeline_item_state_change_title, "field 'mTitle'");
    if (view != null)
      InjectUtils.setMember(target, target.getClass(), "mTitle", view, isExtension);

    view = finder.findRequiredView(source, R.id.v2_timeline_item_state_change_prompt, "field 'mPrompt'");
    if (view != null)
      InjectUtils.setMember(target, target.getClass(), "mPrompt", view, isExtension);

  }

  /**
   * Sets all five fields back to null, mirroring inject. The string names must stay in step with
   * the fields in TimelineItemStateChange.
   */
  public static void reset(TimelineItemStateChange target, boolean _finalize) {
    InjectUtils.setMember(target, target.getClass(), "mStamp", null, _finalize);

    InjectUtils.setMember(target, target.getClass(), "mSegment", null, _finalize);

    InjectUtils.setMember(target, target.getClass(), "mImage", null, _finalize);

    InjectUtils.setMember(target, target.getClass(), "mTitle", null, _finalize);

    InjectUtils.setMember(target, target.getClass(), "mPrompt", null, _finalize);

  }

}
