/*
 * Spinner-like view: a clickable layout showing the current item's text that opens a ThmPopupMenu
 * of the adapter's items below that text. Items come from the ThmSpinner entries attribute or from
 * setEntries or setAdapter. Picking an item in the popup reaches onItemClick, which calls
 * setSelection. setSelection clamps the index, updates the shown text and reports the new index
 * through selectionNotifier; setting a listener also posts the notifier so the current selection
 * is reported once the message queue runs it.
 */
package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarino.max.sdk.R;

public class ThmSpinner extends ThmBgLinearlayout implements AdapterView.OnItemClickListener {

    OnSelectionListener listener;
    /**
     * -1 means nothing is selected, and the notifier stays silent until a valid index is set.
     */
    int selection = -1;
    ArrayAdapter<CharSequence> adapter;
    Drawable dropDownBackground;
    int dropDownWidth;
    TextView selectionView;

    /**
     * Shared by setSelection, which runs it directly, and setOnItemSelectedListener, which posts
     * it to the view's queue.
     */
    private final Runnable selectionNotifier = new Runnable() {
        @Override
        public final void run() {
            if (listener != null && ThmSpinner.this.selection >= 0) {
                listener.onSelected(ThmSpinner.this.selection);
            }
        }
    };

    public ThmSpinner(Context context) {
        super(context);
        init(null, 0);
    }

    public ThmSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ThmSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void setEntries(CharSequence[] entries) {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this.getContext(),
                R.layout.drarino_ranking_type_spinner_item, entries);
        setAdapter(adapter);
    }

    /**
     * Does not reset the selection or the shown text; the popup reads this field each time it
     * opens.
     */
    public void setAdapter(ArrayAdapter<CharSequence> adapter) {
        this.adapter = adapter;
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.setSelection(position);
    }

    public void setOnItemSelectedListener(OnSelectionListener l) {
        this.listener = l;
        // Removing any pending run first leaves at most one queued notification even when the
        // listener is set repeatedly.
        this.removeCallbacks(selectionNotifier);
        this.post(selectionNotifier);
    }

    public void setSelection(int selection) {
        // Example with 3 items: -2 becomes -1 and is ignored, 5 becomes 2, and 1 stays 1; without
        // an adapter every index becomes -1.
        if (selection < 0 || adapter == null || adapter.getCount() <= 0) {
            selection = -1;
        } else if (selection >= adapter.getCount()) {
            selection = adapter.getCount() - 1;
        }
        // Choosing the index already selected changes nothing and sends no notification.
        if (selection >= 0 && this.selection != selection) {
            this.selection = selection;
            this.selectionView.setText(adapter.getItem(this.selection));
            this.selectionNotifier.run();
        }
    }

    public int getSelection() {
        return selection;
    }

    public int getCount() {
        // -1 when there is no adapter, distinct from 0 for an empty one.
        return adapter == null ? -1 : adapter.getCount();
    }

    private void init(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ThmSpinner, defStyle, 0);
            CharSequence[] entries = a.getTextArray(0);
            if (entries != null) {
                this.adapter = new ArrayAdapter<>(this.getContext(),
                        R.layout.drarino_ranking_type_spinner_item, entries);
            }
            this.dropDownBackground = a.getDrawable(1);
            // Falls back to the popup-menu width dimension when the attribute is absent.
            this.dropDownWidth = a.getDimensionPixelSize(2,
                    this.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.v5_compress_level_popupmenu_width));
            a.recycle();
        }
        // Attributes are read first, then the layout is inflated into this view so findViewById
        // can locate the selection text.
        inflate(getContext(), R.layout.v5_theme_spinner, this);
        this.selectionView = (TextView) findViewById(R.id.selection);
        this.setClickable(true);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // A new popup is built on each click, so it always uses the current adapter,
                // background and width.
                new ThmPopupMenu(getContext()).withAdapter(adapter)
                        .withBackground(dropDownBackground).withWidth(dropDownWidth)
                        .withItemClickListener(ThmSpinner.this)
                        .showAsDropDown(selectionView);
            }
        });
    }

}
