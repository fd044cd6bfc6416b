package com.opera.max.custom_views;

import android.view.View;

/**
 * Supplies the view whose center is used as the anchor point of this view.
 */
public interface AnchorProvider {
	/**
	 * The returned view must be a descendant of the LinkedRankingView; otherwise its point falls
	 * at (0,0).
	 */
	public View getAnchorView();
}
