/*
 * Moves the YearPicker one year forward; stepping from 1970 to 1971 shows the previous button that
 * is hidden at the 1970 floor.
 */
package com.opera.max.ui.v2;

import android.view.View;

final class NextYearListener implements android.view.View.OnClickListener {

    NextYearListener(YearPicker yearpicker) {
        outer = yearpicker;
    }

    @Override
    public final void onClick(View view) {
        YearPicker yearpicker = outer;
        int i = 1 + outer.year;
        yearpicker.setYear(i);
        if (outer.year == 1971) {
            outer.setPrevVisible(true);
        }
    }

    final YearPicker outer;
}
