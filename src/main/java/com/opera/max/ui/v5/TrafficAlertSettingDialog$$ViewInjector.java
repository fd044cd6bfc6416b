/*
 * Binds the slider and the threshold text of the traffic alert dialog by id, after running the
 * parent dialog's injector, and sets both fields back to null in reset. Fields are assigned by
 * name through InjectUtils, so each name string must match the field declared in the dialog class.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class TrafficAlertSettingDialog$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.opera.max.ui.v5.TrafficAlertSettingDialog target, Object source, boolean debug) {
        // Parent bindings go first, so the base dialog's own views are bound as well.
        com.opera.max.ui.v5.ConfirmDialog$$ViewInjector.inject(finder, target, source, debug);
        View view;
        // The description string names the field for the error text when the view is not found.
        view = finder.findRequiredView(source, R.id.slider, "field 'mSeekBar'");
        if (view != null) {
            InjectUtils.setMember(target, target.getClass(), "mSeekBar", view, debug);
        }
        view = finder.findRequiredView(source, R.id.threshold, "field 'mThresholdView'");
        if (view != null) {
            InjectUtils.setMember(target, target.getClass(), "mThresholdView", view, debug);
        }
    }

    public static void reset(com.opera.max.ui.v5.TrafficAlertSettingDialog target, boolean debug) {
        com.opera.max.ui.v5.ConfirmDialog$$ViewInjector.reset(target, debug);
        InjectUtils.setMember(target, target.getClass(), "mSeekBar", null, debug);
        InjectUtils.setMember(target, target.getClass(), "mThresholdView", null, debug);
    }
}
