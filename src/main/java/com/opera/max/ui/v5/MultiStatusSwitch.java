/*
 * An image view that cycles through a list of drawables, one per status index, and advances on
 * each click. The drawables come from an array resource named by the view's styled attribute, or
 * from setDrawables. Status starts at -1 and is set to 0 once XML inflation finishes. When a
 * listener is set, it picks the next status from the current one and is told after each click; if
 * its pick is invalid, the next index modulo the count is used instead.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.ui.v5.theme.ThmImageView;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.List;

public class MultiStatusSwitch extends ThmImageView {

    /**
     * Index i holds the image for status i, and getStatusCount is the size of this list.
     */
    final List<Drawable> drawables = new ArrayList<Drawable>();
    /**
     * Stays -1 until setStatus accepts a value, which can't happen while the list is empty.
     */
    int status = -1;

    SwitchStatusListener statusInterop;

    public MultiStatusSwitch(Context context) {
        super(context);

        initThemers(context, null);
    }

    public MultiStatusSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        initThemers(context, attrs);
    }

    public MultiStatusSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initThemers(context, attrs);
    }

    private void initThemers(Context context, AttributeSet attrs) {
        // In the layout editor nothing is loaded, so the list stays empty.
        if (isInEditMode()) return;

        // Index 0 is the styleable's first attribute. If that attribute is absent, the result is 0
        // and no drawables load.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStatusSwitch);
        final int res = a.getResourceId(0, 0);
        a.recycle();

        if (res != 0) {
            // Each entry of the referenced array is read as a drawable id, and entries that
            // resolve to 0 are skipped, so the indices close up. For example, an array of [a, 0,
            // b] yields status 0 = a and status 1 = b.
            TypedArray ta = context.getResources().obtainTypedArray(res);

            int len = ta.length();
            for (int i = 0; i < len; i++) {
                int id = ta.getResourceId(i, 0);
                if (id != 0) {
                    Drawable d = context.getResources().getDrawable(id);
                    drawables.add(d);
                }
            }

            ta.recycle();
        }
    }

    public int getStatus() {
        return status;
    }

    public int getStatusCount() {
        return drawables.size();
    }

    /**
     * Copies the given list into the field. The current status index is kept even if it is now out
     * of range, and the image on screen stays the same until a later setStatus call.
     */
    public void setDrawables(List<Drawable> drawables) {
        this.drawables.clear();
        this.drawables.addAll(drawables);
        refreshTheme();
    }

    public void setSwitchStatusInterop(SwitchStatusListener listener) {
        statusInterop = listener;
    }

    /**
     * Runs only when the view comes from XML inflation, so the initial status 0 and the click
     * handling are set up only on that path.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setStatus(0);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int newStatus;
                if (statusInterop != null) {
                    newStatus = statusInterop.getStatus(status);
                    if (!isValidStatus(newStatus)) {
                        // Example: with 3 drawables and status 2, the fallback gives (2+1)%3 = 0.
                        // With no drawables it gives 0, which setStatus rejects.
                        newStatus = drawables.isEmpty() ? 0 : ((status + 1) % getStatusCount());
                    }
                    setStatus(newStatus);
                    // The listener receives the stored status, which is still the old value if
                    // setStatus rejected the new one.
                    statusInterop.onStatusChanged(MultiStatusSwitch.this, MultiStatusSwitch.this.status);
                } else {
                    newStatus = drawables.isEmpty() ? 0 : ((status + 1) % getStatusCount());
                    setStatus(newStatus);
                }
            }
        });

        refreshTheme();
    }

    public void setStatus(int statu) {
        // An equal value returns early, so the image is not set again. Out-of-range values are
        // ignored without any signal.
        if (statu == MultiStatusSwitch.this.status) return;
        if (isValidStatus(statu)) {
            MultiStatusSwitch.this.status = statu;
            setImageDrawable(drawables.get(MultiStatusSwitch.this.status));
        }
    }

    /**
     * Sizes each drawable to its intrinsic dimensions. A drawable without an intrinsic size
     * reports -1 for both.
     */
    private void refreshTheme() {
        if (!drawables.isEmpty()) {
            for (Drawable d : drawables) {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
        }
    }

    final boolean isValidStatus(int sts) {
        return sts >= 0 && sts < drawables.size();
    }
}
