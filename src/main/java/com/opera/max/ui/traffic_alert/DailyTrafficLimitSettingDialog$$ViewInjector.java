/*
 * Binds DailyTrafficLimitSettingDialog's views and click handlers for ButterKnife. inject first
 * runs the ConfirmDialog injector, then finds each view by resource id. It stores each view in the
 * dialog field of the given name through InjectUtils.setMember, passing bind through unchanged.
 * ratio_container is both stored and given a click listener; input_container only gets a listener.
 * reset mirrors inject: it resets the ConfirmDialog part, then writes null to the same seven
 * fields.
 */
package com.opera.max.ui.traffic_alert;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import butterknife.internal.DebouncingOnClickListener;

import com.opera.max.ui.v5.ConfirmDialog$$ViewInjector;
import com.drarino.max.sdk.R;

public class DailyTrafficLimitSettingDialog$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, DailyTrafficLimitSettingDialog target, Object source, boolean bind) {
        // The base dialog's views, such as its OK button, are bound before this class's own views.
        ConfirmDialog$$ViewInjector.inject(finder, target, source, bind);
        // The third argument is a description used by the finder; it names the field, and for
        // click targets also the method.
        View view = finder.findRequiredView(source, R.id.ratio_title, "field 'mRatioTitle'");
        // When the finder yields no view, nothing is stored for this field.
        if (view != null) {
            InjectUtils.setMember(target, target.getClass(), "mRatioTitle", view, bind);
        }
        View view2 = finder.findRequiredView(source, R.id.ratio_disable_title, "field 'mRatioDisableTitle'");
        if (view2 != null) {
            InjectUtils.setMember(target, target.getClass(), "mRatioDisableTitle", view2, bind);
        }
        // This view is stored and also wired to onClickRatioContainer through a debounced
        // listener.
        View view3 = finder.findRequiredView(source, R.id.ratio_container, "field 'mRatioContainer' and method 'onClickRatioContainer'");
        if (view3 != null) {
            InjectUtils.setMember(target, target.getClass(), "mRatioContainer", view3, bind);
            view3.setOnClickListener(new RatioContainerClickListener(target));
        }
        View view4 = finder.findRequiredView(source, R.id.ratio_checker, "field 'mRatioChecker'");
        if (view4 != null) {
            InjectUtils.setMember(target, target.getClass(), "mRatioChecker", view4, bind);
        }
        View view5 = finder.findRequiredView(source, R.id.input_checker, "field 'mInputChecker'");
        if (view5 != null) {
            InjectUtils.setMember(target, target.getClass(), "mInputChecker", view5, bind);
        }
        View view6 = finder.findRequiredView(source, R.id.limit_setting, "field 'mLimitSetting'");
        if (view6 != null) {
            InjectUtils.setMember(target, target.getClass(), "mLimitSetting", view6, bind);
        }
        View view7 = finder.findRequiredView(source, R.id.ratio, "field 'mSeekbar'");
        if (view7 != null) {
            InjectUtils.setMember(target, target.getClass(), "mSeekbar", view7, bind);
        }
        // Only a listener is attached here; the dialog has no field for this view, so reset has
        // nothing to clear.
        View view8 = finder.findRequiredView(source, R.id.input_container, "method 'onClickInputContainer'");
        if (view8 != null) {
            view8.setOnClickListener(new InputContainerClickListener(target));
        }
    }

    /**
     * The field names must match those in inject, or a view would stay referenced after reset.
     */
    public static void reset(DailyTrafficLimitSettingDialog target, boolean bind) {
        ConfirmDialog$$ViewInjector.reset(target, bind);
        InjectUtils.setMember(target, target.getClass(), "mRatioTitle", null, bind);
        InjectUtils.setMember(target, target.getClass(), "mRatioDisableTitle", null, bind);
        InjectUtils.setMember(target, target.getClass(), "mRatioContainer", null, bind);
        InjectUtils.setMember(target, target.getClass(), "mRatioChecker", null, bind);
        InjectUtils.setMember(target, target.getClass(), "mInputChecker", null, bind);
        InjectUtils.setMember(target, target.getClass(), "mLimitSetting", null, bind);
        InjectUtils.setMember(target, target.getClass(), "mSeekbar", null, bind);
    }

    /**
     * Forwards a debounced click on the ratio container to the dialog's onClickRatioContainer.
     */
    static final class RatioContainerClickListener extends DebouncingOnClickListener {
        final DailyTrafficLimitSettingDialog dialog;

        RatioContainerClickListener(DailyTrafficLimitSettingDialog dialog) {
            super();
            this.dialog = dialog;
        }

        @Override
        public final void doClick(View view) {
            this.dialog.onClickRatioContainer();
        }
    }

    /**
     * Forwards a debounced click on the input container to the dialog's onClickInputContainer.
     */
    static final class InputContainerClickListener extends DebouncingOnClickListener {
        final DailyTrafficLimitSettingDialog dialog;

        InputContainerClickListener(DailyTrafficLimitSettingDialog dialog) {
            super();
            this.dialog = dialog;
        }

        @Override
        public final void doClick(View view) {
            this.dialog.onClickInputContainer();
        }
    }
}
