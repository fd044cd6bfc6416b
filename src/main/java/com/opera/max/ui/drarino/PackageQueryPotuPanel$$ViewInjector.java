/*
 * Binds the two text views of a PackageQueryPotuPanel: inject looks each one up by resource id
 * through the given finder and stores it into the named private field with InjectUtils, and reset
 * sets both fields back to null.
 */
package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class PackageQueryPotuPanel$$ViewInjector {
    public static void inject(Finder finder, PackageQueryPotuPanel target, Object source, boolean isInit) {
        View view;
        view = finder.findRequiredView(source, R.id.package_usage_total, "field 'mTotalUsageTextView'");
        // A view that comes back null leaves its field untouched instead of overwriting it.
        if (view != null) {
            InjectUtils.setMember(target, target.getClass(), "mTotalUsageTextView", view, isInit);
        }
        view = finder.findRequiredView(source, R.id.operator_province_view, "field 'mOperatorProvinceView'");
        if (view != null) {
            InjectUtils.setMember(target, target.getClass(), "mOperatorProvinceView", view, isInit);
        }
    }

    public static void reset(PackageQueryPotuPanel target, boolean isInit) {
        InjectUtils.setMember(target, target.getClass(), "mTotalUsageTextView", null, isInit);
        InjectUtils.setMember(target, target.getClass(), "mOperatorProvinceView", null, isInit);
    }
}
