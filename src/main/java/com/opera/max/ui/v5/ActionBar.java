/*
 * Builds a reusable action bar view from a layout and lets the host set its title and icon, add a
 * menu and react to the home button. The constructor inflates the layout, gives it full width and
 * a fixed height, and then injects the child views. Every setter relies on that injection. Home
 * clicks reach the optional AnimationCallback through onClickHome.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.drarino.max.sdk.R;

public class ActionBar {
    private View rootView;

    @InjectView(R.id.title)
    private TextView mTitleView;

    @InjectView(R.id.icon)
    private ImageView mIconView;

    @InjectView(R.id.menu_container)
    private FrameLayout mMenuContainer;

    private AnimationCallback homeListener;

    public ActionBar(Context context) {
        // The layout is inflated with no parent, so it gets no layout params of its own; the next
        // lines supply them.
        rootView = View.inflate(context, R.layout.v5_action_bar, null);
        // The height comes from a dimension resource in pixels, so the bar has the same height on
        // every screen that uses it.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.v5_action_bar_height));
        rootView.setLayoutParams(params);
        // Injection must follow inflation; the setters below dereference the injected views.
        ButterKnife.inject(this, rootView);
    }

    public final void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * A null drawable hides the icon with GONE, so it takes up no space; a non-null drawable makes
     * it visible again.
     */
    public final void setIcon(Drawable drawable) {
        if (drawable != null) {
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setImageDrawable(drawable);
        } else {
            mIconView.setVisibility(View.GONE);
        }
    }

    /**
     * The listener may be null; onClickHome checks for it before calling.
     */
    public final void setHomeListener(AnimationCallback listener) {
        this.homeListener = listener;
    }

    public final View getRootView() {
        return rootView;
    }

    /**
     * Attaches the menu to the container each time it is called, so calling it twice adds two
     * copies.
     */
    public final void inflateFeedbackContactMenu() {
        LayoutInflater.from(mMenuContainer.getContext()).inflate(R.layout.v5_feedback_contact_menu,
                mMenuContainer, true);
    }

    /**
     * findViewById returns null when no view with this id exists in the inflated hierarchy.
     */
    public final View getSaveView() {
        return rootView.findViewById(R.id.save);
    }

    @OnClick(R.id.home)
    protected void onClickHome() {
        if (homeListener != null) {
            homeListener.onHomeClicked();
        }
    }
}
