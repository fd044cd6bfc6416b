/*
 * Singleton that loads the stored billing day and plan size and tracks three boundaries: the next
 * day, the next billing date and the end of the month. A handler tick fires just after the
 * next-day boundary and runs checkPeriods. checkPeriods broadcasts the passed boundaries as flags
 * in a PeriodChangeEvent and recomputes only those. A time-change listener cancels the pending
 * tick and recomputes all three.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.opera.max.core.util.TimeSpan;

import java.util.Calendar;

public class DataPlanManager {
	private static DataPlanManager instance;
	private ChangeNotifier notifier;
	private Handler handler;
	private Context context;
	private SharedPreferences preferences;
	private Runnable dayTickTask;

	private long nextDayMillis;
	private long nextBillingMillis;
	private long monthEndMillis;

	private byte billingDay;
	private long dataPlanSize;

	public static synchronized DataPlanManager getInstance(Context paramContext) {
		if (instance == null) instance = new DataPlanManager(paramContext);
		return instance;
	}

	private DataPlanManager(Context paramContext) {
		this.notifier = new ChangeNotifier();
		this.handler = new Handler();
		this.billingDay = 0;
		this.dataPlanSize = 0L;

		this.context = paramContext.getApplicationContext();
		this.preferences = this.context.getSharedPreferences("com.opera.max.dataplan", Context.MODE_PRIVATE);
		int storedBillingDay = this.preferences.getInt("billing_day", 0);
		assert storedBillingDay >= 0 && storedBillingDay <= 31;
		// Out-of-range values keep the default 0, which getBillingDay treats as day 1.
		if (storedBillingDay >= 0 && storedBillingDay <= 31 && storedBillingDay != this.billingDay) this.billingDay = (byte) storedBillingDay;
		long storedPlanSize = this.preferences.getLong("data_plan_size", 0L);
		assert storedPlanSize >= 0L;
		if (storedPlanSize >= 0L && storedPlanSize != this.dataPlanSize) {
			this.dataPlanSize = storedPlanSize;
		}
		this.dayTickTask = new Runnable() {
			@Override
			public final void run() {
				DataPlanManager.this.checkPeriods();
			}
		};
		// 7 sets all three flags, so every boundary is computed before the first tick.
		this.scheduleTicks(7);
		TimeManager.getInstance().addListener(new IntCallback() {
			@Override
			public final void onResult(int value) {
				DataPlanManager.this.rescheduleTicks();
			}
		});
	}

	final synchronized void checkPeriods() {
		long now = TimeSpan.currentTimeMillis();
		int flags = 0;
		if (now >= this.nextDayMillis) {
			flags = 1;
		}
		if (now >= this.nextBillingMillis) {
			flags |= 2;
		}
		if (now >= this.monthEndMillis) {
			flags |= 4;
		}
		if (flags != 0) {
			this.notifier.notifyChanged(new PeriodChangeEvent(flags));
		}
		// Boundaries not yet reached keep their times, and the tick is posted again even when
		// flags is 0.
		this.scheduleTicks(flags);
	}

	// flags: 1 = next day, 2 = next billing day, 4 = end of month
	private void scheduleTicks(int paramInt) {
		long now = TimeSpan.currentTimeMillis();
		Calendar calendar = TimeSpan.todayCalendar();
		if ((paramInt & 1) != 0) {
			this.nextDayMillis = calendar.getTimeInMillis() + 86400000L;
		}
		if ((paramInt & 4) != 0) {
			// Field 5 is DAY_OF_MONTH. On day 28 of a 30-day month daysLeft is 3, which is three
			// days on from today's calendar: the first of next month.
			int daysLeft = calendar.getActualMaximum(5) - calendar.get(5) + 1;
			this.monthEndMillis = calendar.getTimeInMillis() + daysLeft * 86400000L;
		}
		if ((paramInt & 2) != 0) {
			// Field 2 is MONTH. From the billing day on, the next date falls in the following
			// month and is clamped to its length. So billing day 31 lands on the 28th or 29th when
			// the next date is in February.
			if (calendar.get(5) >= this.getBillingDay()) {
				calendar.add(2, 1);
			}
			int maxDay = calendar.getActualMaximum(5);
			calendar.set(5, Math.min(this.getBillingDay(), maxDay));
			this.nextBillingMillis = calendar.getTimeInMillis();
		}
		// Only day ticks are posted, and the billing and month boundaries are checked on them. The
		// extra millisecond makes checkPeriods run after the boundary, so now >= nextDayMillis
		// holds there.
		long delay = Math.max(0L, this.nextDayMillis - now) + 1L;
		this.handler.postDelayed(this.dayTickTask, delay);
	}

	final synchronized void rescheduleTicks() {
		this.handler.removeCallbacks(this.dayTickTask);
		this.scheduleTicks(7);
	}

	private byte getBillingDay() {
		return this.billingDay == 0 ? 1 : this.billingDay;
	}

	public final synchronized long getBillingPeriodStart() {
		Calendar calendar = TimeSpan.todayCalendar();
		// Before this month's billing day the period began last month. For example, billing day 15
		// on 10 March gives 15 February.
		if (calendar.get(5) < this.getBillingDay()) {
			calendar.add(2, -1);
		}
		int maxDay = calendar.getActualMaximum(5);
		calendar.set(5, Math.min(this.getBillingDay(), maxDay));
		return calendar.getTimeInMillis();
	}

}
