/*
 * Tab fragment that shows one package query view per SIM slot, with a tab row to switch between
 * them when several SIMs are inserted. Views, tabs and pending values live in arrays indexed by
 * slot id. selectedSlot decides which view is visible, which is brought to front and which
 * receives activity results. createView builds the views and registers for SIM state events that
 * move the selection; switching between two views is a cross-fade.
 */
package com.opera.max.ui.drarino;

import android.animation.Animator;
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

import com.opera.max.animation.AnimationListenerBase;
import com.opera.max.core.telephony.CoreConfig;
import com.opera.max.core.telephony.SimStateChange;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.TouchBlocker;
import com.opera.max.custom_views.DualSimTab;
import com.opera.max.ui.v2.BaseTabFragment;
import com.drarino.max.sdk.R;

public final class DrarinoPackageQueryFragment extends BaseTabFragment {

    private View tabContainer;
    /**
     * Value per slot to hand to its view once that view exists; -1 means nothing is pending. Slot
     * ids must lie below getSlotIds().length, because every array here is indexed by id.
     */
    private final int[] pendingSlotValues = new int[CoreConfig
            .getInstance().getSlotIds().length];
    {
        Arrays.fill(pendingSlotValues, -1);
    }
    final DrarinoPackageQueryView[] packageQueryViews = new DrarinoPackageQueryView[CoreConfig
            .getInstance().getSlotIds().length];
    final DualSimTab[] tabs = new DualSimTab[CoreConfig
            .getInstance().getSlotIds().length];
    int selectedSlot;
    private final TabClickListener tabClickListener = new TabClickListener(this, (byte) 0);
    AnimatorSet switchAnimator;

    /**
     * Returns the first array entry that is not the given view. With two slots that is the other
     * one, and it can be a null entry when a slot has no view.
     */
    final View findOtherQueryView(View view) {
        for (DrarinoPackageQueryView queryView : packageQueryViews) {
            if (view != queryView) {
                return queryView;
            }
        }
        return null;
    }

    final void updateTabSelection() {
        for (int id : CoreConfig.getInstance().getSlotIds()) {
            tabs[id].setSelected(selectedSlot == id);
        }
    }

