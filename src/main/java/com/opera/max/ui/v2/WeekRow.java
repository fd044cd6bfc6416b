/*
 * Shows one week as seven day items under a header with the date range and week number, starting
 * at the current week with today selected. Previous and next buttons move the week by one;
 * setWeekStart restarts each item on its new day, refreshes it and asks the picker to resize its
 * popup. The previous button is hidden while the week start is below the fixed bound 608400000L.
 */
package com.opera.max.ui.v2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.ui.icons.DateFormatUtil;
import com.drarino.max.sdk.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class WeekRow extends DatePickerAdapter {

    final DayPicker picker;
    long weekStart;
    private final TextView rangeText;
    private final TextView weekNumberText;
    private final String weekLabel;

    public WeekRow(DayPicker picker, ViewGroup parent, int displayMode) {
        super(parent.getContext());

        this.picker = picker;
        weekLabel = parent.getContext().getString(R.string.v2_label_week);

        long nowTime = TimeSpan.currentTimeMillis();
        weekStart = TimeSpan.startOfWeek(nowTime);
        selectedTime = TimeSpan.startOfDay(nowTime);

        long weekDayStart = weekStart;
        for (int i = 0; i < 7; ++i) {
            // Items get consecutive day starts from the week start.
            items.add(new WeekDayItem(itemListener, displayMode, weekDayStart));
            weekDayStart = TimeSpan.addDays(weekDayStart, 1);
        }

        // The header must exist before updateHeader, which writes its two text views.
        emptyView = inflater.inflate(R.layout.v2_day_picker_header, parent, false);
        rangeText = (TextView) emptyView.findViewById(R.id.v2_day_picker_header_line1);
        weekNumberText = (TextView) emptyView.findViewById(R.id.v2_day_picker_header_line2);

        updateHeader();
        emptyView.findViewById(R.id.v2_picker_header_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Goes back only from at or above the bound, then hides the button once the new
                // start falls below it.
                if (weekStart >= 608400000L) {
                    setWeekStart(TimeSpan.addWeeks(weekStart, -1));
                }

                if (weekStart < 608400000L) {
                    setPrevVisible(false);
                }
            }
        });

        if (weekStart < 608400000L) {
            setPrevVisible(false);
        }
        emptyView.findViewById(R.id.v2_picker_header_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Moving forward from below the bound shows the previous button again before the
                // step.
                if (weekStart < 608400000L) {
                    setPrevVisible(true);
                }
                setWeekStart(TimeSpan.addWeeks(weekStart, 1));
            }
        });

    }

    @Override
    public final void refresh() {
        // Brings back the week holding the selected day.
        setWeekStart(TimeSpan.startOfWeek(selectedTime));
    }

    private void setWeekStart(long weekStart) {
        // An unchanged week causes no redraw and no refreshPopupWidth.
        if (this.weekStart != weekStart) {
            this.weekStart = weekStart;
            updateHeader();

            // The local weekStart advances one day per item, so item i starts i days after the new
            // week start.
            for (int i = 0; i < items.size(); i++) {
                WeekDayItem item = (WeekDayItem) items.get(i);
                if (item.startTime != weekStart) {
                    item.startTime = weekStart;
                    item.updateLabel();
                }
                refreshItem(item, true);
                weekStart = TimeSpan.addDays(weekStart, 1);
            }

            picker.refreshPopupWidth();
        }
    }

    private void updateHeader() {
        String start = DateFormatUtil.formatDate(4, this.weekStart);
        // The range ends on the sixth day after the start, so it covers seven days.
        String end = DateFormatUtil.formatDate(4, TimeSpan.addDays(this.weekStart, 6));
        rangeText.setText(start + " - " + end);

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(this.weekStart);
        // The week number follows the default calendar's week rules; weekLabel is a format string
        // taking it.
        int weekIndex = calendar.get(Calendar.WEEK_OF_YEAR);
        weekNumberText.setText(String.format(weekLabel, weekIndex));
    }

    private void setPrevVisible(boolean prevVisible) {
        View prevView = emptyView.findViewById(R.id.v2_picker_header_prev);
        // INVISIBLE keeps the button's space in the header layout.
        prevView.setVisibility(prevVisible ? View.VISIBLE : View.INVISIBLE);
        prevView.setClickable(prevVisible);
    }
}
