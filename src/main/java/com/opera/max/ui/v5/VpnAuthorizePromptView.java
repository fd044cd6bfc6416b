/*
 * Prompt view whose authorize button calls the listener's onTriggered when one is set. The button
 * is looked up by id each time the view is attached, so it must already be a child by then.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.drarino.max.sdk.R;

public class VpnAuthorizePromptView extends FrameLayout {
    /**
     * May be null or replaced at any time. It is read at click time, so a listener set after
     * attach still gets clicks.
     */
    SimpleListener listener;

    public VpnAuthorizePromptView(Context context) {
        super(context);

    }

    public VpnAuthorizePromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VpnAuthorizePromptView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setListener(SimpleListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View authorizeBtn = findViewById(R.id.vpn_authorize_button);
        authorizeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTriggered();
                }
            }
        });
    }
}
