/*
 * A 24-hour time picker built from two NumberPicker columns inflated from a layout: hours 0–23 and
 * minutes 0–59, both shown through one shared two-digit formatter. When the minute column wraps
 * between its ends, the hour column is stepped to match, so rolling minutes past their last value
 * carries into the hour. The touch overrides ask the parent not to intercept, so the wheels can be
 * dragged inside a scrolling container. Callers read and write the time through the hour and
 * minute getters and setters, which work once a constructor has run.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;

import com.opera.max.ui.v5.theme.ThmBgFrameLayout;
import com.drarino.max.sdk.R;

public class DrarinoTimePicker extends ThmBgFrameLayout {


    NumberPicker hourPicker;
    NumberPicker minutePicker;
    /**
     * One instance serves both columns, so hours and minutes render the same way.
     */
    private final TwoDigitFormatter formatter = new TwoDigitFormatter();

    public DrarinoTimePicker(Context context) {
        super(context);

        initViews(context);
    }

    public DrarinoTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public DrarinoTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    /**
     * Every constructor calls this, so both picker fields are bound before any getter or setter
     * can run. The inflated layout must contain views with the hour and minute ids, or the calls
     * that follow throw.
     */
    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = layoutInflater.inflate(R.layout.v5_time_picker, this, true);

        hourPicker = (NumberPicker)root.findViewById(R.id.hour);
        hourPicker.setFormatter(formatter);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public final void onValueChange(final NumberPicker picker, final int oldVal, final int newVal) {
            }
        });

        minutePicker = (NumberPicker)root.findViewById(R.id.minute);
        minutePicker.setFormatter(formatter);
        // Holding an arrow on the minute column steps it every 100 ms.
        minutePicker.setOnLongPressUpdateInterval(100);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public final void onValueChange(final NumberPicker picker, final int oldVal, final int newVal) {
                final int min = minutePicker.getMinValue();
                final int max = minutePicker.getMaxValue();
                // A jump from the maximum to the minimum means the wheel wrapped forward: 59 → 0
                // moves the hour from 9 to 10. The reverse, 0 → 59, moves it back one. Any other
                // change leaves the hour alone.
                if (oldVal == max && newVal == min) {
                    hourPicker.setValue(hourPicker.getValue() + 1);
                } else if (oldVal == min && newVal == max) {
                    hourPicker.setValue(hourPicker.getValue() - 1);
                }
            }
        });
    }

    public int getCurrentHour() {
        return hourPicker.getValue();
    }

    public void setCurrentHour(int hour) {
        hourPicker.setValue(hour);
    }

    public int getCurrentMinute() {
        return minutePicker.getValue();
    }

    public void setCurrentMinute(int minute) {
        minutePicker.setValue(minute);
    }

    /**
     * The parent's normal result is kept, and the parent chain is told not to intercept the rest
     * of this gesture, so vertical drags reach the wheels instead of a scrolling ancestor.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = super.onInterceptTouchEvent(ev);
        getParent().requestDisallowInterceptTouchEvent(true);
        return ret;
    }

    /**
     * Repeats the same request for touch events that this layout handles itself rather than
     * passing on to a child.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        getParent().requestDisallowInterceptTouchEvent(true);
        return ret;
    }
}
