/*
 * A month picker variant that builds a WeekRow for each pager position and labels the shown time
 * as a full date in the default locale's long format. Each constructor loads the today and
 * yesterday strings once the superclass is built.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.util.AttributeSet;

import com.drarino.max.sdk.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DayPicker extends MonthPickerView {

	private String todayLabel;
	private String yesterdayLabel;
	
	public DayPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadLabels(context);
	}
	public DayPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadLabels(context);
	}
	public DayPicker(Context context) {
		super(context);
		loadLabels(context);
	}
	private void loadLabels(Context context) {
		this.todayLabel = context.getString(R.string.v2_label_today);
		this.yesterdayLabel = context.getString(R.string.v2_label_yesterday);
	}
	@Override
	protected final DatePickerAdapter createAdapter(int position) {
		return new WeekRow(this, this, position);
	}
	@Override
	protected final void updateLabel(long time) {
		Date date = new Date(time);
		String str = SimpleDateFormat.getDateInstance(DateFormat.LONG).format(date);
		monthLine.setText(str);
	}
}
