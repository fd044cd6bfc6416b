/*
 * A LinearLayout that, before every measure pass, sets its own layout params to full parent width
 * and content height, then measures normally.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {
    private LayoutParams _layoutParams;
    private final int _width = FrameLayout.LayoutParams.FILL_PARENT;
    private final int _height = FrameLayout.LayoutParams.WRAP_CONTENT;
    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The params object is created once and reused on later passes, so any width or height the
        // parent or XML gave this view is replaced by these.
        if(_layoutParams==null)
        {
            _layoutParams = new LayoutParams(_width, _height);
        }
        setLayoutParams( _layoutParams);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
