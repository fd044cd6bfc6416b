/*
 * Lays out a row with a title, an optional subtitle and a checkbox from the v5_togglebox layout.
 * Constructors only read the text and initial-check attributes into fields; onFinishInflate then
 * inflates the children, binds them with ButterKnife, applies the stored texts and sets the
 * initial check. Methods that reach the checkbox or title view need onFinishInflate to have run
 * first.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.ui.v5.theme.ThmBgRelativeLayout;
import com.opera.max.ui.v5.theme.ThmCheckBox;
import com.opera.max.ui.v5.theme.ThmTextView;
import com.drarino.max.sdk.R;

public class ToggleBox extends ThmBgRelativeLayout {
    @InjectView(R.id.title)
    private ThmTextView mTitleView;
    @InjectView(R.id.sub_title)
    private TextView mSubTitleView;
    @InjectView(R.id.toggle)
    private ThmCheckBox mToggleBtn;

    @SuppressWarnings("unused")
    public ToggleBox(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public ToggleBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public ToggleBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    public void setOnSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
        mToggleBtn.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked) {
        mToggleBtn.setChecked(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mToggleBtn.setEnabled(enabled);
    }

    public final boolean isChecked() {
        return mToggleBtn.isChecked();
    }

    public void setTitle(String text) {
        // Stored as well as applied, so a title set before inflation is shown once the children
        // exist.
        titleText = text;
        updateTexts();
    }

    public void setSubTitle(String text) {
        subTitleText = text;
        updateTexts();
    }

    public void setThmTextColorID(int resId) {
        mTitleView.setThmTextColorID(resId);
    }

    private String titleText;
    private String subTitleText;
    private boolean initialChecked;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.v5_togglebox, this);
        ButterKnife.inject(this);
        updateTexts();

        // Set only after binding, because the checkbox does not exist yet when the constructors
        // read the attribute.
        mToggleBtn.setChecked(initialChecked);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, com.drarino.max.R.styleable.ToggleBox,
                defStyle, 0);
        // Attribute indices: 0 is the initial checked state, defaulting to false, 1 the title and
        // 2 the subtitle.
        titleText = attributes.getString(1);
        subTitleText = attributes.getString(2);
        initialChecked = attributes.getBoolean(0, false);
        attributes.recycle();
    }

    private void updateTexts() {
        // A null title keeps whatever text the layout gives the title view.
        if (mTitleView != null && titleText != null) {
            mTitleView.setText(titleText);
        }

        if (mSubTitleView != null) {
            // A null or empty subtitle hides its view with GONE, so the row takes no space for it.
            if (TextUtils.isEmpty(subTitleText)) {
                mSubTitleView.setVisibility(GONE);
            } else {
                mSubTitleView.setVisibility(VISIBLE);
                mSubTitleView.setText(subTitleText);
            }
        }
    }

}
