/*
 * Binds a PackageQueryProgressPage: inject looks up the progress frame, the animation view and the
 * progress ring by resource id and writes each into its private field by name through InjectUtils,
 * and reset nulls all three.
 */
package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class PackageQueryProgressPage$$ViewInjector {
    /**
     * Each lookup passes a field description along with the id; a null result skips the assignment
     * for that field.
     */
    public static void inject(Finder finder, PackageQueryProgressPage target, Object source, boolean isInit) {
        View view;
        view = finder.findRequiredView(source, R.id.frame_ring, "field 'mProgressFrame'");
        if (view != null) {
            InjectUtils.setMember(target, target.getClass(), "mProgressFrame", view, isInit);
        }
        view = finder.findRequiredView(source, R.id.package_usage_animation_view, "field 'mProgressAnimationView'");
        if (view != null) {
            InjectUtils.setMember(target, target.getClass(), "mProgressAnimationView", view, isInit);
        }
        view = finder.findRequiredView(source, R.id.package_usage_progress_ring, "field 'mProgressRing'");
        if (view != null) {
            InjectUtils.setMember(target, target.getClass(), "mProgressRing", view, isInit);
        }
    }

    /**
     * The field names here must match the declared field names in PackageQueryProgressPage,
     * because InjectUtils assigns by name.
     */
    public static void reset(PackageQueryProgressPage target, boolean isInit) {
        InjectUtils.setMember(target, target.getClass(), "mProgressFrame", null, isInit);
        InjectUtils.setMember(target, target.getClass(), "mProgressAnimationView", null, isInit);
        InjectUtils.setMember(target, target.getClass(), "mProgressRing", null, isInit);
    }
}
