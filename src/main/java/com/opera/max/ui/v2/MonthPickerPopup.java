/*
 * Modal drop-down list anchored to a MonthPickerView, showing that view's adapter with the
 * adapter's empty view as prompt. Opening it expands and refreshes the adapter, sizes the popup to
 * its widest row, then hands the list to the adapter and scrolls to the selected month. Tapping a
 * row selects that month on the view, tells the listener only if the month changed, and closes.
 * Closing refreshes the adapter, collapses it and drops the list reference. While shown, the popup
 * can later widen but not narrow.
 */
package com.opera.max.ui.v2;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.opera.max.core.util.TimeSpan;
import com.drarino.max.sdk.R;

final class MonthPickerPopup extends ListPopupWindow {
    final MonthPickerView monthView;

    private int contentWidth;
    private boolean fullWidth;

    public MonthPickerPopup(MonthPickerView monthView) {
        super(monthView.getContext(), null, 0, R.style.v5_date_month_picker_popup);
        this.monthView = monthView;
        setAnchorView(monthView);
        // Goes to the superclass directly, because this class's own setAdapter throws.
        super.setAdapter(monthView.adapter);
        setPromptView(monthView.adapter.getEmptyView());

        setModal(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MonthUsageItem item = (MonthUsageItem) monthView.adapter.getItem(position);
                TimeSpan timeSpan = item.collector.source;
                // Months are compared by their start time; picking the current month only closes
                // the popup.
                if (monthView.selectedTime != timeSpan.getStart()) {
                    monthView.setSelectedTime(timeSpan.getStart());
                    MonthPickerView monthView1 = monthView;
                    if (monthView1.listener != null) {
                        monthView1.listener.onMonthSelected(timeSpan);
                    }
                }

                dismiss();
            }
        });

        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on every dismissal, including the one after a tap, leaving the adapter
                // collapsed with no list attached.
                monthView.adapter.refresh();
                monthView.adapter.setExpanded(false);
                monthView.adapter.setListView(null);
            }
        });
    }

    public final void setFullWidth() {
        this.fullWidth = true;
    }

    /**
     * The adapter is fixed to the view's adapter in the constructor, so replacing it is rejected.
     */
    @Override
    public final void setAdapter(ListAdapter adapter) {
        throw new RuntimeException(
                "Shouldn't be called");
    }

    public final void showPopup() {
        monthView.adapter.setExpanded(true);
        monthView.adapter.refresh();
        // Expanding and refreshing come first so the measurement covers the rows shown while open.
        contentWidth = measureContentWidth();
        setContentWidth(contentWidth);
        super.show();

        // The list view exists only after show, so the choice mode and the adapter's list
        // reference are set here.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        monthView.adapter.setListView(getListView());

        int index = monthView.adapter.findSelectedPosition();
        assert index >= 0;
        if (index >= 0) {
            getListView().setSelection(index);
        }
    }

    /**
     * Re-measures only while showing and re-shows only when the rows got wider, so the width grows
     * but does not shrink during one opening.
     */
    protected final void updateWidth() {
        if (isShowing()) {
            int newWidth = measureContentWidth();
            if (contentWidth < newWidth) {
                contentWidth = newWidth;
                setContentWidth(contentWidth);
                super.show();
            }
        }
    }

    private int measureContentWidth() {
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View convertView = null;
        int position = 0;
        int widthMax = 0;
        int viewTypeMax = 0;

        while (position < monthView.adapter.getCount()) {
            int itemType = monthView.adapter.getItemViewType(position);
            // A convertView of another view type is dropped before reuse, so getView builds a
            // fresh view for the new type.
            if (viewTypeMax != itemType) {
                viewTypeMax = itemType;
                convertView = null;
            }

            convertView = monthView.adapter.getView(position, convertView, monthView);
            convertView.measure(measureSpec, measureSpec);
            widthMax = Math.max(widthMax, convertView.getMeasuredWidth());
            position++;
        }

        monthView.adapter.getEmptyView().measure(measureSpec, measureSpec);
        widthMax = Math.max(widthMax, monthView.adapter.getEmptyView().getMeasuredWidth());
        int location[] = new int[2];
        monthView.getLocationOnScreen(location);
        // height holds the screen width in pixels; unless full width was set, it is cut to the
        // space right of the anchor's left edge. Example: rows at most 220 wide, an empty view of
        // 150 and padding of 8+8 give 236. On a 720 screen with the anchor at x 600 the cap is
        // 120, so 120 is returned, or 236 with full width.
        int height = monthView.getResources().getDisplayMetrics().widthPixels;

        if (!fullWidth) {
            height -= location[0];
        }

        Drawable drawable = getBackground();
        if (drawable != null) {
            Rect rect = new Rect();
            drawable.getPadding(rect);
            viewTypeMax = rect.left + rect.right;
            widthMax += viewTypeMax;
        }

        // A cap of zero or less, as when the anchor starts at or past the screen edge, leaves the
        // measured width unclamped.
        if (height > 0) {
            widthMax = Math.min(height, widthMax);
        }

        return widthMax;

    }
}
