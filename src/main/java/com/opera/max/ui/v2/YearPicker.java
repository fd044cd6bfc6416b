/*
 * Month picker that shows the twelve months of one year, with a header holding the year label and
 * previous and next buttons. The header is kept in emptyView. Changing the year relabels the
 * header, moves every MonthItem to that year and rebinds visible rows. 1970 is the lowest year,
 * and there the previous button is hidden.
 */
package com.opera.max.ui.v2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarino.max.sdk.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

public final class YearPicker extends DatePickerAdapter {
    public YearPicker(ViewGroup vieggroup, int i) {
        super(vieggroup.getContext());
        minYear = 1970;
        year = GregorianCalendar.getInstance().get(Calendar.YEAR);
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        // selectedTime starts at midnight on January 1 of the current year, local time.
        selectedTime = calendar.getTimeInMillis();
        for (int j = 0; j <= Calendar.DECEMBER; j++) {
            items.add(new MonthItem(itemListener, i, j, year));
        }
        emptyView = inflater.inflate(R.layout.v2_month_picker_header, vieggroup, false);
        yearLabel = (TextView) emptyView.findViewById(R.id.v2_month_picker_header);
        yearLabel.setText(String.valueOf(year));
        emptyView.findViewById(R.id.v2_picker_header_prev).setOnClickListener(new PrevYearListener(this));
        if (year == 1970) {
            setPrevVisible(false);
        }

        emptyView.findViewById(R.id.v2_picker_header_next).setOnClickListener(new NextYearListener(this));
    }

    @Override
    public final void refresh() {
        Calendar calendar;
        calendar = GregorianCalendar.getInstance();
        // Jumps to the year of selectedTime, for example after setSelectedTime; setYear does
        // nothing if the year already matches.
        calendar.setTimeInMillis(selectedTime);
        setYear(calendar.get(Calendar.YEAR));
    }

    void setYear(int i) {
        if (year != i) {
            year = i;
            String s = String.valueOf(i);
            yearLabel.setText(s);
            MonthUsageItem monthusageitem;
            // The update clause calls refreshItem after each item's setYear.
            for (Iterator iterator = items.iterator(); iterator.hasNext(); refreshItem(monthusageitem, false)) {
                monthusageitem = (MonthUsageItem) iterator.next();
                ((MonthItem) monthusageitem).setYear(i);
            }

        }
    }

    final void setPrevVisible(boolean flag) {
        View view = emptyView.findViewById(R.id.v2_picker_header_prev);
        int i;
        if (flag) {
            i = 0;
        } else {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, which keeps the button's space so the
            // header does not shift.
            i = 4;
        }
        view.setVisibility(i);
        view.setClickable(flag);
    }

    private final int minYear;
    int year;
    private final TextView yearLabel;
}
