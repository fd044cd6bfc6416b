/*
 * A themed frame that shows a title and a spinner of options read from XML, and tracks the
 * selected index. The constructors read the options and the title. onFinishInflate inflates the
 * child layout, injects the views and gives the options to the spinner, registering this object as
 * its selection listener. Spinner picks arrive in onSelected and pass through setCurrentSelection,
 * which stores the index, keeps the spinner in step and notifies the callback.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.ui.v5.theme.OnSelectionListener;
import com.opera.max.ui.v5.theme.ThmBgFrameLayout;
import com.opera.max.ui.v5.theme.ThmSpinner;
import com.drarino.max.sdk.R;

public class ComboBox extends ThmBgFrameLayout implements OnSelectionListener {
    private String mTitle;

    private CharSequence[] mOptions;
    /**
     * -1 means nothing is selected yet, so the first valid selection, including 0, counts as a
     * change.
     */
    private int mCurrentSelection = -1;

    private ProgressCallback mSelectionListener;

    @InjectView(R.id.title)
    private TextView mTitleView;
    @InjectView(R.id.option)
    private ThmSpinner mOptionView;

    public ComboBox(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public ComboBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public ComboBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    @Override
    public final void onSelected(int selected) {
        setCurrentSelection(selected);
    }

    public void setOnSelectionChangedListener(ProgressCallback listener) {
        mSelectionListener = listener;
    }

    public void setCurrentSelection(int selection) {
        // Selections out of range, or made while options are null or empty, are ignored without
        // notice; with 3 options only 0 to 2 pass. Repeating the current index also does nothing,
        // so the callback never fires for an unchanged value.
        boolean valid = mOptions != null && mOptions.length > 0
                && selection >= 0 && selection < mOptions.length;

        if (valid && mCurrentSelection != selection) {
            mCurrentSelection = selection;

            // The spinner's own selection is compared first, so a change that came from the
            // spinner does not call setSelection back on it.
            if (mOptionView != null && mOptionView.getSelection() != mCurrentSelection) {
                mOptionView.setSelection(mCurrentSelection);
            }

            if (mSelectionListener != null) {
                mSelectionListener.onLevelChanged(mCurrentSelection);
            }
        }
    }

    public CharSequence[] getOptions() {
        return mOptions;
    }

    public int getCurrentSelection() {
        return mCurrentSelection;
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.drarino.max.R.styleable.ComboBox, defStyle, 0);

        mOptions = a.getTextArray(0);
        mTitle = a.getString(1);

        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        View.inflate(getContext(), R.layout.v5_combobox, this);
        ButterKnife.inject(this);

        mOptionView.setEntries(mOptions);
        mOptionView.setOnItemSelectedListener(this);

        if (mTitleView != null && mTitle != null) {
            mTitleView.setText(mTitle);
        }
    }
}
