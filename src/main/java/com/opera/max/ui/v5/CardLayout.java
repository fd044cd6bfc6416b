/*
 * A themed linear layout that inserts an inflated card header as its first child. The constructor
 * reads the header title and height from XML attributes, and onFinishInflate applies them. Because
 * the header exists only after inflation finishes, setOnHeadClickListener must not be called
 * before then.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.max.ui.v5.theme.ThmBgLinearlayout;
import com.drarino.max.sdk.R;

public class CardLayout extends ThmBgLinearlayout{

    /**
     * -1 leaves the header layout's own height. Any value read from the attributes is clamped to
     * zero or more, so it is always applied.
     */
    private int headerHeight = -1;
    private String headerTitle;

    public CardLayout(Context context) {
        this(context,null);
    }

    public CardLayout(Context context,AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CardLayout(Context $this,AttributeSet $attr,int $style) {
        super($this, $attr, $style);
        TypedArray att = $this.obtainStyledAttributes($attr, com.drarino.max.R.styleable.CardLayout);

        int count = att.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = att.getIndex(i);
            // Styleable index 0 supplies the title and index 1 the header height; other indices
            // are ignored.
            switch (attr) {
                case 0:
                    headerTitle = att.getString(attr);
                    break;

                case 1:
                    headerHeight = Math.max(0,att.getDimensionPixelSize(attr, 0));
                    break;
            }
        }
        att.recycle();
    }
    
    public void setOnHeadClickListener(OnClickListener listener) {
        headerView.setOnClickListener(listener);
    }

    private View headerView;
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, then added at index 0 so it sits above the children declared
        // in XML.
        headerView = inflater.inflate(R.layout.v5_card_header, null);

        addView(headerView,0);
        if (!TextUtils.isEmpty(headerTitle)) {
            TextView title = (TextView)headerView.findViewById(R.id.v5_card_header_title);
            title.setText(headerTitle);
        }
        // Layout params are read after addView, which supplies default params to a view inflated
        // without a parent.
        if (headerHeight >= 0) {
            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            params.height = headerHeight;
            headerView.setLayoutParams(params);
        }
    }
}
