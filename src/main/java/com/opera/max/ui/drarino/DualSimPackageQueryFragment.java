/*
 * Shows one package-query card (DrarinoPackageQueryView) per SIM slot and lets the user switch
 * between them. On a single-SIM device the lone card is the whole content; otherwise two tabs sit
 * above a container that stacks all cards, with only the selected slot's card visible. The
 * selection is restored from saved state or taken from the active slot, then changed by tab clicks
 * and reset by SIM reports arriving over EventBus. createContent registers for those reports and
 * releaseContent unregisters. Buy requests made before the cards exist are held in pendingActions
 * and replayed once createContent has built them.
 */
package com.opera.max.ui.drarino;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;

import butterknife.ButterKnife;

import com.opera.max.core.sim.SimManager;
import com.opera.max.core.sim.SimReportStub;
import com.opera.max.core.util.EventBus;
import com.opera.max.custom_views.DualSimTab;
import com.opera.max.ui.v2.BaseV2Fragment;
import com.drarino.max.sdk.R;

public final class DualSimPackageQueryFragment extends BaseV2Fragment {
    private View tabContainer;
    AnimatorSet slideAnimator;
    int selectedSlot;

    /**
     * One entry per slot, indexed by slot id, where -1 means nothing is queued; slot ids therefore
     * have to lie between 0 and the slot count minus one, as they also index queryViews and tabs.
     */
    private final int[] pendingActions = new int[SimManager.getInstance().getSlotIds().length];
    {
        Arrays.fill(pendingActions, -1);
    }
    final DrarinoPackageQueryView[] queryViews = new DrarinoPackageQueryView[SimManager.getInstance().getSlotIds().length];
    final DualSimTab[] tabs = new DualSimTab[SimManager.getInstance().getSlotIds().length];
    /**
     * A single listener serves every tab; each tab carries its slot index and card as view tags,
     * set in createContent.
     */
    private final SlotClickListener tabClickListener = new SlotClickListener(this, (byte) 0);

    @Override
    public final int getTitleId() {
        return R.string.v2_tab_title_query;
    }

    @Override
    public final int getIconId() {
        return R.drawable.query_tab_icon;
    }

    /**
     * Slides each card's query view up by dy times fraction, and its hint view by (top minus dy)
     * times fraction, so the hint view travels less. Example: dy 100, fraction 0.5, hint top 40
     * gives -50 and -30. Cards missing either view are skipped.
     */
    public final void animateTranslation(float dy, float fraction) {
        for (DrarinoPackageQueryView queryView : queryViews) {
            if (queryView != null) {
                View queryCard = queryView.getAnimQueryView();
                View hintCard = queryView.getAnimHintView();
                if (queryCard != null && hintCard != null) {
                    queryCard.setTranslationY(-dy * fraction);
                    hintCard.setTranslationY((-dy + hintCard.getTop()) * fraction);
                }
            }
        }
    }

    // Returns the first query view slot that does not hold the given view.
    final View findOtherQueryView(View current) {
        // With two slots this yields the other card; a null entry also counts as different and is
        // returned as is, and null comes back only when every entry is the given view.
        for (DrarinoPackageQueryView queryView : queryViews) {
            if (current != queryView) {
                return queryView;
            }
        }
        return null;
    }

    /**
     * Expects every tab to be set, which createContent does only on the dual-SIM path.
     */
    final void updateTabSelection() {
        for (int slotId : SimManager.getInstance().getSlotIds()) {
            tabs[slotId].setSelected(selectedSlot == slotId);
        }
    }

