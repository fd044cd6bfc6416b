package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class DrarinoAboutActivity$$ViewInjector {
    public DrarinoAboutActivity$$ViewInjector() {
    }

    /**
     * Binds the QQ group box field and its long-press handler, plus the EULA and FAQ tap handlers.
     * Each description string names the member that needs the view.
     */
    public static void inject(ButterKnife.Finder finder, DrarinoAboutActivity target, Object source, boolean optional) {
        View view = finder.findRequiredView(source, R.id.drarino_qq_group, "field \'mQQGroupBox\' and method \'copyQQGroup\'");
        if(view != null) {
            InjectUtils.setMember(target, target.getClass(), "mQQGroupBox", view, optional);
            view.setOnLongClickListener(new DrarinoAboutActivity$$ViewInjector$1(target));
        }
        view = finder.findRequiredView(source, R.id.drarino_eula_entrance, "method \'startEula\'");
        if(view != null) {
            view.setOnClickListener(new DrarinoAboutActivity$$ViewInjector$2(target));
        }
        view = finder.findRequiredView(source, R.id.drarino_faq_entrance, "method \'startFaq\'");
        if(view != null) {
            view.setOnClickListener(new DrarinoAboutActivity$$ViewInjector$3(target));
        }
    }

    /**
     * Clears only the mQQGroupBox field; the listeners stay on the views.
     */
    public static void reset(DrarinoAboutActivity target, boolean optional) {
        InjectUtils.setMember(target, target.getClass(), "mQQGroupBox", null, optional);
    }
}
