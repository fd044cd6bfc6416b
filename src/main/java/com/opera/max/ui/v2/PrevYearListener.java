/*
 * Moves the YearPicker one year back but never below 1970, and hides the previous button once 1970
 * is reached, for example going from 1971 to 1970.
 */
package com.opera.max.ui.v2;

import android.view.View;

final class PrevYearListener implements android.view.View.OnClickListener {

    PrevYearListener(YearPicker yearpicker) {
        outer = yearpicker;
    }

    @Override
    public final void onClick(View view) {
        if (outer.year > 1970) {
            outer.setYear(outer.year - 1);
        }
        if (outer.year == 1970) {
            outer.setPrevVisible(false);
        }
    }

    final YearPicker outer;
}
