/*
 * Binds views from the settings layout onto the fields and click handlers of SettingsActivity, and
 * later clears those fields. inject looks up each id through the supplied finder. It writes the
 * found view into an activity field, named by a string, through InjectUtils.setMember. For
 * clickable rows it also attaches a DebouncingOnClickListener that calls a no-argument method on
 * the activity. reset writes null into the same fourteen fields and leaves the listeners on the
 * views. Because fields are matched by their string names, renaming a field in SettingsActivity
 * means changing the matching string here as well.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import butterknife.internal.DebouncingOnClickListener;

import com.drarino.max.sdk.R;

public class SettingsActivity$$ViewInjector {
  /**
   * Runs the bindings one after another against the root given as source. Each binding is skipped
   * when the lookup gives null. The quoted description passed with each id names the field and
   * method the view is meant for, for use in the finder's error message. The debug flag is handed
   * through unchanged to every setMember call.
   */
  public static void inject(ButterKnife.Finder finder, final com.opera.max.ui.v5.SettingsActivity activity, Object source, boolean debug) {
    View view;
    // Passes the runtime class of the activity, not SettingsActivity.class, as the class on which
    // the named field is looked up.
    view = finder.findRequiredView(source, R.id.show_notification, "field 'mSwitchNotification'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mSwitchNotification", view, debug);
    }
    view = finder.findRequiredView(source, R.id.bypass_vpn, "field 'mSwitchBypassVpn'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mSwitchBypassVpn", view, debug);
    }
    view = finder.findRequiredView(source, R.id.show_free_wifi_notification, "field 'mFreeWifiNotification'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mFreeWifiNotification", view, debug);
    }
    view = finder.findRequiredView(source, R.id.show_daily_traffic_limit_notification, "field 'mSwitchDailyLimit'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mSwitchDailyLimit", view, debug);
    }
    // This row fills a field and also gets a click handler; the field is assigned before the
    // listener is attached.
    view = finder.findRequiredView(source, R.id.daily_traffic_limit_setting_entrance, "field 'mDailyLimitEditorEntrance' and method 'onClickDailyTrafficLimitEditorEntrance'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mDailyLimitEditorEntrance", view, debug);
      // DebouncingOnClickListener lets a rapid double tap reach the activity method only once.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          // The clicked view v is ignored because the activity's handlers take no arguments.
          @Override public void doClick(
            View v
          ) {
            activity.onClickDailyTrafficLimitEditorEntrance();
          }
        });
    }
    view = finder.findRequiredView(source, R.id.flo_win_show_mode, "field 'mFloWinShowMode' and method 'onClickFloWinShowMode'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mFloWinShowMode", view, debug);
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View v
          ) {
            activity.onClickFloWinShowMode();
          }
        });
    }
    view = finder.findRequiredView(source, R.id.flo_win_show_style, "field 'mFloWinShowStyle' and method 'onClickFloWinShowStyle'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mFloWinShowStyle", view, debug);
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View v
          ) {
            activity.onClickFloWinShowStyle();
          }
        });
    }
    view = finder.findRequiredView(source, R.id.flo_win_new_settings, "field 'mFloWinNewSettings'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mFloWinNewSettings", view, debug);
    }
    view = finder.findRequiredView(source, R.id.v5_settings_flo_win_title, "field 'mFloWinSettingsTitle'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mFloWinSettingsTitle", view, debug);
    }
    view = finder.findRequiredView(source, R.id.v5_settings_flow_win_divider, "field 'mFloWinSettingsDivider'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mFloWinSettingsDivider", view, debug);
    }
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mContainer", view, debug);
    }
    view = finder.findRequiredView(source, R.id.advanced_title, "field 'mAdvancedTitle'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mAdvancedTitle", view, debug);
    }
    view = finder.findRequiredView(source, R.id.v5_settings_advanced_divider, "field 'mAdvancedDivider'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mAdvancedDivider", view, debug);
    }
    view = finder.findRequiredView(source, R.id.farme_notifier, "field 'mFrameNotifier'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mFrameNotifier", view, debug);
    }
    // About, compression level and firewall rows bind only a click method and no field, so reset
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.about_us, "method 'onClickAboutUs'");
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View v
          ) {
            activity.onClickAboutUs();
          }
        });
    }
    view = finder.findRequiredView(source, R.id.app_control_compress_level, "method 'onClickCompressLevel'");
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View v
          ) {
            activity.onClickCompressLevel();
          }
        });
    }
    view = finder.findRequiredView(source, R.id.firewall_entrance, "method 'onClickFirewallEntrance'");
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View v
          ) {
            activity.onClickFirewallEntrance();
          }
        });
    }
  }

  /**
   * Nulls every field that inject can assign, in the same order. Listeners set by inject stay on
   * their views, so a late click still calls the activity. debug is passed to setMember just as in
   * inject.
   */
  public static void reset(com.opera.max.ui.v5.SettingsActivity activity, boolean debug) {
    InjectUtils.setMember(activity, activity.getClass(), "mSwitchNotification", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mSwitchBypassVpn", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mFreeWifiNotification", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mSwitchDailyLimit", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mDailyLimitEditorEntrance", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mFloWinShowMode", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mFloWinShowStyle", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mFloWinNewSettings", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mFloWinSettingsTitle", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mFloWinSettingsDivider", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mContainer", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mAdvancedTitle", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mAdvancedDivider", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mFrameNotifier", null, debug);
  }
}
