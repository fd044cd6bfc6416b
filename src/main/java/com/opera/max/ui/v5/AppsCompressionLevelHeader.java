/*
 * Heads the per-app compression list with a sort spinner, a compression level button and an app
 * count label. The sort choice is kept in sortField, saved to UserSettings and restored on
 * inflate. The owner registers callbacks with setSortModeChangeListener and
 * setCompressLevelListener, and the nested listeners call them on user action. A click on the
 * level button opens a CompressLevelDialog. An OK result forwards the dialog's value to the
 * compression listener.
 */
package com.opera.max.ui.v5;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.opera.max.core.UserSettings;
import com.opera.max.core.util.DisplayUtils;
import com.opera.max.ui.v5.theme.OnSelectionListener;
import com.opera.max.ui.v5.theme.ThmBgLinearlayout;
import com.opera.max.ui.v5.theme.ThmSpinner;
import com.drarino.max.sdk.R;

public class AppsCompressionLevelHeader extends ThmBgLinearlayout {

    /**
     * UserSettings key under which the chosen sort index is kept between sessions.
     */
    static String sortByKey = "AppsCompressionLevelSortBy";
    int sortField;

    private TextView appCountView;

    public AppsCompressionLevelHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!this.isInEditMode()) {
            // sort spinner
            ThmSpinner spinner = (ThmSpinner) findViewById(R.id.apps_header_sort_by);
            sortField = UserSettings.getInstance().getInt(sortByKey);
            // A saved index outside the spinner's range falls back to 0, so a stored 5 with three
            // entries selects the first.
            if(sortField<0 || sortField>=spinner.getCount())
                sortField = 0;
            spinner.setSelection(sortField);
            // Attached only after the saved selection is restored.
            spinner.setOnItemSelectedListener(new SortFieldListener(this));

            // compression level
            findViewById(R.id.apps_header_compress_level).setOnClickListener(new CompressLevelClickListener(this));

            // Assigned only outside edit mode, so setAppCount needs onFinishInflate to have run
            // first.
            appCountView = (TextView) this.findViewById(R.id.apps_header_app_count);
        }
    }

    public void setAppCount(int count) {
        Context context = this.getContext();
        Resources res = context.getResources();
        String text = res.getString(R.string.v5_app_count, count);
        appCountView.setText(text);
    }

    /**
     * Both callbacks stay null until the owner sets them; the nested listeners check for null
     * before calling.
     */
    ActionCallback sortModeListener;
    ProgressListener compressLevelListener;

    public void setSortModeChangeListener(ActionCallback l){
        sortModeListener = l;
    }

    public void setCompressLevelListener(ProgressListener l){
        compressLevelListener = l;
    }

    public int getCurrentSortField() {
        return sortField;
    }

    /**
     * sortField is updated before the callback runs, so a listener calling getCurrentSortField
     * sees the new index. Only then is it saved.
     */
    static final class SortFieldListener implements OnSelectionListener {
        final AppsCompressionLevelHeader header;
        SortFieldListener(AppsCompressionLevelHeader appscompressionlevelheader) {
        super();
        header = appscompressionlevelheader;
        }

         @Override
         public final void onSelected(int i) {
            header.sortField = i;
            if(header.sortModeListener != null) {
                header.sortModeListener.onAction();
            }
            UserSettings.getInstance().setInt(AppsCompressionLevelHeader.sortByKey, header.sortField);
        }
    }

    /**
     * Casts the context to Activity to reach its fragment manager, so the header must be inflated
     * in an Activity.
     */
    static final class CompressLevelClickListener implements View.OnClickListener {
        final AppsCompressionLevelHeader header;
         CompressLevelClickListener(AppsCompressionLevelHeader appscompressionlevelheader) {
        super();
        header = appscompressionlevelheader;
        }

        @Override
        public final void onClick(View view) {
            CompressLevelDialog compressleveldialog = new CompressLevelDialog();
            compressleveldialog.setResultHandler(new CompressLevelResultHandler(header, compressleveldialog));
            DisplayUtils.showDialog(((Activity)header.getContext()).getFragmentManager(), compressleveldialog);
        }
    }

    /**
     * Forwards dialog.updateTitleViews() to compressLevelListener only on OK and only when a
     * listener is set. It returns false for every result.
     */
    static final class CompressLevelResultHandler implements DialogResultHandler {
     final AppsCompressionLevelHeader header;
     final CompressLevelDialog dialog;
    
        CompressLevelResultHandler(AppsCompressionLevelHeader appscompressionlevelheader, CompressLevelDialog compresstypedialog) {
        	header = appscompressionlevelheader;
            dialog = compresstypedialog;
        }

        @Override
        public final boolean handleResult(DialogResult result) {
            if(result == DialogResult.OK_CLICKED && header.compressLevelListener != null) {
                header.compressLevelListener.onProgress(dialog.updateTitleViews());
            }
            return false;
        }
    }
}
