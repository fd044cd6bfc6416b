/*
 * Shows one app's used and saved data for a chosen period as text, filling the Used and Saved
 * templates of a format string with sizes from a usage query. Attaching to a window starts a
 * filtered query from WebUsageManager for the period's time span and a traffic rule built from the
 * app id and carrier types. The query's dispatcher callback reads the new usage and redraws, and
 * its timer rebuilds the whole query. While attached, a settings listener rebuilds the query when
 * certain settings change; detaching resets the query and removes the listener. In edit mode no
 * query is made and only static text is shown.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Pair;

import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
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
import com.opera.max.ui.v5.theme.ThmTextView;

import java.util.ArrayList;

public class DataUsageView extends ThmTextView {
    private String defaultText;
    protected float textSize;
    protected float usedTextSize;
    protected float savedTextSize;
    protected String textFormat = UsageLabel.Saved.template;
    private Context context;
    protected DataUsage usage;
    private WebUsageManager statsManager;
    /**
     * Starts at -3 in init; a change through setAppId rebuilds the query, since the traffic rule
     * is built from it.
     */
    private int appId;
    // 0: today, 1: this month, 2: all time
    private int period;
    /**
     * The live query. refreshStats resets any previous one before replacing it, and detaching
     * resets it and sets it to null so updateUsage stops reading.
     */
    private FilteredUsageCollector statsQuery;
    /**
     * Only read by the sized branch of updateText, where they decide whether the number and the
     * unit of each filled template are written at all.
     */
    protected boolean showValue;
    protected boolean showUnit;

    private void init(final Context context, AttributeSet attrs) {
        usage = new DataUsage(0, 0, 0);
        appId = -3;
        textFormat = UsageLabel.Saved.template;
        period = 0;
        showValue = true;
        showUnit = true;
        this.context = context;
        // -1 marks a size that was not set; when both stay negative, updateText uses plain string
        // replacement with no size spans.
        usedTextSize = -1f;
        savedTextSize = -1f;
        if (attrs != null) {
            TypedArray values = context.obtainStyledAttributes(attrs, com.drarino.max.R.styleable.DataUsageView);
            String format = values.getString(1);
            if (format != null) {
                textFormat = format;
            }
            // Any value other than 0, 1 or 2 read here makes refreshStats throw
            // IllegalArgumentException.
            period = values.getInt(0, period);
            usedTextSize = values.getDimensionPixelSize(2,
                    (int) usedTextSize);
            savedTextSize = values.getDimensionPixelSize(3,
                    (int) savedTextSize);
            defaultText = values.getString(6);
            showValue = values.getBoolean(8, showValue);
            showUnit = values.getBoolean(7, showUnit);
            // Left at -1 when absent, in which case the default text below uses the view's current
            // text size.
            textSize = values.getDimensionPixelSize(9, -1);
            values.recycle();
        }
        // Edit mode shows defaultText, or else the raw format, and never touches WebUsageManager.
        if (isInEditMode()) {
            if (!TextUtils.isEmpty(defaultText)) {
                setText(defaultText);
            } else if (!TextUtils.isEmpty(textFormat)) {
                setText(textFormat);
            }
        } else {
            if (!TextUtils.isEmpty(defaultText)) {
                SpannableString defaultTextSpannable = new SpannableString(defaultText);
                defaultTextSpannable.setSpan(new AbsoluteSizeSpan((int) (textSize >= 0 ? textSize : getTextSize()), false), 0, defaultText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(defaultTextSpannable);
            }
            // Only set outside edit mode; refreshStats calls straight into it.
            statsManager = WebUsageManager.getInstance(context);
        }
    }

    public DataUsageView(Context context) {
        super(context);
        init(context, null);
    }

    public DataUsageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void setAppId(int appId) {
        // The same id is ignored; a new id restarts the query with a new filter.
        if (this.appId != appId) {
            this.appId = appId;
            refreshStats();
        }
    }

    public int getAppId() {
        return appId;
    }

    public void setTextFormat(String textFormat) {
        // Changing the format redraws from the last usage already read, without a new query.
        if (!this.textFormat.equals(textFormat)) {
            this.textFormat = textFormat;
            updateText();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // Refreshing on attach gives the text a value at once and starts the timer that keeps
            // rebuilding the query.
            refreshStats();

            AppSettings.getInstance(getContext()).addListener(settingsListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (isInEditMode()) {
            super.onDetachedFromWindow();
        } else {

            if (statsQuery != null) {
                statsQuery.reset();
                statsQuery = null;
            }

            AppSettings.getInstance(getContext()).removeListener(settingsListener);

            super.onDetachedFromWindow();
        }
    }

    /**
     * Rebuilds the query from scratch. The time span is computed anew on each call, so when the
     * timer fires and calls this again, a span such as today's or this month's is taken at that
     * moment.
     */
    final void refreshStats() {
        if (statsQuery != null) {
            statsQuery.reset();
        }

        TrafficRule trafficRule = getStatsFilter();
        WebUsageManager manager = statsManager;
        TimeSpan timeSpan;
        switch (period) {
            case 0:
                timeSpan = TimeSpan.today();
                break;
            case 1:
                timeSpan = TimeSpan.thisMonth();
                break;
            case 2:
                timeSpan = new TimeSpan(0, Long.MAX_VALUE);
                break;
            default:
                // A period outside 0..2 fails here, on attach or on any later refresh.
                throw new IllegalArgumentException();
        }
        statsQuery = manager.getFilteredUsage(
                timeSpan,
                trafficRule,
                new MainThreadDispatcher() {
                    @Override
                    public void onDispatch(AbstractUsageTracker tracker) {
                        // Each dispatch re-reads usage; updateUsage ignores it unless the query is
                        // running and has pending data.
                        updateUsage();
                    }
                });

        statsQuery.setTimer(new DoneCallback() {
            @Override
            public void onDone() {
                refreshStats();
            }
        });

        // Must come before updateUsage, which reads only from a running query.
        statsQuery.setRunning(true);

        // An immediate read, so already pending data shows without waiting for a dispatch.
        updateUsage();
    }

    protected TrafficRule getStatsFilter() {
        // Subclasses may override this. The default counts traffic for appId on the carrier types
        // currently in AppSettings, so a settings change needs a refresh to take effect.
        return TrafficRule.forUid(appId, AppSettings.getInstance(context).getCarrierTypes());
    }

    final boolean updateUsage() {
        boolean ret = false;

        // Reads only when the query is running and reports pending data; returns whether the text
        // was redrawn.
        if (statsQuery != null && statsQuery.isRunning() && statsQuery.isPending()) {
            usage = statsQuery.readUsage();
            updateText();
            ret = true;
        }

        return ret;
    }

    protected void updateText() {
        // With neither size set, each Used template becomes the formatted used bytes and each
        // Saved template the formatted free bytes, as whole strings. showValue and showUnit are
        // not consulted here.
        if (usedTextSize < 0 && savedTextSize < 0) {
            setText(
                    textFormat.replace(
                            UsageLabel.Used.template,
                            DataSizeFormatter.format(usage.getUsed()))
                            .replace(
                                    UsageLabel.Saved.template,
                                    DataSizeFormatter.format(usage.getFree())
                            )
            );
        } else {
            // A negative size falls back to the view's current text size in pixels.
            int usedSize = (int) usedTextSize;
            if (usedSize < 0) {
                usedSize = (int) getTextSize();
            }

            int savedSize = (int) savedTextSize;
            if (savedSize < 0) {
                savedSize = (int) getTextSize();
            }

            // In this branch usedTextSize applies to the number parts and savedTextSize to the
            // unit parts, for both templates. showValue and showUnit likewise gate the number and
            // the unit.
            StringBuilder sb = new StringBuilder();
            ArrayList<Pair<Integer, Integer>> usedSpans = new ArrayList<>();
            ArrayList<Pair<Integer, Integer>> savedSpans = new ArrayList<>();

            long used = usage.getUsed();
            long saved = usage.getFree();

            // Number and unit are formatted apart so each can carry its own span.
            String usedText = formatValue(used);
            String savedText = formatValue(saved);
            String usedUnitText = formatUnit(used);
            String savedUnitText = formatUnit(saved);

            // A single scan appends to the builder, so the recorded spans are offsets into the
            // final text.
            sb = appendAllSpans(usedSpans, savedSpans, sb, usedText, usedUnitText, savedText, savedUnitText);

            SpannableString text = new SpannableString(sb);

            // usedSpans is filled only when showValue is true, so this check matches what was
            // recorded; the same holds for showUnit below.
            if (showValue) {
                for (Pair<Integer, Integer> span : usedSpans) {
                    text.setSpan(new AbsoluteSizeSpan(usedSize, false), span.first, span.second, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (showUnit) {
                for (Pair<Integer, Integer> span : savedSpans) {
                    text.setSpan(new AbsoluteSizeSpan(savedSize, false), span.first, span.second, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            setText(text);
        }
    }

    protected String formatValue(final long bytes) {
        return DataSizeFormatter.formatSize(bytes, bytes, false);
    }

    protected String formatUnit(final long bytes) {
        return DataSizeFormatter.unitName(bytes);
    }

    /**
     * Scans textFormat once for both templates in order, appending the literal text between them,
     * the filled templates and the text after the last one, recording spans in builder coordinates.
     */
    private StringBuilder appendAllSpans(
            final ArrayList<Pair<Integer, Integer>> usedSpans,
            final ArrayList<Pair<Integer, Integer>> savedSpans,
            StringBuilder sb,
            final String usedText, final String usedUnitText,
            final String savedText, final String savedUnitText) {
        int offset = 0;
        for (; ; ) {
            // Example: the format is "X" + Used template + "Y", usedText "12", usedUnitText "MB",
            // both flags true. usedPos is 1 and savedPos is -1, so "X" is appended and value span
            // (1, 3) and unit span (3, 5) are recorded. offset then jumps past the template, and
            // the next pass finds neither template and appends "Y".
            int usedPos = textFormat.indexOf(UsageLabel.Used.template, offset);
            int savedPos = textFormat.indexOf(UsageLabel.Saved.template, offset);
            // Takes whichever template comes first; at equal positions Used wins.
            boolean isUsed = usedPos >= 0 && (savedPos < 0 || usedPos <= savedPos);
            int pos = isUsed ? usedPos : savedPos;
            if (pos < 0) {
                sb.append(textFormat.substring(offset));
                break;
            }
            sb.append(textFormat.substring(offset, pos));

            String text = isUsed ? usedText : savedText;
            String unitText = isUsed ? usedUnitText : savedUnitText;
            int unitPos = sb.length();
            // Stays 0 when the value is hidden, so the unit span then starts right at unitPos.
            int textLength = 0;
            if (showValue) {
                usedSpans.add(new Pair<Integer, Integer>(unitPos, unitPos + text.length()));
                sb.append(text);
                textLength = text.length();
            }
            if (showUnit) {
                savedSpans.add(new Pair<Integer, Integer>(unitPos + textLength, unitPos + textLength + unitText.length()));
                sb.append(unitText);
            }

            // Scanning continues after the template just filled, in the format's coordinates
            // rather than the builder's.
            offset = pos + (isUsed ? UsageLabel.Used.template : UsageLabel.Saved.template).length();
        }
        return sb;
    }

    private final SettingListener settingsListener = new SettingListener() {
        @Override
        public void onSettingChanged(final SettingKey property, final boolean value) {
            // Only these four keys rebuild the query; other keys are ignored.
            switch (property) {
                case TURBO_SERVICE_AVAILABLE:
                case PERIODIC_GEOIP_CHECK_ENABLED:
                case VPN_DIRECT_MODE:
                case SHOW_WIFI_TRAFFIC:
                    refreshStats();
                    break;
                default:
                    break;
            }
        }
    };
}
