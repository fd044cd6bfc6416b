/*
 * A frame that takes every touch for itself and forwards a click on the frame to its first child
 * through performClick. Children never receive touch events directly, and an empty frame ignores
 * the click.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.opera.max.ui.v5.theme.ThmBgFrameLayout;

public class ClickFrameView extends ThmBgFrameLayout
{

    public ClickFrameView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        setupClickListener();
    }

    public ClickFrameView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        setupClickListener();
    }

    public ClickFrameView(Context context)
    {
        super(context);
        setupClickListener();
    }

    private void setupClickListener()
    {
        setOnClickListener(new android.view.View.OnClickListener() {

            // Holds the enclosing frame, assigned in the instance initializer below.
            final ClickFrameView frame;

            public final void onClick(View view)
            {
                if(frame.getChildCount() > 0)
                    frame.getChildAt(0).performClick();
            }

            
            {
                frame = ClickFrameView.this;
            }
        });
    }

    /**
     * Returning true sends all touch events to this frame's own handling, which is why children
     * rely on the forwarded click.
     */
    public boolean onInterceptTouchEvent(MotionEvent motionevent)
    {
        return true;
    }
}
