/*
 * Hosts the float window's main content as a full-screen system alert window whose child can be
 * narrowed and centred. Its window layout params are built once and are what getLayoutParams
 * returns. onMeasure gives children a width scaled by widthShrinkRatio while the view keeps its
 * full size, and onLayout then centres the first child. A click on the view and the back key both
 * report true to the controller.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.opera.max.core.util.FloatWindowUtils;
import com.drarino.max.sdk.R;

public class FloWinMainView extends FrameLayout {
    /**
     * Returned by getLayoutParams, so this full-screen, not-touch-modal system alert params object
     * is what the view reports wherever its layout params are read.
     */
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    /**
     * Zero or less turns shrinking off; only the attribute constructors read it, so a view built
     * from a Context alone never shrinks.
     */
    private float widthShrinkRatio = 0.0f;

    public FloWinMainView(Context context) {
        super(context);
        initLayoutParams();
    }

    public FloWinMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutParams();
        readAttributes(context, attrs);
    }

    public FloWinMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayoutParams();
        readAttributes(context, attrs);
    }

    private void initLayoutParams() {
        FloatWindowUtils.applyLayoutParams(layoutParams,
                0, 0, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        );
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloWinController.getInstance().onPortraitStateChanged(true);
            }
        });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only reports the back key to the controller; the event is still passed to super and
            // its result returned.
            FloWinController.getInstance().onPortraitStateChanged(true);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // When shrinking, only the first child is placed. Example: view 1080 wide, child measured
        // 864 gives dx = (1080 - 864) / 2 = 108; a child larger than the view gets an offset of 0
        // instead of a negative one.
        if (getChildCount() > 0 && !(widthShrinkRatio <= 0)) {
            // center the shrunk child
            View child = getChildAt(0);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int dx = Math.max((getMeasuredWidth() - childWidth) / 2, 0);
            int  dy = Math.max((getMeasuredHeight() - childHeight) / 2, 0);
            child.layout(left + dx, top + dy, left + dx + childWidth, top + dy + childHeight);
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sw = MeasureSpec.getSize(widthMeasureSpec);
        int sh = MeasureSpec.getSize(heightMeasureSpec);
        int mw = MeasureSpec.getMode(widthMeasureSpec);
        if (widthShrinkRatio > 0) {
            // With ratio 0.8 a 1080 width spec becomes 864 in the same mode.
            sw = (int) (sw * widthShrinkRatio);
        }
        // children get the shrunk width, the view itself keeps the full size
        super.onMeasure(MeasureSpec.makeMeasureSpec(sw, mw), heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), sh);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
                R.attr.widthShrinkRatio
        });

        // Index 0 is the only attribute requested; if it is unset the current value 0.0 is kept,
        // and the TypedArray is recycled right after.
        widthShrinkRatio = a.getFloat(0, widthShrinkRatio);

        a.recycle();
    }
}