    final void startSlideAnimation(final View showView, final View hideView) {
        // Cancelling first keeps two cross-fades from fighting over the same alphas.
        cancelAnimation();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(hideView, "alpha", 0f);
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(showView, "alpha", 1f);
        // Both views must be visible for the fade to show; the end listener hides the unselected
        // one again.
        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.VISIBLE);
        // The set's 500 ms duration applies to both animators, so the hidden card fades out over
        // 0–500 ms while the shown card fades in over 250–750 ms.
        showAnimator.setStartDelay(250L);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // This listener also runs when the set is cancelled, so cancelAnimation leaves the
                // visibility settled as well.
                slideAnimator = null;
                // Passing false keeps the alpha the animators left and only fixes visibility and
                // stacking.
                updateQueryViewVisibility(false);
            }
        });
        animatorSet.setDuration(500L);
        animatorSet.playTogether(hideAnimator, showAnimator);
        slideAnimator = animatorSet;
        slideAnimator.start();
    }

    final void cancelAnimation() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
    }

    @Override
    protected final View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView;
        if (SimManager.getInstance().isSingleSim()) {
            // With one SIM no tabs are built, so tabContainer and tabs stay empty.
            contentView = createQueryView(SimManager.FIRST_SLOT, inflater, container);
            ButterKnife.inject(this, contentView);
        } else {
            contentView = inflater.inflate(R.layout.dual_sim_pkg_query_view, container, false);
            ButterKnife.inject(this, contentView);
            tabContainer = contentView.findViewById(R.id.pkg_query_view_tab_container);
            // Only two selectors exist, so the dual path builds cards for the first two slot ids.
            DualSimTab[] selectors = new DualSimTab[]{(DualSimTab) contentView.findViewById(R.id.slot0), (DualSimTab) contentView.findViewById(R.id.slot1)};
            ViewGroup viewsContainer = (ViewGroup) contentView.findViewById(R.id.views_container);
            for (int i = 0, selectorCount = selectors.length; i < selectorCount; i++) {
                DualSimTab selector = selectors[i];
                int slotId = SimManager.getInstance().getSlotIds()[i];
                DrarinoPackageQueryView queryView = createQueryView(slotId, inflater, container);
                // Full-size layout params (-1 is MATCH_PARENT) stack every card over the same
                // area, so visibility and bringToFront decide which one is shown.
                viewsContainer.addView(queryView, new FrameLayout.LayoutParams(-1, -1));
                selector.setOnClickListener(tabClickListener);
                // The slot-id tag holds the loop index i, while tabs and queryViews are indexed by
                // the slot id itself.
                selector.setTag(R.id.tag_key_slot_id, i);
                selector.setTag(R.id.tag_key_content_view, queryView);
                tabs[slotId] = selector;
            }
        }

        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState.
            selectedSlot = savedInstanceState.getInt("CPVK");
        } else {
            selectedSlot = SimManager.getInstance().getActiveSlot();
        }
        // Passing true forces the alpha to 1 or 0, so no card is left half-faded from an earlier
        // animation.
        updateQueryViewVisibility(true);
        updateTabs();
        // Queued actions are replayed only now, after every card exists and the selection is set.
        applyPendingActions();

        // Registration comes last, so a SIM report cannot arrive before the cards and tabs are
        // built.
        EventBus.register(this);

        return contentView;
    }

    private void updateTabs() {
        if (SimManager.getInstance().isSingleSim()) {
            return;
        }
        // With at most one valid SIM there is nothing to switch between, so the tab row is hidden.
        if (SimManager.getInstance().getValidSlotIndices().length <= 1) {
            tabContainer.setVisibility(View.GONE);
            return;
        }
        tabContainer.setVisibility(View.VISIBLE);
        for (int slotId : SimManager.getInstance().getSlotIds()) {
            DualSimTab tab = tabs[slotId];
            // A tab's data state follows whether its slot is ready.
            tab.setDataEnabled(SimManager.getInstance().isSlotReady(slotId));
            tab.setSelected(selectedSlot == slotId);
        }
    }

    /**
     * Shows the selected slot's card and sets the rest to INVISIBLE, which keeps their layout; the
     * selected card is brought to the front of the stack so it draws on top.
     */
    private void updateQueryViewVisibility(boolean animate) {
        for (DrarinoPackageQueryView queryView : queryViews) {
            if (queryView == null) {
                continue;
            }
            boolean selected = queryView.getSlotId() == selectedSlot;
            if (selected) {
                queryView.bringToFront();
            }
            if (animate) {
                queryView.setAlpha(selected ? 1.0f : 0.0f);
            }
            queryView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private DrarinoPackageQueryView createQueryView(int slotId, LayoutInflater inflater, ViewGroup container) {
        // Each card keeps its slot id and a link back to this fragment, and is recorded in
        // queryViews under that slot id, where requestPackageBuy and applyPendingActions find it.
        DrarinoPackageQueryView queryView = (DrarinoPackageQueryView) inflater.inflate(R.layout.drarino_package_query_view, container, false);
        queryView.setSlotId(slotId);
        queryView.setFragment(this);
        queryView.updateVisibilityState();
        queryViews[slotId] = queryView;
        return queryView;
    }

    public final int getSelectedSlot() {
        return selectedSlot;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("CPVK", selectedSlot);
    }

    /**
     * A SIM report resets the selection to the current slot, replacing any slot picked by tab.
     * PackageQueryHelper, registered first, has rebuilt the slots' queries: each card takes the
     * presenter of its query's type.
     */
    public final void onEventMainThread(SimReportStub report) {
        SimManager.getInstance();
        selectedSlot = SimManager.getActiveSlot();
        updateQueryViewVisibility(true);
        updateTabs();
        // Every card refreshes its visibility state, but only resumed cards have their
        // queryStrategy registered again here.
        for (DrarinoPackageQueryView queryView : queryViews) {
            if (queryView != null) {
                queryView.updateVisibilityState();
                if (queryView.isResumed()) {
                    queryView.queryStrategy.register();
                }
            }
        }
    }

    @Override
    protected final void releaseContent() {
        // Undoes createContent: stops the fade, stops SIM reports reaching the released views,
        // then clears the injected views.
        cancelAnimation();
        EventBus.unregister(this);
        ButterKnife.reset(this);
    }

    private void applyPendingActions() {
        for (DrarinoPackageQueryView queryView : queryViews) {
            if (queryView == null) {
                continue;
            }
            int slotId = queryView.getSlotId();
            if (pendingActions[slotId] != -1) {
                // Resetting the entry to -1 makes each queued click replay only once.
                queryViews[slotId].clickViewById(pendingActions[slotId]);
                pendingActions[slotId] = -1;
            }
        }
    }

    /**
     * Clicks the buy button at once if the slot's card exists; otherwise it stores the action, so
     * only the latest request per slot is kept until applyPendingActions runs.
     */
    public final void requestPackageBuy(int slotId) {
        DrarinoPackageQueryView queryView = queryViews[slotId];
        if (queryView != null) {
            queryView.clickViewById(R.id.package_buy);
        } else {
            pendingActions[slotId] = R.id.package_buy;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the currently selected slot's card receives the result.
        queryViews[selectedSlot].handleActivityResult(requestCode, resultCode, data);
    }
}
