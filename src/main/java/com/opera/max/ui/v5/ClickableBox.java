/*
 * A themed layout that shows a title, an optional detail line, an optional image and a notifier
 * marker, all configured from XML attributes. Each constructor first reads the attributes into
 * fields. onFinishInflate then inflates the child layout into this view, injects the child views
 * and pushes the stored text, size and color values into them. Later setDetail calls refresh only
 * the detail and image views. The notifier is shown while the box is clickable and hidden
 * otherwise.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.ui.notifier.Notifier;
import com.opera.max.ui.v5.theme.ThmBgRelativeLayout;
import com.opera.max.ui.v5.theme.ThmTextView;
import com.drarino.max.sdk.R;

public class ClickableBox extends ThmBgRelativeLayout {
    private String mTitle;
    private int mTitleSize;
    private int mTitleColor;
    private String mDetail;
    private int mDetailSize;
    private int mDetailColor;

    @InjectView(R.id.title)
    private ThmTextView mTitleView;
    @InjectView(R.id.detail)
    private ThmTextView mDetailView;
    @InjectView(R.id.notifier)
    private Notifier mNotifier;
    @InjectView(R.id.image_detail)
    private ImageView mImageDetailView;
    private Bitmap mImageDetail;
    private String mNotifyDescription;

    public ClickableBox(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public ClickableBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public ClickableBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children must exist before injection, so inflation into this view comes first; the
        // injected fields stay null until this runs.
        View.inflate(getContext(), R.layout.v5_clickablebox, this);

        ButterKnife.inject(this);

        if (mTitleView != null) {
            mTitleView.setText(mTitle == null? "" : mTitle);
            // Zero means the attribute was absent, since 0 is the default passed to
            // getDimensionPixelSize, and the layout's own size is then kept. The value is in
            // pixels, so 42 gives a 42px font.
            if (mTitleSize > 0) {
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
            }
            // A color of 0 counts as unset. A set color first switches theming off on that view
            // and then applies the fixed color; the detail view below follows the same rule.
            if (mTitleColor != 0) {
                mTitleView.setThmEnabled(false);
                mTitleView.setTextColor(mTitleColor);
            }
        }

        updateDetailViews();
        if (mDetailSize > 0) {
            mDetailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDetailSize);
        }
        if (mDetailColor != 0) {
            mDetailView.setThmEnabled(false);
            mDetailView.setTextColor(mDetailColor);
        }

        // The notifier's description and visibility are set only outside edit mode, that is, not
        // in the layout preview.
        if (! isInEditMode()) {
            mNotifier.setDescription(mNotifyDescription);
            mNotifier.setVisibility(isClickable()? View.VISIBLE : View.GONE);
        }
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // Values are read by index from the ClickableBox styleable: 2 title, 0 title size, 1 title
        // color, 3 detail, 4 detail size, 5 detail color, 6 notifier description. Missing sizes
        // and colors fall back to 0, and missing strings to null.
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.drarino.max.R.styleable.ClickableBox, defStyle, 0);

        mTitle = a.getString(2);
        mTitleSize = a.getDimensionPixelSize(0, 0);
        mTitleColor = a.getColor(1, 0);

        mDetail = a.getString(3);
        mDetailSize = a.getDimensionPixelSize(4, 0);
        mDetailColor = a.getColor(5, 0);
        mNotifyDescription = a.getString(6);

        // The TypedArray is released once every value has been copied into fields.
        a.recycle();
    }

    public void setDetail(String detail) {
        mDetail = detail;
        updateDetailViews();
    }

    public String getDetail() {
        return mDetail;
    }

    public Bitmap getImageDetail() {
        return mImageDetail;
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        mNotifier.setVisibility(isClickable()? View.VISIBLE : View.GONE);
    }

    /**
     * Null or empty detail text hides the detail view, and a null bitmap hides the image view, so
     * each child is visible only when it has content.
     */
    private void updateDetailViews() {
        if (TextUtils.isEmpty(mDetail)) {
            mDetailView.setVisibility(View.GONE);
        } else {
            mDetailView.setText(mDetail);
            mDetailView.setVisibility(View.VISIBLE);
        }

        if (mImageDetail == null) {
            mImageDetailView.setVisibility(View.GONE);
        } else {
            mImageDetailView.setImageBitmap(mImageDetail);
            mImageDetailView.setVisibility(View.VISIBLE);
        }

    }
}
