/*
 * Binds four views of SavingsRankingActivity's layout into its fields and wires the used/saved
 * switch. inject finds each view by id through the finder and stores it with InjectUtils.setMember
 * under the field's name, so each string must match a field declared in SavingsRankingActivity;
 * reset sets the same four fields back to null. Check changes on the switch are forwarded to
 * openSavingsRankings.
 */
package com.opera.max.ui.v5;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class SavingsRankingActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, SavingsRankingActivity activity, Object source, final boolean debug) {
        View view = finder.findRequiredView(source, R.id.v2_card_apps_usage, "field 'mAppsUsageCard'");
        // A null from the finder leaves the field unchanged and skips the rest of that binding.
        if (view != null) {
            InjectUtils.setMember(activity, activity.getClass(), "mAppsUsageCard", view, debug);
        }

        view = finder.findRequiredView(source, R.id.pie_chart, "field 'mPieChart'");
        if (view != null) {
            InjectUtils.setMember(activity, activity.getClass(), "mPieChart", view, debug);
        }

        // The description string names both the field and the handler method that this view feeds.
        view = finder.findRequiredView(source, R.id.used_saved_switching, "field 'mSwitcher' and method 'openSavingsRankings'");
        if (view != null) {
            InjectUtils.setMember(activity, activity.getClass(), "mSwitcher", view, debug);
            ((CompoundButton) view).setOnCheckedChangeListener(new RankingsSwitchListener(activity));
        }

        view = finder.findRequiredView(source, R.id.data_usage, "field 'mUsageView'");
        if (view != null) {
            InjectUtils.setMember(activity, activity.getClass(), "mUsageView", view, debug);
        }
    }

    /**
     * Clears the fields so the activity holds no views after unbinding; it takes no finder because
     * nothing is looked up.
     */
    public static void reset(SavingsRankingActivity activity, boolean debug) {
        InjectUtils.setMember(activity, activity.getClass(), "mAppsUsageCard", null, debug);
        InjectUtils.setMember(activity, activity.getClass(), "mPieChart", null, debug);
        InjectUtils.setMember(activity, activity.getClass(), "mSwitcher", null, debug);
        InjectUtils.setMember(activity, activity.getClass(), "mUsageView", null, debug);
    }

    static final class RankingsSwitchListener
            implements android.widget.CompoundButton.OnCheckedChangeListener {
        final SavingsRankingActivity activity;

        RankingsSwitchListener(SavingsRankingActivity rankingActivity) {
            activity = rankingActivity;
        }

        @Override
        public final void onCheckedChanged(CompoundButton button, boolean checked) {
            activity.openSavingsRankings(button, checked);
        }
    }
}
