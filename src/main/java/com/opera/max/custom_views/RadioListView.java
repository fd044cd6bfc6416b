/*
 * Single-choice list built on HeaderFooterListView whose rows are drawn by a RadioAdapter that
 * reads this view's package-private fields. Construction from XML reads the row layout and child
 * view ids. setItems creates the adapter on first use and stores the data and the initial
 * selection. A click updates selectedPosition, redraws the rows if it changed, and reports the
 * position to the ItemSelectListener.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarino.max.R;

import java.util.List;

public class RadioListView extends HeaderFooterListView {

    RadioAdapter adapter;
    /**
     * -1 means no row is selected; the adapter compares each row's position with this value.
     */
    int selectedPosition = -1;
    ItemSelectListener itemSelectListener;

    int itemViewId;
    int titleViewId;
    int iconViewId;
    ImageView indicatorView;

    int indicatorViewId;

    public RadioListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The superclass constructor has already run its own private addHeaderFooter for the
        // ListViewEx attributes; this private method reads the RadioListView attributes.
        addHeaderFooter(context, attrs);
    }

    public RadioListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addHeaderFooter(context, attrs);
    }

    /**
     * Reads no attributes, so every view id stays 0.
     */
    public RadioListView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for views inflated from XML, so only those views get
        // single-choice mode and the click listener.
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setOnItemClickListener(onItemClickListener);
    }

    private void addHeaderFooter(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadioListView);
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            // attribute indices within R.styleable.RadioListView
            switch (attr) {
                case 0:
                    itemViewId = a.getResourceId(attr, 0);
                    break;
                case 1:
                    titleViewId = a.getResourceId(attr, 0);
                    break;
                case 2:
                    indicatorViewId = a.getResourceId(attr, 0);
                    break;
                case 3:
                    iconViewId = a.getResourceId(attr, 0);
                    break;
            }
        }
        a.recycle();
        // Three ids are required here; the icon id is not checked.
        if (itemViewId == 0) {
            throw new IllegalStateException("app:itemView is required");
        }
        if (titleViewId == 0) {
            throw new IllegalStateException("app:titleViewId is required");
        }
        if (indicatorViewId == 0) {
            throw new IllegalStateException("app:indicaorId is required");
        }
    }

    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView
            .OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A repeat click on the selected row skips the redraw but still notifies the listener.
            if (position != selectedPosition) {
                selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
            int currentSelect = selectedPosition;
            if (itemSelectListener != null) {
                itemSelectListener.onItemSelected(currentSelect);
            }
        }
    };

    public void setItemSelectedListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public ItemSelectListener getItemSelectListener() {
        return this.itemSelectListener;
    }

    public final void setItems(List<Drawable> icons, List<String> titles,
                               int position) {
        if (adapter == null) {
            adapter = new RadioAdapter(this);
            setAdapter(adapter);
        }
        // A negative position such as -1 clears the selection without scrolling; a position of 0
        // or more scrolls that row into view.
        if (position >= 0) {
            setSelection(position);
        }

        selectedPosition = position;

        // When icons are given, titles must be non-null and the same length, so 3 icons with 2
        // titles throws; with icons null, titles may be any size.
        if (icons != null && icons.size() != titles.size()) {
            throw new IllegalArgumentException("icons size must be the same with titles, " +
                    "icons size=" + icons.size() + " titles size=" + titles.size());
        }

        adapter.icons = icons;
        adapter.titles = titles;
        // Redraws the rows with the new lists and selection.
        adapter.notifyDataSetChanged();
    }

}
