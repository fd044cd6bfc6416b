/*
 * Binds the about screen's views for the ButterKnife library. inject looks up three views by id in
 * source. It stores the QQ group box in the activity's mQQGroupBox field and attaches listeners
 * that call back into the target activity. The long-press listener passes on the activity's
 * boolean result. The two click listeners extend DebouncingOnClickListener, which ignores a click
 * that comes too soon after the previous one. reset clears only the stored field, so the listeners
 * stay on the views.
 */
package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import butterknife.internal.DebouncingOnClickListener;

import com.drarino.max.sdk.R;

public class DrarinoAboutActivity$$ViewInjector {
    public DrarinoAboutActivity$$ViewInjector() {
    }

    public static void inject(ButterKnife.Finder finder, DrarinoAboutActivity target, Object source, boolean optional) {
        // The description names the field and method bound to this id, and the finder uses it in
        // its error when the layout lacks the view.
        View view = finder.findRequiredView(source, R.id.drarino_qq_group, "field \'mQQGroupBox\' and method \'copyQQGroup\'");
        if(view != null) {
            InjectUtils.setMember(target, target.getClass(), "mQQGroupBox", view, optional);
            view.setOnLongClickListener(new CopyQQGroupListener(target));
        }
        view = finder.findRequiredView(source, R.id.drarino_eula_entrance, "method \'startEula\'");
        if(view != null) {
            view.setOnClickListener(new StartEulaListener(target));
        }
        view = finder.findRequiredView(source, R.id.drarino_faq_entrance, "method \'startFaq\'");
        if(view != null) {
            view.setOnClickListener(new StartFaqListener(target));
        }
    }

    public static void reset(DrarinoAboutActivity target, boolean optional) {
        // mQQGroupBox is the only field bound here, so it is the only one nulled; optional is
        // passed through to setMember unchanged.
        InjectUtils.setMember(target, target.getClass(), "mQQGroupBox", null, optional);
    }

    static final class CopyQQGroupListener implements View.OnLongClickListener {
        final DrarinoAboutActivity activity;

        CopyQQGroupListener(DrarinoAboutActivity aboutActivity) {
            activity = aboutActivity;
        }

        @Override
        public final boolean onLongClick(View view) {
            // The returned value tells Android whether the long press was consumed, and
            // copyQQGroup returns true every time.
            return activity.copyQQGroup();
        }
    }

    static final class StartEulaListener extends DebouncingOnClickListener {
        final DrarinoAboutActivity activity;

        StartEulaListener(DrarinoAboutActivity aboutActivity) {
            activity = aboutActivity;
        }

        @Override
        public final void doClick(View view) {
            activity.startEula();
        }
    }

    static final class StartFaqListener extends DebouncingOnClickListener {
        final DrarinoAboutActivity activity;

        StartFaqListener(DrarinoAboutActivity aboutActivity) {
            activity = aboutActivity;
        }

        @Override
        public final void doClick(View view) {
            activity.startFaq();
        }
    }
}
