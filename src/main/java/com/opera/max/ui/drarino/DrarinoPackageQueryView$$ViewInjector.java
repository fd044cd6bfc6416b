/*
 * Binds the views of a DrarinoPackageQueryView to its fields by id, and later clears them. inject
 * looks up eight required views from the source and stores each one in the target under a field
 * name given as a string. reset writes null into the same eight fields. Both methods and the
 * target's declarations must list the same names, because setMember finds each field by its string
 * name.
 */
package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class DrarinoPackageQueryView$$ViewInjector {
  /**
   * Each view is looked up and written into the named field through InjectUtils.setMember, which
   * also reaches the private fields. Assignment happens only for a non-null result, and the name
   * strings must match the declarations in DrarinoPackageQueryView.
   */
  public static void inject(Finder finder, final com.opera.max.ui.drarino.DrarinoPackageQueryView target, Object source, boolean debug) {
    View manualQueryView;
    // The third argument names the field in the message findRequiredView reports when the id is
    // not found in the source.
    manualQueryView
        = finder.findRequiredView(source, R.id.package_manual_query, "field 'mManualQueryButton'");
    if (manualQueryView != null) {
      InjectUtils.setMember(target, target.getClass(), "mManualQueryButton", manualQueryView, debug);
    }
    View reportView;
    reportView
        = finder.findRequiredView(source, R.id.package_usage_report, "field 'mPackageReportButton'");
    if (reportView != null) {
      InjectUtils.setMember(target, target.getClass(), "mPackageReportButton", reportView, debug);
    }
    View packageQueryHintTextView;
    packageQueryHintTextView
        = finder.findRequiredView(source, R.id.package_query_hint, "field 'mPackageQueryHintTextView'");
    if (packageQueryHintTextView != null) {
      InjectUtils.setMember(target, target.getClass(), "mPackageQueryHintTextView", packageQueryHintTextView, debug);
    }
    View packageQueryDateTextView;
    packageQueryDateTextView
        = finder.findRequiredView(source, R.id.package_usage_query_date, "field 'mPackageQueryDateTextView'");
    if (packageQueryDateTextView != null) {
      InjectUtils.setMember(target, target.getClass(), "mPackageQueryDateTextView", packageQueryDateTextView, debug);
    }
    View alertButtonConainer;
    // The string must match the declared field name exactly as it is spelled there, because the
    // field is found by that name.
    alertButtonConainer
        = finder.findRequiredView(source, R.id.package_usage_buttons_container, "field 'mAlertButtonConainer'");
    if (alertButtonConainer != null) {
      InjectUtils.setMember(target, target.getClass(), "mAlertButtonConainer", alertButtonConainer, debug);
    }
    View viewPager;
    viewPager
        = finder.findRequiredView(source, R.id.pkg_query_pager, "field 'mViewPager'");
    if (viewPager != null) {
      InjectUtils.setMember(target, target.getClass(), "mViewPager", viewPager, debug);
    }
    View tabIndicator;
    tabIndicator
        = finder.findRequiredView(source, R.id.pkg_query_pager_indicator, "field 'mTabIndicator'");
    if (tabIndicator != null) {
      InjectUtils.setMember(target, target.getClass(), "mTabIndicator", tabIndicator, debug);
    }
    View panelContainer;
    panelContainer
        = finder.findRequiredView(source, R.id.pkg_query_panel_container, "field 'mPanelContainer'");
    if (panelContainer != null) {
      InjectUtils.setMember(target, target.getClass(), "mPanelContainer", panelContainer, debug);
    }
  }

  /**
   * Writes null into the same eight fields that inject sets, without looking up any views. A field
   * added to inject needs a matching line here, or it keeps its old view after reset.
   */
  public static void reset(com.opera.max.ui.drarino.DrarinoPackageQueryView target, boolean debug) {
    InjectUtils.setMember(target, target.getClass(), "mManualQueryButton", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mPackageReportButton", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mPackageQueryHintTextView", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mPackageQueryDateTextView", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mAlertButtonConainer", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mViewPager", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mTabIndicator", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mPanelContainer", null, debug);
  }
}
