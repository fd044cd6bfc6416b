package com.opera.max.ui.v5;

import com.opera.max.core.web.TriggerCallback;

final class SavingOperationButton$2 implements TriggerCallback {
    final SavingOperationButton button;

    SavingOperationButton$2(SavingOperationButton operationButton) {
        button = operationButton;
    }

    @Override
    public final void onTrigger() {
        // Every VPN state change refreshes the label.
        button.updateLabel();
    }
}
