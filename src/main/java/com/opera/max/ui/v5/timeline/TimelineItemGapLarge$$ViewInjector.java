/*
 * Attaches the single details TextView of a TimelineItemGapLarge to its mDetails field, found by
 * name through InjectUtils.setMember, and reset sets that field back to null. A view the finder
 * does not return leaves the field unchanged.
 */
package com.opera.max.ui.v5.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class TimelineItemGapLarge$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TimelineItemGapLarge target, Object source, boolean framework) {
    View view;
    view = finder.findRequiredView(source, R.id.v2_timeline_item_large_gap_details, "field 'mDetails'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mDetails", view, framework);
    }
  }

  public static void reset(TimelineItemGapLarge target, boolean framework) {
    InjectUtils.setMember(target, target.getClass(), "mDetails", null, framework);
  }
}
