/*
 * Subscribes to EventBus only while the target's view is attached to a window, and forwards each
 * UidIcon event's uid and drawable to target.updateIcon. Registration happens on the next attach,
 * not at construction.
 */
package com.opera.max.ui.v5;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.UidIcon;

public final class IconUpdateBinder {
	private final IconTarget target;

	public IconUpdateBinder(IconTarget target) {
		this.target = target;
		target.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				EventBus.register(IconUpdateBinder.this);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				EventBus.unregister(IconUpdateBinder.this);
			}
		});
	}

	public final void onEventMainThread(UidIcon uidIcon) {
		int uid = uidIcon.uid;
		Drawable icon = uidIcon.icon;
		target.updateIcon(uid, icon);
	}
}
