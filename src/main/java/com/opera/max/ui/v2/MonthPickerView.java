/*
 * Clickable layout that opens a MonthPickerPopup of month usage items and keeps the chosen month's
 * start time, passing it on to the adapter and to the subclass's label. init must run before any
 * click, popup call or removal, since it creates the adapter and popup.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.opera.max.custom_views.VisibilityTrackingLayout;
import com.drarino.max.sdk.R;

public abstract class MonthPickerView extends VisibilityTrackingLayout {
    DatePickerAdapter adapter;
    protected TextView monthLine;
    private MonthPickerPopup popup;
    OnMonthSelectedListener listener;
    /**
     * Start time of the selected month; -1 until setSelectedTime is called.
     */
    long selectedTime = -1;
    protected int where = 0;

    protected MonthPickerView(Context context) {
        super(context);
    }

    protected MonthPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected MonthPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setPopupFullWidth() {
        popup.setFullWidth();
    }

    public void setWhere(int where) {
        this.where = where;
    }

    protected abstract DatePickerAdapter createAdapter(int start);

    public final void init(int start) {
        setClickable(true);
        adapter = createAdapter(start);
        popup = new MonthPickerPopup(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        monthLine = (TextView)findViewById(R.id.v2_date_month_line);
    }

    /**
     * Always reports the click as handled; the popup opens only if no click listener handled it
     * and it is not already showing.
     */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (!handled && !popup.isShowing()) {
            popup.showPopup();
        }

        return true;
    }

    @Override
    public final void onRemove() {
        super.onRemove();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }

        // Releases the adapter even when no popup was shown.
        adapter.release();
    }

    public void setListener(OnMonthSelectedListener listener) {
        this.listener = listener;
    }

    protected abstract void updateLabel(long time);

    /**
     * Sets the field, the adapter's selection and the label; the popup calls this before notifying
     * the listener.
     */
    public final void setSelectedTime(long time) {
        selectedTime = time;
        adapter.setSelectedTime(time);
        updateLabel(time);
    }

    protected final void refreshPopupWidth() {
        popup.updateWidth();
    }
}
