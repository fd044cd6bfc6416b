/*
 * Shows a text built from a format holding two placeholders: the number of streaming apps with a
 * cost table entry, and their average primary cost as a whole percent. The format defaults to App
 * then Saved, joined by a colon. The first styleable attribute or setTextFormat can replace it.
 * onFinishInflate loads the cost table, filters the apps, and fills entries and totalPercent,
 * which updateText then formats into the shown text.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;

import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.ui.v5.theme.ThmTextView;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppSavePredictView extends ThmTextView {
    protected String textFormat;
    private float totalPercent;
    private List<AppCostRecord> entries;

    public AppSavePredictView(Context context) {
        super(context);

        textFormat = PlaceholderKind.App.placeholder +
                ":" +
                PlaceholderKind.Saved.placeholder;
        totalPercent = 0;
        init(context, null);
    }

    public AppSavePredictView(Context context, AttributeSet attrs) {
        super(context, attrs);

        textFormat = PlaceholderKind.App.placeholder +
                ":" +
                PlaceholderKind.Saved.placeholder;
        totalPercent = 0;
        init(context, attrs);
    }


    /**
     * An equal format is ignored. Until onFinishInflate has filled entries, the raw format is
     * shown with its placeholders unreplaced.
     */
    public void setTextFormat(String format) {
        if (!textFormat.equals(format)) {
            textFormat = format;
            if (entries != null) {
                updateText();
            } else {
                setText(textFormat);
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppSavePredict);
            String format = a.getString(0);
            if (format != null) {
                textFormat = format;
            }
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Layout previews have no app data, so the unfilled format is shown.
        if (isInEditMode()) {
            setText(textFormat);

        } else {
            // calculate app savings.
            Map<String, Pair<Float, Float>> costMap = CostTableLoader.load(getContext());
            List<AppCostRecord> savings = new ArrayList<>();
            ApplicationManager mgr = ApplicationManager.getInstance();
            for(AppRecord record : mgr.getStreamingApps()){
                // An app qualifies only if it has a storage key, and it must not be both a parent
                // and a system app. Its primary package name must also be a key of the cost table.
                if(record.hasStorageKey() && (!record.hasChildren() || !record.isSystem())){
                    String key = record.getPrimaryPackageName();
                    if(costMap.containsKey(key)){
                        savings.add(new AppCostRecord(record, costMap.get(key).first, costMap.get(key).second));
                    }
                }
            }
            entries = savings;
            for(AppCostRecord record : entries){
                // Summing each cost divided by the count gives the mean. Costs 30 and 50 give 15 +
                // 25 = 40. With no entries the loop never runs, so nothing is divided and the
                // total stays 0.
                totalPercent += record.primaryCost / entries.size();
            }
            updateText();
        }
    }

    private void updateText() {
        String text = textFormat.replace(PlaceholderKind.App.placeholder, String.format(Locale.ENGLISH, "%d", entries.size()));
        // The cast truncates, so 40.7 is shown as 40, and %% prints a literal percent sign.
        text = text.replace(PlaceholderKind.Saved.placeholder, String.format(Locale.ENGLISH, "%d%%", (int)(totalPercent)));
        setText(text);
    }
}
