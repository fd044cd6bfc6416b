/*
 * Horizontally scrolling tab strip bound to a ViewPager. setViewPager must come first: it stores
 * the pager, installs the page listener and builds one tab per adapter page from each fragment's
 * title and optional icon. Style fields are applied to the tabs by updateTabStyles, and onDraw
 * paints the background, the sliding indicator, the bottom line and the separators. currentTab,
 * positionOffset, animating and scrollAnimator are shared with the tab click handler and the
 * static scrollToTab, which keep the scroll position following the selected tab. Style and
 * selection survive recreation through PageTabControl$SavedState.
 */
package com.opera.max.ui.v2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarino.max.sdk.R;

// 页签切换控件
public final class PageTabControl extends HorizontalScrollView implements Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener {

    public boolean active;
    /**
     * Row of tab views, one per adapter page, in the same index order as the pager.
     */
    LinearLayout tabContainer;
    ViewPager viewPager;
    int currentTab;
    /**
     * Fraction of the way from currentTab toward the next tab; onDraw slides the indicator only
     * when it is above 0.
     */
    float positionOffset;
    /**
     * When true, scrollToTab leaves the scroll position alone; setCurrentTab and the tab click
     * handler set it.
     */
    boolean animating;
    ValueAnimator scrollAnimator;
    private int indicatorColor;
    private int tabBackgroundColor;
    private int separatorColor;
    private int textColor;
    private int bottomLineShadow;
    private int bottomLineColor;
    private float bottomLineHeight;
    private float indicatorHeight;

    private float separatorWidth;
    private float separatorMargin;

    /**
     * Pixels that computeScrollX keeps visible to the left of the selected tab.
     */
    private int scrollOffset;
    /**
     * -1 gives each tab an equal share of the width, -2 (WRAP_CONTENT) rebuilds the tabs, and 0 or
     * more is used as each tab's minimum width.
     */
    private int tabWidth;
    private int tabPadding;
    private int tabFadingColor;

    /**
     * Set by populateTabs when any page has an icon; it turns off the fading backgrounds,
     * textColor and the indicator drawing.
     */
    private boolean hasIcons;
    private int iconSize;

    private Typeface typeface;
    private String fontFamily;
    private int fontFamilyIndex;
    private int textStyle;
    private int textSize;

    private Paint paint;
    private PageChangeListener pageChangeListener;
    ViewPager.OnPageChangeListener userPageListener;
    private boolean tabWidthChanged;

    // 未在动画中时，直接滚动到指定页签的位置
    static void scrollToTab(PageTabControl control, int position, float offset) {
        if (!control.animating) {
            // computeScrollX already subtracts scrollOffset; when the strip is already at x, the
            // scrollTo call is skipped.
            int x = control.computeScrollX(position, offset);
            if (control.getScrollX() != x) {
                control.scrollTo(x, 0);
            }
        }
    }

