/*
 * Binds views from MainActivity's layout to its fields and click handlers, and can clear those
 * fields again. inject looks up each view id through the ButterKnife Finder, one after another in
 * a fixed sequence. It stores each view it finds into the activity field whose name is given as a
 * string, using InjectUtils.setMember. For three of those views it also attaches a listener that
 * forwards clicks to an activity method. reset writes null into every field that inject sets, and
 * is meant to be called once the views are no longer needed.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import butterknife.internal.DebouncingOnClickListener;

import com.drarino.max.sdk.R;

public class MainActivity$$ViewInjector {
  /**
   * A view that comes back null leaves its field unchanged and gets no listener. The debug flag is
   * only passed through to setMember. Each field-name string must match a field declared on the
   * activity's class, so renaming a field there means changing the string here as well.
   */
  public static void inject(ButterKnife.Finder finder, final MainActivity activity, Object source, boolean debug) {
    View view;
    // The third argument names the field and the handler that depend on this view, for the
    // Finder's use.
    view = finder.findRequiredView(source, R.id.v5_bt_more, "field 'mPopAnchorView' and method 'onClickMore'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mPopAnchorView", view, debug);
      // The listener keeps the final activity reference and passes the clicked view to
      // onClickMore. As a DebouncingOnClickListener, it drops a repeat click that follows the
      // previous one too quickly.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View v
          ) {
            activity.onClickMore(v);
          }
        });
    }
    view = finder.findRequiredView(source, R.id.v5_drawer_layout, "field 'mDrawerView'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mDrawerView", view, debug);
    }
    view = finder.findRequiredView(source, R.id.handle, "field 'mHandle'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mHandle", view, debug);
    }
    view = finder.findRequiredView(source, R.id.v5_bt_save_operation, "field 'mSaveOperationBt' and method 'onClickSaveOnOffButton'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mSaveOperationBt", view, debug);
      // Same pattern as above: clicks on the save button go to onClickSaveOnOffButton.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View v
          ) {
            activity.onClickSaveOnOffButton(v);
          }
        });
    }
    view = finder.findRequiredView(source, R.id.v5_home_center, "field 'mHomeCenterView'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mHomeCenterView", view, debug);
    }
    view = finder.findRequiredView(source, R.id.v5_frame_top_head, "field 'mAnimEleTopHead'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mAnimEleTopHead", view, debug);
    }
    view = finder.findRequiredView(source, R.id.v5_frame_top_tail, "field 'mAnimEleTopTail'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mAnimEleTopTail", view, debug);
    }
    view = finder.findRequiredView(source, R.id.v5_wave_view, "field 'mWaveView'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mWaveView", view, debug);
    }
    view = finder.findRequiredView(source, R.id.v5_bt_usercenter, "field 'mUsercenterBt' and method 'onClickUserCenter'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mUsercenterBt", view, debug);
      // Clicks on the user-center button go to onClickUserCenter.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View v
          ) {
            activity.onClickUserCenter(v);
          }
        });
    }
    view = finder.findRequiredView(source, R.id.v5_bt_usercenter_icon, "field 'mUsercenterIcon'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mUsercenterIcon", view, debug);
    }
    view = finder.findRequiredView(source, R.id.v5_bt_red_package_icon, "field 'mRedPackageIcon'");
    if (view != null) {
      InjectUtils.setMember(activity, activity.getClass(), "mRedPackageIcon", view, debug);
    }
  }

  /**
   * Nulls the same eleven fields that inject fills, using the same names. Click listeners already
   * set on the views stay attached.
   */
  public static void reset(MainActivity activity, boolean debug) {
    InjectUtils.setMember(activity, activity.getClass(), "mPopAnchorView", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mDrawerView", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mHandle", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mSaveOperationBt", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mHomeCenterView", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mAnimEleTopHead", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mAnimEleTopTail", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mWaveView", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mUsercenterBt", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mUsercenterIcon", null, debug);
    InjectUtils.setMember(activity, activity.getClass(), "mRedPackageIcon", null, debug);
  }
}
