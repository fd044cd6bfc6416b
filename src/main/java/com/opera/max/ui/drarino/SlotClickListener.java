/*
 * Click handler for a slot tab. It reads the slot id and content view stored as tags on the
 * clicked view and selects that slot in the owning fragment. It then raises the slot's content and
 * slides it over the other query view when one is found.
 */
package com.opera.max.ui.drarino;

import android.view.View;

import com.drarino.max.sdk.R;

final class SlotClickListener implements View.OnClickListener {
    final DualSimPackageQueryFragment owner;

    private SlotClickListener(DualSimPackageQueryFragment owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    SlotClickListener(DualSimPackageQueryFragment owner, byte unused) {
        this(owner);
    }

    @Override
    public final void onClick(View v) {
        owner.selectedSlot = (Integer) v.getTag(R.id.tag_key_slot_id);
        owner.updateTabSelection();

        View contentView = (View) v.getTag(R.id.tag_key_content_view);
        contentView.bringToFront();

        View underlay = owner.findOtherQueryView(contentView);
        if (contentView != null && underlay != null) {
            owner.startSlideAnimation(contentView, underlay);
        }
    }
}
