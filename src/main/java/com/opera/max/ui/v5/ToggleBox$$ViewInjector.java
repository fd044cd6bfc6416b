/*
 * Binds the title, subtitle and toggle views of ToggleBox's inflated layout into its fields by
 * field name through InjectUtils.setMember, and reset sets those three fields back to null. Each
 * name string must match a field declared in ToggleBox.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class ToggleBox$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, ToggleBox activity, Object source, boolean debug) {
        View view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
        // A view the finder does not return leaves its field unchanged.
        if (view != null) {
            InjectUtils.setMember(activity, activity.getClass(), "mTitleView", view, debug);
        }

        view = finder.findRequiredView(source, R.id.sub_title, "field 'mSubTitleView'");
        if (view != null) {
            InjectUtils.setMember(activity, activity.getClass(), "mSubTitleView", view, debug);
        }

        view = finder.findRequiredView(source, R.id.toggle, "field 'mToggleBtn'");
        if (view != null) {
            InjectUtils.setMember(activity, activity.getClass(), "mToggleBtn", view, debug);
        }
    }

    public static void reset(ToggleBox activity, boolean debug) {
        InjectUtils.setMember(activity, activity.getClass(), "mTitleView", null, debug);
        InjectUtils.setMember(activity, activity.getClass(), "mSubTitleView", null, debug);
        InjectUtils.setMember(activity, activity.getClass(), "mToggleBtn", null, debug);
    }
}
