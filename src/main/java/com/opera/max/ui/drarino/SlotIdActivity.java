/*
 * Base activity that reads the SIM slot from the launching intent's "SLOT_ID" extra into slotId,
 * falling back to the first slot, for subclasses to use after onCreate.
 */
package com.opera.max.ui.drarino;

import android.content.Intent;
import android.os.Bundle;

import com.opera.max.core.sim.SimManager;
import com.opera.max.ui.v5.ActionBarHostActivity;

public class SlotIdActivity extends ActionBarHostActivity {
    protected int slotId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        slotId = intent.getIntExtra("SLOT_ID",
                SimManager.FIRST_SLOT);
    }
}
