/*
 * Margin layout params with a rank that LinkedRankingView uses to place a child vertically, where
 * 1 is the top and 0 the bottom. The XML constructor reads the rank from the LinkedRankingView
 * styleable and defaults it to 0. The copy constructor copies only width and height, so rank and
 * margins start at 0.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.drarino.max.R;

public final class RankingLayoutParams extends ViewGroup.MarginLayoutParams {
	public float rank = 0;

	public RankingLayoutParams(float rank_) {
		super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		rank = rank_;
	}

	public RankingLayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);

		TypedArray styledAttrs = c.obtainStyledAttributes(attrs, R.styleable.LinkedRankingView);
		// index of the rank attribute in R.styleable.LinkedRankingView
		rank = styledAttrs.getFloat(1, 0.0f);
		styledAttrs.recycle();
	}

	public RankingLayoutParams(ViewGroup.LayoutParams p) {
		super(p);
	}

	@Override
	public String toString() {
		return super.toString() + " rank:" + rank;
	}
}
