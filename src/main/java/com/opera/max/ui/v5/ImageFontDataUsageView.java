/*
 * Shows a data-usage figure as a horizontal row of image glyphs, with one ImageView per character.
 * When the view is attached, it requests filtered usage for a time span chosen by an XML
 * attribute. Each dispatch from the usage manager goes through applyStats, which reads the free
 * amount, formats it into number and unit strings, and rebuilds the row. A change to certain
 * settings restarts the load, and detaching resets the request and removes the listener. In the
 * layout editor the view shows fixed sample text and never touches the usage manager.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.opera.max.core.SettingKey;
import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingListener;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AbstractUsageTracker;
import com.opera.max.core.web.DataUsage;
import com.opera.max.core.web.DoneCallback;
import com.opera.max.core.web.FilteredUsageCollector;
import com.opera.max.core.web.MainThreadDispatcher;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.WebUsageManager;
import com.drarino.max.sdk.R;

public class ImageFontDataUsageView extends LinearLayout {
    private boolean showUnit = true;
    private boolean showNumber = true;
    /**
     * 0 selects today, 1 this month and 2 all time; loadStats throws for any other value.
     */
    private int timeRangeType = 0;
    /**
     * numberText and unitText feed rebuildViews, and a null or empty value simply adds no glyphs
     * for that part.
     */
    private String numberText;
    private String unitText;
    /**
     * Holds the last usage read, starting at all zeros until a pending request delivers data.
     */
    protected DataUsage trafficStats = new DataUsage(0, 0, 0);
    private WebUsageManager statsManager;
    /**
     * The current collector; loadStats resets any previous one before replacing it, so one request
     * stays live at a time.
     */
    private FilteredUsageCollector statsRequest;
    private final int statsFilterType = -3;
    private final SettingListener settingListener = new SettingListener() {
        @Override
        public final void onSettingChanged(SettingKey setting, boolean fromUser) {
            // Only these four keys trigger a reload; every other key is ignored.
            switch (setting) {
                case VPN_DIRECT_MODE:
                case PERIODIC_GEOIP_CHECK_ENABLED:
                case SHOW_WIFI_TRAFFIC:
                case TURBO_SERVICE_AVAILABLE:
                    loadStats();
                    break;
            }
        }
    };

    public ImageFontDataUsageView(Context context) {
        super(context);
        init(context, null);
    }

    public ImageFontDataUsageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Values are read by position 0, 1 and 2 within the styleable, so that declaration's
            // order must match; missing attributes keep the field defaults.
            TypedArray attributes = context.obtainStyledAttributes(attrs, com.drarino.max.R.styleable.ImageDataUsageView);
            showUnit = attributes.getBoolean(0, showUnit);
            showNumber = attributes.getBoolean(1, showNumber);
            timeRangeType = attributes.getInt(2, timeRangeType);
            attributes.recycle();
        }

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // The editor preview has no usage manager, so loadStats must not run there;
        // onAttachedToWindow and onDetachedFromWindow skip it in this mode.
        if (isInEditMode()) {
            numberText = "1009.2";
            unitText = "KB";
        } else {
            statsManager = WebUsageManager.getInstance(context);
        }

        rebuildViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            loadStats();
            AppSettings.getInstance(getContext()).addListener(settingListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isInEditMode()) {
            super.onDetachedFromWindow();
            return;
        }

        // Resetting stops the collector so it no longer dispatches into a detached view.
        if (statsRequest != null) {
            statsRequest.reset();
            statsRequest = null;
        }

        AppSettings.getInstance(getContext()).removeListener(settingListener);
        super.onDetachedFromWindow();
    }

    /**
     * CHAR_SYMBOLS and SYMBOL_DRAWABLES are parallel arrays, so index i in one must pair with
     * index i in the other; for example 'K' at index 11 maps to v5_traffic_unit_k, and adding a
     * symbol means adding to both at the same position.
     */
    private final static char[] CHAR_SYMBOLS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'B', 'K', 'M', 'G',
            ':', '~', '.',
    };
    private final static int[] SYMBOL_DRAWABLES = {
            R.drawable.v5_traffic_number_0, R.drawable.v5_traffic_number_1,
            R.drawable.v5_traffic_number_2, R.drawable.v5_traffic_number_3,
            R.drawable.v5_traffic_number_4, R.drawable.v5_traffic_number_5,
            R.drawable.v5_traffic_number_6, R.drawable.v5_traffic_number_7,
            R.drawable.v5_traffic_number_8, R.drawable.v5_traffic_number_9,
            R.drawable.v5_traffic_unit_b, R.drawable.v5_traffic_unit_k, R.drawable.v5_traffic_unit_m, R.drawable.v5_traffic_unit_g,
            R.drawable.v5_time_colon, R.drawable.v5_time_break_line, R.drawable.v5_traffic_number_point,
    };

    /**
     * Uses a linear search, and any character not listed, such as a space or a comma, falls back
     * to the decimal point image.
     */
    private static int getDrawableForChar(char c) {
        for (int i = 0; i < CHAR_SYMBOLS.length; ++i) {
            if (c == CHAR_SYMBOLS[i]) return SYMBOL_DRAWABLES[i];
        }
        return R.drawable.v5_traffic_number_point;
    }

    /**
     * Discards every child and recreates them; numberText "1009.2" with unitText "KB" gives 6 plus
     * 2, so 8 glyph views.
     */
    private void rebuildViews() {
        removeAllViews();
        if (showNumber && !TextUtils.isEmpty(numberText)) {
            for (int i = 0; i < numberText.length(); ++i) {
                addCharView(numberText.charAt(i));
            }
        }
        if (showUnit && !TextUtils.isEmpty(unitText)) {
            for (int i = 0; i < unitText.length(); ++i) {
                addCharView(unitText.charAt(i));
            }
        }
    }

    private void addCharView(char c) {
        ImageView charView = new ImageView(getContext());
        charView.setImageResource(getDrawableForChar(c));
        // FIT_XY stretches each glyph to its view bounds.
        charView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams layoutParams = new LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(charView, layoutParams);
    }

    final void loadStats() {
        if (statsRequest != null) statsRequest.reset();
        TrafficRule statsFilter = getStatsFilter();
        TimeSpan timeSpan;
        switch (timeRangeType) {
            case 0:
                timeSpan = TimeSpan.today();
                break;
            case 1:
                timeSpan = TimeSpan.thisMonth();
                break;
            case 2:
                // The all-time case spans from 0 to Long.MAX_VALUE.
                timeSpan = new TimeSpan(0L, Long.MAX_VALUE);
                break;
            default:
                throw new IllegalArgumentException();
        }
        statsRequest = statsManager.getFilteredUsage(timeSpan, statsFilter,
                new MainThreadDispatcher() {
                    @Override
                    public void onDispatch(AbstractUsageTracker tracker) {
                        applyStats();
                    }
                });

        // Start a fresh load whenever the collector reports it is done
        statsRequest.setTimer(new DoneCallback() {
            @Override
            public void onDone() {
                loadStats();
            }
        });

        // Calling applyStats right away shows data that is already pending without waiting for the
        // first dispatch.
        statsRequest.setRunning(true);
        applyStats();
    }

    /**
     * Passes statsFilterType as the uid along with the carrier types from settings; subclasses may
     * override this to count different traffic.
     */
    protected TrafficRule getStatsFilter() {
        return TrafficRule.forUid(statsFilterType, AppSettings.getInstance(getContext()).getCarrierTypes());
    }

    /**
     * Returns true only when it refreshed the glyphs; otherwise the previous text stays on screen.
     */
    final boolean applyStats() {
        if (statsRequest != null && statsRequest.isRunning() && statsRequest.isPending()) {
            trafficStats = statsRequest.readUsage();
            long free = trafficStats.getFree();
            // Both the number and the unit are derived from the free amount alone.
            numberText = DataSizeFormatter.formatSize(free, free, false);
            unitText = DataSizeFormatter.unitName(free);
            rebuildViews();
            return true;
        } else {
            return false;
        }
    }
}
