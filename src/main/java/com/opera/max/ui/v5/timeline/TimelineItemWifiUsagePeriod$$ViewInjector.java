/*
 * Binds the single message TextView of TimelineItemWifiUsagePeriod by layout id. The field is
 * named by a string that must match the field itself.
 */
package com.opera.max.ui.v5.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class TimelineItemWifiUsagePeriod$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, TimelineItemWifiUsagePeriod target, Object source, boolean isExtension) {
    View view;
    view = finder.findRequiredView(source, R.id.v2_timeline_item_wifi_message, "field 'mMessage'");
    if (view != null)
      InjectUtils.setMember(target, target.getClass(), "mMessage", view, isExtension);

  }

  /**
   * Sets mMessage back to null.
   */
  public static void reset(TimelineItemWifiUsagePeriod target, boolean _finalize) {
    InjectUtils.setMember(target, target.getClass(), "mMessage", null, _finalize);

  }

}
