/*
 * Click handler that each tab gets when PageTabControl builds its tabs. It marks the tab selected
 * at once, then on the view's message queue switches the ViewPager without its own animation and
 * animates the strip's scroll to the tab. Finally it posts that page's fragment on the EventBus.
 */
package com.opera.max.ui.v2;

import android.animation.ValueAnimator;
import android.app.Fragment;
import android.view.View;

import com.opera.max.core.util.EventBus;

final class PageTabControl$1 implements View.OnClickListener{
	final PageTabControl control;
	final int tabIndex;
	
	PageTabControl$1(PageTabControl control,int tabIndex){
		super();
		this.control=control;
		this.tabIndex=tabIndex;
	}
	
	@Override
	public final void onClick(View view){
		control.setTabSelected(tabIndex);
		control.post(new Runnable(){
			@Override
			public final void run(){
				control.viewPager.setCurrentItem(tabIndex, false);
				// While set, PageTabControl.scrollToTab makes no jumps, so it cannot fight the
				// animator.
				control.animating=true;
				control.animating=true;
				if(control.scrollAnimator!=null)
				{
					// A running scroll is cancelled first; the control's onAnimationCancel then
					// clears the field before it is replaced below.
					control.scrollAnimator.cancel();
				}
				// Animates from the current scroll to the target from computeScrollX, with no
				// partial page offset.
				control.scrollAnimator=ValueAnimator.ofInt(control.getScrollX(), control.computeScrollX(tabIndex, 0));
				// The control moves its scroll on each frame and clears scrollAnimator on end or
				// cancel.
				control.scrollAnimator.addUpdateListener(control);
				control.scrollAnimator.addListener(control);
				control.scrollAnimator.setDuration(
						control.getResources().getInteger(android.R.integer.config_shortAnimTime));
				control.scrollAnimator.start();
				control.invalidate();

				android.support.v13.app.u3b1_2 adapter = (android.support.v13.app.u3b1_2)control.viewPager.getAdapter();
				int tab=tabIndex;
				Fragment fragment = adapter.α(tab);
				EventBus.post(new FragmentHolder(fragment));
			}
		});
	}
}