    public final void setViewPager(ViewPager vp) {
        viewPager = vp;
        // The listener is installed and currentTab read before the adapter check, so a pager
        // without an adapter still gets the listener before the exception.
        viewPager.setOnPageChangeListener(pageChangeListener);
        currentTab = vp.getCurrentItem();
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager should have an adapter.");
        }
        populateTabs();
    }

    public final void setTabWidth(int width) {
        // WRAP_CONTENT needs the tabs rebuilt, while other widths only need their layout params
        // and minimum width reapplied.
        if (width != tabWidth) {
            tabWidth = width;
            if (width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                updateTabStyles();
            } else {
                populateTabs();
            }
            tabWidthChanged = true;
        }
    }

    public final void setTextColor(int color) {
        // Each style setter restyles only when the value actually changes, so repeating the same
        // value costs nothing.
        if (textColor != color) {
            textColor = color;
            updateTabStyles();
        }
    }

    public final void setTabBackgroundColor(int color) {
        if (tabBackgroundColor != color) {
            tabBackgroundColor = color;
            updateTabStyles();
        }
    }

    public final void setTabFadingColor(int color) {
        if (tabFadingColor != color) {
            tabFadingColor = color;
            updateTabStyles();
        }
    }

    public final void setIndicatorColor(int color) {
        if (indicatorColor != color) {
            indicatorColor = color;
            updateTabStyles();
        }
    }

    public final void setBottomLineColor(int color) {
        if (bottomLineColor != color) {
            bottomLineColor = color;
            updateTabStyles();
        }
    }

    public final void setBottomLineShadow(int color) {
        if (bottomLineShadow != color) {
            bottomLineShadow = color;
            updateTabStyles();
        }
    }

    public final void setSeparatorColor(int color) {
        if (separatorColor != color) {
            separatorColor = color;
            updateTabStyles();
        }
    }

    public final void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.userPageListener = listener;
    }

    public final void setIndicatorHeight(int h) {
        // The int argument is compared with a float field; any whole number that differs triggers
        // a restyle.
        if (indicatorHeight != h) {
            indicatorHeight = h;
            updateTabStyles();
        }
    }

    public final void setBottomLineHeight(int h) {
        if (bottomLineHeight != h) {
            bottomLineHeight = h;
            updateTabStyles();
        }
    }

    final void setTabSelected(int position) {
        // Exactly one child ends up selected, and children mirror it through duplicate parent
        // state; an out-of-range position leaves every tab unselected.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View tv = tabContainer.getChildAt(i);
            boolean pressed = i == position;
            tv.setSelected(pressed);
        }
    }

    public final void setCurrentTab(int position) {
        // Out-of-range positions are ignored silently, including any call made before
        // setViewPager, when the count is 0.
        if (position < 0 || position >= getTabCount()) {
            return;
        }
        setTabSelected(position);
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        // Any scroll animation is dropped and animating is set, so scrollToTab will not move the
        // strip for this change.
        animating = true;
        currentTab = position;
        // Resetting the offset puts the indicator fully under the new tab until the pager reports
        // movement.
        positionOffset = 0;
        viewPager.setCurrentItem(position);
        invalidate();
    }

    /**
     * Equal share of this view's width, by integer division: 720 px over 4 tabs gives 180, and 722
     * px also gives 180; with no container or no tabs the full width is returned.
     */
    protected final int getChildWidth() {
        int w;
        if (tabContainer == null) {
            w = getWidth();
        } else {
            int c = tabContainer.getChildCount();
            w = (c == 0) ? getWidth() : getWidth() / c;
        }
        return w;
    }

    @SuppressLint("NewApi")
    private void updateTabStyles() {
        // With no tabs there is nothing to style, and getChildWidth would not give a share.
        if (tabContainer.getChildCount() == 0) {
            return;
        }
        // One shared params object is built per call; with tabWidth -1 each tab gets an equal
        // slice, otherwise it wraps its content.
        tabLayoutParams = new LinearLayout.LayoutParams(tabWidth == -1 ? getChildWidth() : LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0f);

        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View v = tabContainer.getChildAt(i);
            // Tabs without icons get a background that fades to tabFadingColor when pressed or
            // focused and is transparent otherwise.
            if (!hasIcons) {
                StateListDrawable d = new StateListDrawable();
                d.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(tabFadingColor));
                d.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(tabFadingColor));
                d.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
                d.setExitFadeDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                // setBackground exists only from API 16, so older devices use the deprecated
                // setter.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    v.setBackgroundDrawable(d);
                } else {
                    v.setBackground(d);
                }
            }
            v.setPadding(tabPadding, 0, tabPadding, 0);
            v.setLayoutParams(tabLayoutParams);

            if (v instanceof LinearLayout) {
                LinearLayout tab = (LinearLayout) v;
                for (int j = 0; j < tab.getChildCount(); j++) {
                    View child = tab.getChildAt(j);
                    if(child instanceof TextView)
                    {
                    	TextView textView = (TextView) child;
                        // Unit 0 is pixels, so textSize is a raw pixel value and is not scaled.
                        textView.setTextSize(0, textSize);
                        textView.setTypeface(typeface, textStyle);
                    	// Icon tabs keep the colour state list set in populateTabs, so textColor
                    	// is applied only to text-only tabs.
                    	if (!hasIcons) {
                    		textView.setTextColor(textColor);
                    	}
                    }
                }

                // A fixed width of 0 or more is a floor; -1 again spreads the view width evenly
                // across the tabs.
                if (tabWidth >= 0) {
                    tab.setMinimumWidth(tabWidth);
                } else if (tabWidth == -1) {
                    tab.setMinimumWidth(getWidth() / tabContainer.getChildCount());
                }
            }
        }
    }

    private void populateTabs() {
        // The strip is rebuilt from scratch, and every adapter item must be a BaseV2Fragment or
        // the cast fails.
        tabContainer.removeAllViews();
        for (int i = 0; i < getTabCount(); i++) {
            BaseV2Fragment fragment = (BaseV2Fragment) ((android.support.v13.app.u3b1_2)viewPager.getAdapter()).α(i);
            String title = fragment.getTitle();
            int iconId = fragment.getIconId();

            // create container
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(layoutParams);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(0, 0, 0, 0);

            TextView textView = new TextView(getContext());
            textView.setText(title);
            textView.setDuplicateParentStateEnabled(true);
            textView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(textViewParams);
            textView.setSingleLine();

            // An icon id of -1 means a text-only tab; icon tabs get a 10 px gap under the text and
            // a colour state list driven by selection.
            if (iconId != -1) {
                hasIcons = true;
                textView.setPadding(0, 0, 0, 10);
                Resources resources = getResources();
                ColorStateList colorStateList = resources.getColorStateList(R.color.bottom_tab_text_color);
                textView.setTextColor(colorStateList);
            }

            if (iconId != -1) {
            	ImageView imageView = new ImageView(getContext());
            	imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            	imageView.setDuplicateParentStateEnabled(true);
            	FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(iconSize, iconSize);
            	imageView.setLayoutParams(imageViewParams);
            	imageView.setPadding(0, 10, 0, 0);
            	imageView.setImageResource(iconId);
            	// The icon is added before the text, so in the vertical layout it sits above the
            	// title.
            	layout.addView(imageView);
            }

            layout.addView(textView);
            // Each tab's listener keeps its own index, which it uses for selection, the pager and
            // the scroll target.
            layout.setOnClickListener(new PageTabControl$1(this, i));
            tabContainer.addView(layout);
        }
        // Styles are applied once all tabs exist, and then the saved currentTab is marked
        // selected.
        updateTabStyles();
        setTabSelected(currentTab);
    }

    private LinearLayout.LayoutParams tabLayoutParams;

    protected final int getTabCount() {
        // Returns 0 until a pager is set; the adapter is assumed to be present.
        return viewPager == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int h = getHeight();
        // The background rect is drawn from scrollX, so it covers the visible area at any scroll
        // position; a fully transparent colour skips it.
        if (Color.alpha(tabBackgroundColor) != 0) {
            paint.setColor(tabBackgroundColor);
            canvas.drawRect(getScrollX(), 0, getScrollX() + getWidth(), h, paint);
        }

        // Icon tabs show their state through the selected state, so no indicator, bottom line or
        // separators are drawn for them.
        if (getTabCount() == 0 || hasIcons) {
            return;
        }

        paint.setColor(indicatorColor);

        final View currentView = tabContainer.getChildAt(currentTab);
        // Follows the next tab only while the pager is between pages and a next tab exists.
        boolean follow = positionOffset > 0 && currentTab + 1 < getTabCount();
        float x1 = (float) currentView.getLeft();
        float x2 = (float) currentView.getRight();

        if (follow) {
            View v = tabContainer.getChildAt(currentTab + 1);
            float nextX1 = (float) v.getLeft();
            float nextX2 = (float) v.getRight();
            // Interpolates both edges: current 0..100, next 100..220, offset 0.5 gives currentD 50
            // and nextD (220-100-100)*0.5 = 10, so the indicator spans 50..160.
            int nextD = (int) ((nextX2 - nextX1 - (float) currentView.getWidth()) * positionOffset);
            int currentD = (int) (currentView.getWidth() * positionOffset);
            x1 += currentD;
            x2 += currentD + nextD;
        }

        // The indicator runs from indicatorHeight above the bottom down to the top of the bottom
        // line.
        canvas.drawRect((float) x1, h - indicatorHeight, (float) x2, h - bottomLineHeight, paint);

        // The bottom line uses the shadow colour outside the indicator's span and bottomLineColor
        // directly under it.
        paint.setColor(bottomLineShadow);
        canvas.drawRect(0, h - bottomLineHeight, (float) x1, h, paint);
        canvas.drawRect((float) x2, h - bottomLineHeight, (float) tabContainer.getWidth(), h, paint);

        paint.setColor(bottomLineColor);
        canvas.drawRect((float) x1, h - bottomLineHeight, (float) x2, h, paint);

        paint.setColor(separatorColor);
        // A separator sits at the left edge of each tab except the first, inset by separatorMargin
        // at top and bottom.
        for (int i = 1; i < getTabCount(); i++) {
            View v = tabContainer.getChildAt(i);
            canvas.drawRect((float) v.getLeft(), separatorMargin,
                    (float) v.getLeft() + separatorWidth, h - separatorMargin, paint);
        }
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Equal-share widths depend on getWidth, so they are recomputed when the view is resized.
        if (tabWidth == -1) {
            updateTabStyles();
        }
    }

    final int computeScrollX(int position, float offset) {
        View selectedChild = tabContainer.getChildAt(position);
        // The offset is added as pixels; position 0 with no offset returns the first tab's left
        // edge unchanged.
        int x = (int) (selectedChild.getLeft() + offset);
        if (position > 0 || offset > 0) {
            // For example, a tab left of 300 with scrollOffset 50 gives 250, so part of the
            // previous tab stays visible; a left of 30 clamps to 0.
            if (x > scrollOffset) {
                x -= scrollOffset;
            } else {
                x = 0;
            }
        }
        return x;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator was built with ofInt, so the animated value is an Integer scroll x.
        scrollTo((Integer) animation.getAnimatedValue(), 0);
    }

    @Override
    public final void onAnimationStart(Animator animation) {}

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Clearing the field tells the next click that there is no animator to cancel.
        scrollAnimator = null;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        scrollAnimator = null;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {}

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState of this class.
        PageTabControl$SavedState savedState = (PageTabControl$SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentTab = savedState.currentTab;
        tabWidth = savedState.tabWidth;
        textColor = savedState.textColor;
        tabBackgroundColor = savedState.tabBackgroundColor;
        tabFadingColor = savedState.tabFadingColor;
        indicatorColor = savedState.indicatorColor;
        bottomLineColor = savedState.bottomLineColor;
        bottomLineShadow = savedState.bottomLineShadow;
        separatorColor = savedState.separatorColor;
        indicatorHeight = savedState.indicatorHeight;
        bottomLineHeight = savedState.bottomLineHeight;
        textSize = savedState.textSize;
        separatorMargin = savedState.separatorMargin;
        fontFamily = savedState.fontFamily;
        textStyle = savedState.textStyle;
        fontFamilyIndex = savedState.fontFamilyIndex;
        iconSize = savedState.iconSize;

        // An explicit family name wins; otherwise index -1 means no typeface, 1 to 3 pick
        // sans-serif, serif and monospace, and any other value falls back to the default typeface.
        if (fontFamily == null) {
            if (fontFamilyIndex == -1) {
                typeface = null;
            } else {
                switch (fontFamilyIndex) {
                    case 1:
                        typeface = Typeface.SANS_SERIF;
                        break;
                    case 2:
                        typeface = Typeface.SERIF;
                        break;
                    case 3:
                        typeface = Typeface.MONOSPACE;
                        break;
                    default:
                        typeface = Typeface.DEFAULT;
                        break;
                }
            }
        } else {
            typeface = Typeface.create(fontFamily, textStyle);
        }
        // As in setTabWidth, WRAP_CONTENT rebuilds the tabs while other widths only restyle, and
        // requestLayout then applies the restored sizes.
        if (tabWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
            populateTabs();
        } else {
            updateTabStyles();
        }
        requestLayout();
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // The typeface itself is not saved; onRestoreInstanceState rebuilds it from fontFamily,
        // fontFamilyIndex and textStyle.
        Parcelable superState = super.onSaveInstanceState();
        PageTabControl$SavedState savedState = new PageTabControl$SavedState(superState);
        savedState.currentTab = currentTab;
        savedState.tabWidth = tabWidth;
        savedState.textColor = textColor;
        savedState.tabBackgroundColor = tabBackgroundColor;
        savedState.tabFadingColor = tabFadingColor;
        savedState.indicatorColor = indicatorColor;
        savedState.bottomLineColor = bottomLineColor;
        savedState.bottomLineShadow = bottomLineShadow;
        savedState.separatorColor = separatorColor;
        savedState.indicatorHeight = indicatorHeight;
        savedState.bottomLineHeight = bottomLineHeight;
        savedState.textSize = textSize;
        savedState.separatorMargin = separatorMargin;
        savedState.fontFamily = fontFamily;
        savedState.textStyle = textStyle;
        savedState.fontFamilyIndex = fontFamilyIndex;
        savedState.iconSize = iconSize;
        return savedState;
    }

    protected PageTabControl() {
    	super(null);
    }

}