    /**
     * Fade-out spans the set's 500 ms, and fade-in is delayed 250 ms, so it runs from 250 to 750
     * ms. Both views are made visible first so that both fades can be seen. On end,
     * updateViewVisibility(false) keeps the alphas reached and only sets visibility.
     */
    final void crossFadeViews(View fadeInView, View fadeOutView) {
        cancelSwitchAnimation();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(fadeOutView, "alpha", new float[] {0.0F});
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(fadeInView, "alpha", new float[] {1.0F});
        fadeInView.setVisibility(View.VISIBLE);
        fadeOutView.setVisibility(View.VISIBLE);
        fadeIn.setStartDelay(250L);
        animatorSet.addListener(new AnimationListenerBase() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                switchAnimator = null;
                updateViewVisibility(false);
            }
        });
        animatorSet.setDuration(500L);
        animatorSet.playTogether(fadeOut, fadeIn);
        switchAnimator = animatorSet;
        switchAnimator.start();
    }

    /**
     * AnimatorSet.cancel also ends the set, so the end listener from crossFadeViews runs here too.
     */
    final void cancelSwitchAnimation() {
        if (switchAnimator != null) {
            switchAnimator.cancel();
            switchAnimator = null;
        }
    }

    @Override
    protected final View createView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View fragmentView;
        if (CoreConfig.getInstance().isSingleSim()) {
            int slotId = CoreConfig.singleSimSlot;
            fragmentView = createQueryView(slotId, inflater, container);
            TouchBlocker.disableTouch(fragmentView);
        } else {
            fragmentView = inflater.inflate(
                    R.layout.dual_sim_pkg_query_view, container, false);
            TouchBlocker.disableTouch(fragmentView);
            tabContainer = fragmentView
                    .findViewById(R.id.pkg_query_view_tab_container);
            // This local tabs array shadows the field of the same name. The layout has exactly two
            // tabs, so getSlotIds() needs at least two entries.
            DualSimTab[] tabs = new DualSimTab[] {
                    (DualSimTab) fragmentView.findViewById(R.id.slot0),
                    (DualSimTab) fragmentView.findViewById(R.id.slot1)
            };
            ViewGroup contentContainer = (ViewGroup) fragmentView
                    .findViewById(R.id.views_container);
            int i = 0; int length = tabs.length;

            for(; i < length; i++) {
                DualSimTab tab = tabs[i];
                int slotId = CoreConfig.getInstance().getSlotIds()[i];
                DrarinoPackageQueryView view = createQueryView(slotId, inflater, container);
                contentContainer.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                tab.setOnClickListener(tabClickListener);
                // The slot tag stores the loop index i, not slotId; the two agree only when
                // getSlotIds()[i] equals i.
                tab.setTag(R.id.tag_key_slot_id, Integer.valueOf(i));
                tab.setTag(R.id.tag_key_content_view, view);
                this.tabs[slotId] = tab;
            }
        }

        // The selection survives recreation under the key CPVK, which onSaveInstanceState writes;
        // a fresh start takes the default slot.
        if (savedInstanceState != null) {
            selectedSlot = savedInstanceState.getInt("CPVK");
        } else {
            selectedSlot = CoreConfig.getInstance().getDefaultSlot();
        }

        // Passing true sets alpha directly, 1 for the selected view and 0 for the others, so no
        // partial alpha lingers. EventBus registration comes last, after the views exist.
        updateViewVisibility(true);
        updateTabs();
        applyPendingValues();
        EventBus.register(this);
        return fragmentView;
    }

    /**
     * Does nothing in single-SIM mode, where tabContainer is never assigned. With at most one
     * inserted SIM the tab row is hidden; otherwise only the selected tab can show data as
     * enabled.
     */
    private void updateTabs() {
        if (!CoreConfig.getInstance().isSingleSim()) {
            if (CoreConfig.getInstance().getInsertedSlots().length <= 1) {
                tabContainer.setVisibility(View.GONE);
            } else {
                tabContainer.setVisibility(View.VISIBLE);
                for (int id : CoreConfig.getInstance()
                        .getSlotIds()) {
                    DualSimTab tab = tabs[id];
                    tab.setDataEnabled(selectedSlot == id
                            && CoreConfig.getInstance().isDataEnabled(id));
                    tab.setSelected(selectedSlot == id);
                }
            }
        }
    }

    /**
     * The selected view goes to front and is VISIBLE, while the others are INVISIBLE and keep
     * their layout. Null entries, for slots without a view, are skipped.
     */
    final void updateViewVisibility(boolean animate) {
        for (DrarinoPackageQueryView view : packageQueryViews) {
            if (view != null) {
                boolean isSelected = view.getSlotId() == selectedSlot;
                if (isSelected) {
                    view.bringToFront();
                }
                if (animate) {
                    view.setAlpha(isSelected ? 1F : 0F);
                }
                view.setVisibility(isSelected ? View.VISIBLE
                        : View.INVISIBLE);
            }
        }
    }

    /**
     * Registers the view in packageQueryViews under its slot id, replacing any earlier view for
     * that slot.
     */
    private DrarinoPackageQueryView createQueryView(int slotId,
            LayoutInflater inflater, ViewGroup container) {
        DrarinoPackageQueryView view = (DrarinoPackageQueryView) inflater
                .inflate(R.layout.drarino_package_query_view,
                        container, false);
        view.setSlotId(slotId);
        view.setFragment(this);
        view.initialize();
        packageQueryViews[slotId] = view;
        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("CPVK", selectedSlot);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(SimStateChange simStateChange) {
        // If the slot neither is nor was enabled, selectedSlot stays as it is.
        if (simStateChange.enabled || simStateChange.previouslyEnabled) {
            int slot;
            // A change that enables a slot selects that slot; otherwise the
            // preferred slot is chosen. Views refresh even when the selection is unchanged.
            if (simStateChange.enabled) {
                slot = simStateChange.slot;
            } else {
                CoreConfig.getInstance();
                slot = CoreConfig
                        .getPreferredSlot();
            }
            selectedSlot = slot;
        }
        updateViewVisibility(true);
        updateTabs();
    }

    @Override
    protected final void onViewDestroyed() {
        // Undoes createView: it stops any fade and unregisters from the EventBus registration made
        // there.
        cancelSwitchAnimation();
        EventBus.unregister(this);
        ButterKnife.reset(this);
    }

    /**
     * Each pending value is applied once and then reset to -1.
     */
    private void applyPendingValues() {
        for (DrarinoPackageQueryView view : packageQueryViews) {
            if (view != null) {
                int slotId = view.getSlotId();
                if (pendingSlotValues[slotId] != -1) {
                    packageQueryViews[slotId].applyPendingValue(pendingSlotValues[slotId]);
                    pendingSlotValues[slotId] = -1;
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the selected slot's view, which must exist.
        packageQueryViews[selectedSlot].handleActivityResult(requestCode, resultCode, data);
    }
}
