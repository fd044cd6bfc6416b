/*
 * Lets the user edit a daily start and end time in a confirm dialog. Subclasses supply the two
 * times and their labels, and the content view loads them into two time pickers. Pressing OK reads
 * the pickers back and passes the new span to onTimeSpanChanged before the base OK handling runs.
 */
package com.opera.max.ui.v5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.max.core.util.DailyTime;
import com.opera.max.core.util.DeviceInfo;
import com.drarino.max.sdk.R;

public abstract class TimeSpanSettingsDialog extends ConfirmDialog {
    protected abstract void onTimeSpanChanged(DailyTime startTime, DailyTime endTime);
    protected abstract DailyTime getStartTime();
    protected abstract DailyTime getEndTime();
    protected abstract String getStartLabel();
    protected abstract String getEndLabel();

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.drarino_time_span_settings, parent, false);
        // On tablets the two pickers are stacked vertically instead of keeping the layout's own
        // orientation.
        if (DeviceInfo.isTablet()) {
            ((LinearLayout) view.findViewById(R.id.timePickersContainer)).setOrientation(LinearLayout.VERTICAL);
        }
        ((TextView) view.findViewById(R.id.drarino_time_span_start)).setText(this.getStartLabel());
        ((TextView) view.findViewById(R.id.drarino_time_span_end)).setText(this.getEndLabel());
        setPickerTime((DrarinoTimePicker) view.findViewById(R.id.startTimePicker), this.getStartTime());
        setPickerTime((DrarinoTimePicker) view.findViewById(R.id.endTimePicker), this.getEndTime());
        // The title joins the two subclass times with a hyphen and is set only here, so it shows
        // the span the dialog opened with rather than later picker edits.
        setDialogTitle(this.getStartTime() + "-" + this.getEndTime());
        return view;
    }

    @Override
    protected final void onDestroyContent() {
    }

    @Override
    public void onOK() {
        // Both pickers are looked up in the dialog's current view, so this relies on the view
        // built by createContentView still being in place.
        this.onTimeSpanChanged(
                getPickerTime((DrarinoTimePicker) this.getView().findViewById(R.id.startTimePicker)),
                getPickerTime((DrarinoTimePicker) this.getView().findViewById(R.id.endTimePicker)));
        super.onOK();
    }

    private static DailyTime getPickerTime(DrarinoTimePicker timePicker) {
        return new DailyTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
    }

    private static void setPickerTime(DrarinoTimePicker timePicker, DailyTime time) {
        timePicker.setCurrentHour(time.hour);
        timePicker.setCurrentMinute(time.minute);
    }
}
