/*
 * Binds ActivityAdvert's views for ButterKnife. inject finds the ad image and the skip button in
 * the given source and stores them in the target's mContent and mTimeCountDown fields. It also
 * wires the skip button's click to onClickSkip, and reset sets both fields back to null.
 */
package com.opera.max.ui.v5.advert;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import butterknife.internal.DebouncingOnClickListener;

import com.drarino.max.sdk.R;

public class ActivityAdvert$$ViewInjector
{

    public static void inject(ButterKnife.Finder finder, final ActivityAdvert target, Object source, boolean flag)
    {
        View obj = finder.findRequiredView(source, R.id.iv_advert, "field 'mContent'");
        if(obj != null)
            InjectUtils.setMember(target, target.getClass(), "mContent", obj, flag);
        obj = finder.findRequiredView(source, R.id.bt_skip, "field 'mTimeCountDown' and method 'onClickSkip'");
        if(obj != null)
        {
            InjectUtils.setMember(target, target.getClass(), "mTimeCountDown", obj, flag);
            obj.setOnClickListener(new SkipClickListener(target));
        }
    }

    public static void reset(ActivityAdvert activityadvert, boolean flag)
    {
        InjectUtils.setMember(activityadvert, activityadvert.getClass(), "mContent", null, flag);
        InjectUtils.setMember(activityadvert, activityadvert.getClass(), "mTimeCountDown", null, flag);
    }

    /**
     * Uses ButterKnife's debouncing listener, which drops clicks that arrive in quick succession,
     * and forwards each accepted click to the activity's onClickSkip.
     */
    static final class SkipClickListener extends DebouncingOnClickListener {
      final ActivityAdvert target;

      SkipClickListener(ActivityAdvert activityadvert) {
        super();
        target = activityadvert;
      }

      @Override
      public final void doClick(View view) {
        target.onClickSkip(view);
      }
    }
}
