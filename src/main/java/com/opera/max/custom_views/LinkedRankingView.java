/*
 * Lays out its visible children side by side in equal columns, lifts each by its rank, and draws a
 * line through the centres of their anchor views between two edge points set by height ratios,
 * with one fill above the line and another below it. onMeasure rebuilds anchorViews and points,
 * onLayout places the children, fills in the points and calls rebuildPaths, and dispatchDraw
 * paints the paths under the children. After attach, a delayed runnable plays a reveal that sweeps
 * the paths open from left to right while the children slide up and fade in. With no anchors, an
 * optional empty view is centred and the whole area is filled.
 */
package com.opera.max.custom_views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.opera.max.core.util.DisplayUtils;
import com.opera.max.core.util.NumberUtils;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来显示竖直相连的ranking，通过通用方式获取了父容器中的的view相对坐标，不需要子元素预处理
 */
public class LinkedRankingView extends ViewGroup {

	/**
	 * The code-only constructor reads no XML attributes, so the paints keep their built-in colours
	 * and emptyViewId stays NO_ID.
	 */
	public LinkedRankingView(Context context) {
		super(context);
		initPaints();
	}

	public LinkedRankingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
		// Attributes are read after initPaints so XML values override the defaults set there.
		readAttributes(context, attrs);
	}

	public LinkedRankingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
		readAttributes(context, attrs);
	}

	private final Paint topFillPaint = new Paint();
	private final Paint bottomFillPaint = new Paint();
	private final Paint linePaint = new Paint();
	private final Path fillPath = new Path();
	private final Path topFillPath = new Path();
	private final Path linePath = new Path();
	private final Point intersection = new Point();
	private final Rect bounds = new Rect();
	/**
	 * Fraction of the measured height at which the line starts on the left edge (x = 0);
	 * endVerticalRatio does the same on the right edge (x = width), and 0.5 means mid-height.
	 */
	private float startVerticalRatio = 0.5f;
	private float endVerticalRatio = 0.5f;
	/**
	 * Rebuilt by every onMeasure as the children that are VISIBLE and are not the empty view, in
	 * child order; layout, drawing and the animations all read it.
	 */
	public final List<View> anchorViews = new ArrayList<View>(1);
	/**
	 * Holds anchorViews.size() + 2 points: index 0 is the left ratio point, 1..n the anchor
	 * centres and the last the right ratio point; onLayout sets their coordinates.
	 */
	private final List<Point> points = new ArrayList<Point>(1);
	private int emptyViewId = View.NO_ID;
	/**
	 * Shown centred in place of the line when there are no anchors, and never counted as an
	 * anchor.
	 */
	private View emptyView;
	/**
	 * Distance in pixels from which each anchor slides back up during the reveal.
	 */
	private int upAnimLength;
	private long animDelayOnAttach;

	/**
	 * If onMeasure has found no anchors by the time this runs, there is nothing to reveal and the
	 * view is marked revealed at once.
	 */
	private final Runnable startRunnable = new Runnable() {

		@Override
		public final void run() {
			if (anchorViews.size() > 0) {
				startAnimation();
			} else {
				revealed = true;
			}
		}

	};

	/**
	 * Bound to the main looper so the start runnable runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * With these values each child animation starts 1000 - 800 = 200 ms into the area sweep, later
	 * children follow 200 ms apart and each lasts 400 ms; with three anchors they end at 600, 800
	 * and 1000 ms.
	 */
	private final long areaDuration = 1000;
	private final long childDelayBase = 800;
	private final long childDuration = 400;
	private final long childStagger = 200;

	/**
	 * Sweeps animatedWidth from 0 to the measured width taken when the animator is built; each
	 * frame rebuilds the paths clipped at that x and redraws, so the line and fills grow from left
	 * to right.
	 */
	private ValueAnimator getAreaAnimator() {
		ValueAnimator animator = new ValueAnimator();
		animator.setDuration(areaDuration);
		animator.setIntValues(0, getMeasuredWidth());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public final void onAnimationUpdate(ValueAnimator animation) {
				animatedWidth = (Integer) animation.getAnimatedValue();
				rebuildPaths(animatedWidth, getMeasuredWidth(), getMeasuredHeight());
				invalidate();
			}

		});
		return animator;
	}

	/**
	 * Returns the area sweep plus two animators per anchor, all to be played together; the
	 * children's base delay is derived from the sweep's duration.
	 */
	private List<Animator> getAllAnimators() {
		List<Animator> all = new ArrayList<Animator>(anchorViews.size() + 1);
		Animator areaAnimator = getAreaAnimator();
		all.add(areaAnimator);
		addChildAnimators(all, areaAnimator.getDuration() - childDelayBase);
		return all;
	}

	/**
	 * For anchor i both animators start at initialDelay + i * childStagger, sliding the child from
	 * upAnimLength pixels below its laid-out place to 0 while fading it from transparent to
	 * opaque.
	 */
	private void addChildAnimators(List<Animator> baseList, long initialDelay) {
		int size = anchorViews.size();
		for (int i = 0; i < size; i++) {
			View child = anchorViews.get(i);
			long delay = initialDelay + i * childStagger;

			ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationY", upAnimLength, 0);
			animator.setDuration(childDuration);
			animator.setStartDelay(delay);
			baseList.add(animator);

			animator = ObjectAnimator.ofFloat(child, "alpha", 0, 1);
			animator.setDuration(childDuration);
			animator.setStartDelay(delay);
			baseList.add(animator);
		}
	}

	/**
	 * The running reveal, or null; onMeasure checks it so it does not hide children in the middle
	 * of an animation.
	 */
	AnimatorSet animatorSet;

	/**
	 * Restarts the reveal from the beginning: a running set is cancelled first, which puts its
	 * children back to full alpha and no translation before the new set hides them again.
	 */
	public final void startAnimation() {
		cancelAnimation();

		AnimatorSet set = new AnimatorSet();
		set.addListener(new android.animation.AnimatorListenerAdapter() {
			@Override
			public final void onAnimationStart(Animator animation) {
				// Clearing revealed makes a relayout during the animation rebuild the paths at
				// animatedWidth instead of the full width.
				revealed = false;
				// in case it's not invisible
				int size = anchorViews.size();
				for (int i = 0; i < size; i++) {
					View child = anchorViews.get(i);
					child.setAlpha(0);
				}
			}

			@Override
			public final void onAnimationEnd(Animator animation) {
				revealed = true;
				animatorSet = null;
			}

			@Override
			public final void onAnimationCancel(Animator animation) {
				// make sure everything is visible after cancelled
				int size = anchorViews.size();
				for (int i = 0; i < size; i++) {
					View child = anchorViews.get(i);
					child.setAlpha(1);
					child.setTranslationY(0);
				}
				animatorSet = null;
			}
		});
		set.playTogether(getAllAnimators());
		animatorSet = set;
		animatorSet.start();
	}

	private void cancelAnimation() {
		if (animatorSet != null) {
			animatorSet.cancel();
			animatorSet = null;
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each attach schedules a fresh reveal after animDelayOnAttach ms, so the animation
		// replays whenever the view is attached again.
		handler.postDelayed(startRunnable, animDelayOnAttach);
	}

	@Override
	public void onDetachedFromWindow() {
		// remove pending callback so the animation does not start after detach
		handler.removeCallbacks(startRunnable);
		cancelAnimation();
		super.onDetachedFromWindow();
	}

	/**
	 * Default colours and sizes, which XML attributes or the setters may later override.
	 */
	private void initPaints() {
		topFillPaint.setColor(Color.GREEN);
		topFillPaint.setStyle(Paint.Style.FILL);
		topFillPaint.setAntiAlias(true);

		bottomFillPaint.setColor(Color.BLUE);
		bottomFillPaint.setStyle(Paint.Style.FILL);
		bottomFillPaint.setAntiAlias(true);

		linePaint.setColor(Color.BLACK);
		linePaint.setStrokeWidth(DisplayUtils.dpToPx(10f));
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);

		upAnimLength = DisplayUtils.dpToPx(100f);
		animDelayOnAttach = 200;
	}

	/**
	 * Paths are painted before the children so the anchors sit on top. fillPath, painted with
	 * topFillPaint, covers the area above the line plus anything right of the sweep; topFillPath,
	 * painted with bottomFillPaint, covers the area below the line up to the sweep.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawPath(fillPath, topFillPaint);
		// With no anchors only fillPath has been rebuilt, by onLayout, as the full rectangle.
		if (anchorViews.size() > 0) {
			canvas.drawPath(topFillPath, bottomFillPaint);
			canvas.drawPath(linePath, linePaint); // must draw line paint in end.
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure sets this view's own size first; the anchor and point lists are then
		// rebuilt from scratch.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		List<View> anchoresList = anchorViews;
		List<Point> pointList = points;
		anchoresList.clear();
		pointList.clear();

		// Placeholder for the left ratio point; onLayout sets its coordinates.
		pointList.add(new Point());

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			boolean isAnchor = child.getVisibility() == View.VISIBLE && child != emptyView;
			if (isAnchor) {
				anchoresList.add(child);
				pointList.add(new Point());
				// Before the first reveal starts, new anchors are kept transparent so they do not
				// show ahead of the animation; once revealed, or while animating, their alpha is
				// left alone.
				if (!revealed && animatorSet == null) {
					child.setAlpha(0);
				}
			}
		}

		// Placeholder for the right ratio point.
		pointList.add(new Point());

		int size = anchoresList.size();
		int widthSize = getMeasuredWidth();

		if (size > 0) {
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			// Each anchor gets an equal share of the width under the parent's width mode, less
			// padding and margins: 300 px across 3 anchors gives each a 100 px spec. Heights use
			// the parent's spec.
			int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize / size, widthMode);

			for (int i = 0; i < size; i++) {
				View child = anchoresList.get(i);
				measureChildWithMargins(child, childWidthSpec, 0, heightMeasureSpec, 0);
			}

		} else if (emptyView != null) {
			// With no anchors only the empty view is measured.
			measureChild(emptyView, widthMeasureSpec, heightMeasureSpec);
		}

	}

	/**
	 * Takes effect at the next layout, as nothing here invalidates or requests a layout; values
	 * outside [0, 1] pass through clampRatio.
	 */
	public void setStartVerticalRatio(final float startVerticalRatio) {
		if (this.startVerticalRatio != startVerticalRatio) {
			this.startVerticalRatio = clampRatio(startVerticalRatio);
		}
	}

	public void setEndVerticalRatio(final float endVerticalRatio) {
		if (this.endVerticalRatio != endVerticalRatio) {
			this.endVerticalRatio = clampRatio(endVerticalRatio);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Looked up again here because setEmptyViewId, when called from readAttributes in the
		// constructor, runs before the children are inflated and cannot find the view yet.
		emptyView = findViewById(emptyViewId);
	}

	/**
	 * Values in [0, 1] come back unchanged; any other value is handed to NumberUtils.clampFloat.
	 */
	private static float clampRatio(final float v) {
		if (!isValidRatio(v)) {
			return NumberUtils.clampFloat(v, 0);
		}
		return v;
	}

	private static boolean isValidRatio(final float v) {
		return v >= 0 && v <= 1f;
	}

	public void setLineColor(final int color) {
		final Paint paint = linePaint;
		if (paint.getColor() != color) {
			paint.setColor(color);
			invalidate();
		}
	}

	/**
	 * The int is compared with the float stroke width, so setting the same width skips the
	 * invalidate.
	 */
	public void setLineWidth(final int lineWidth) {
		final Paint paint = linePaint;
		if (paint.getStrokeWidth() != lineWidth) {
			paint.setStrokeWidth(lineWidth);
			invalidate();
		}
	}

	public void setTopFillColor(final int topFillColor) {
		final Paint paint = topFillPaint;
		if (paint.getColor() != topFillColor) {
			paint.setColor(topFillColor);
			invalidate();
		}
	}

	public void setBottomFillColor(final int bottomFillColor) {
		final Paint paint = bottomFillPaint;
		if (paint.getColor() != bottomFillColor) {
			paint.setColor(bottomFillColor);
			invalidate();
		}
	}

	/**
	 * Read only when a reveal is built, so a change affects the next animation and not a running
	 * one.
	 */
	public void setUpAnimLength(int upAnimLength) {
		this.upAnimLength = upAnimLength;
	}

	public void setAnimDelayOnAttach(long animDelayOnAttach) {
		this.animDelayOnAttach = animDelayOnAttach;
	}

	public void setEmptyViewId(int id) {
		emptyViewId = id;
		emptyView = findViewById(id);
	}

	/**
	 * Pixels taken off each anchor's vertical travel in onLayout, so a rank-0 child stops
	 * extraTail above its lowest possible position.
	 */
	public void setExtraTail(final int extraTail) {
		this.extraTail = extraTail;
	}

	private int extraTail;
	/**
	 * Current x of the reveal sweep, set by the area animator.
	 */
	int animatedWidth;
	/**
	 * False until a reveal ends or the start runnable finds no anchors; while it is false,
	 * onLayout builds the paths only up to animatedWidth.
	 */
	private boolean revealed;

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new RankingLayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new RankingLayoutParams(getContext(), attrs);
	}

	/**
	 * Params that are not RankingLayoutParams, or whose rank is outside [0, 1], are rejected, and
	 * ViewGroup then replaces them via generateLayoutParams(LayoutParams); onLayout casts every
	 * anchor's params to RankingLayoutParams.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		if (!(p instanceof RankingLayoutParams)) {
			return false;
		}
		final RankingLayoutParams c = (RankingLayoutParams) p;
		return isValidRatio(c.rank);
	}

	/**
	 * Follows the points left to right up to areaEndX, stops at the segment that reaches it, then
	 * closes the two fill paths around that end; all three paths start at the left ratio point.
	 */
	final void rebuildPaths(int areaEndX, int w, int h) {
		Path topFillPath = this.topFillPath;
		Path linePath = this.linePath;
		Path fillPath = this.fillPath;

		topFillPath.rewind();
		linePath.rewind();
		fillPath.rewind();

		List<Point> points = this.points;
		int pointsSize = points.size();
		// With fewer than two points there is no line, so the paths stay empty.
		if (pointsSize < 2) {
			return;
		}

		// first and last points are ratio points
		Point firstPoint = points.get(0);
		Point lastPoint = points.get(pointsSize - 1);

		Point pIntersection_ = this.intersection;
		// Starts as the sweep x at the right ratio point's height and is updated once a segment
		// reaches areaEndX.
		pIntersection_.set(areaEndX, lastPoint.y);

		int startX = firstPoint.x;
		int startY = firstPoint.y;
		int fieldDy = startY;
		topFillPath.moveTo(startX, startY);
		linePath.moveTo(startX, startY);
		fillPath.moveTo(startX, startY);

		// interpolation
		for (int i = 1; i < pointsSize; i++) {
			Point pStart = points.get(i - 1);
			Point pEnd = points.get(i);
			if (pEnd.x > areaEndX) {
				// A vertical segment has no single y at one x, so the intersection keeps that x
				// and its current y; two identical points cannot define a line and throw.
				if (pStart.x == pEnd.x) {
					if (pStart.y == pEnd.y) {
						throw new IllegalArgumentException("cannot determine a line because p1 is equal to p2, p1=p2="
								+ pStart);
					}
					pIntersection_.x = pStart.x;
				} else {
					// use long to avoid overflow
					int deltaY = (int) ((long) (pEnd.y - pStart.y) * (pIntersection_.x - pStart.x) / (pEnd.x - pStart.x));
					pIntersection_.y = pStart.y + deltaY;
				}
				topFillPath.lineTo(pIntersection_.x, pIntersection_.y);
				linePath.lineTo(pIntersection_.x, pIntersection_.y);
				fillPath.lineTo(pIntersection_.x, pIntersection_.y);
				break;
			} else if (pEnd.x == pIntersection_.x) {
				// accidentally hit, then use the accurate hitting Y.
				pIntersection_.y = pEnd.y;
				topFillPath.lineTo(pIntersection_.x, pIntersection_.y);
				linePath.lineTo(pIntersection_.x, pIntersection_.y);
				fillPath.lineTo(pIntersection_.x, pIntersection_.y);
				break;
			} else {
				topFillPath.lineTo(pEnd.x, pEnd.y);
				linePath.lineTo(pEnd.x, pEnd.y);
				fillPath.lineTo(pEnd.x, pEnd.y);
			}
		}
		// Once the sweep has moved past the start, topFillPath drops to the bottom, runs back
		// along it and closes at the start point; at areaEndX 0 it stays a bare line enclosing
		// nothing.
		if (pIntersection_.x != startX) {
			topFillPath.lineTo(pIntersection_.x, h);
			topFillPath.lineTo(startX, h);
			topFillPath.lineTo(startX, fieldDy);
		}
		// Until the sweep reaches the right ratio point, fillPath also takes in everything right
		// of it down to the bottom-right corner.
		if (pIntersection_.x != lastPoint.x) {
			fillPath.lineTo(pIntersection_.x, h);
			fillPath.lineTo(w, h);
		}
		// fillPath then closes along the top edge, so it covers the region above the line.
		fillPath.lineTo(w, 0);
		fillPath.lineTo(0, 0);
		fillPath.lineTo(startX, fieldDy);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		List<View> anchoresList = anchorViews;
		int anchorCount = anchoresList.size();
		int parentLeft = getPaddingLeft();
		int parentTop = getPaddingTop();
		int parentWidth = right - left - parentLeft - getPaddingRight();
		int parentHeight = bottom - top - parentTop - getPaddingBottom();

		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		if (anchorCount > 0) {
			List<Point> pointsList = points;
			Rect pAbsoluteTopLeft = bounds;

			// anchor points, first and last are ratio points
			pointsList.get(0).set(0, (int) (h * startVerticalRatio));

			for (int i = 0; i < anchorCount; i++) {
				// Each anchor is centred in an equal column: with a 300 px inner width, 3 anchors
				// and a 60 px child without margins, anchor 1 sits at 100 + (100 - 60) / 2 = 120
				// past the left padding.
				int anchorWidth = parentWidth / anchorCount;

				View view = anchoresList.get(i);
				RankingLayoutParams lp = (RankingLayoutParams) view.getLayoutParams();
				int vMargin = parentHeight - view.getMeasuredHeight() - lp.topMargin - lp.bottomMargin;
				int childWidth = view.getMeasuredWidth();
				int childHeight = view.getMeasuredHeight();
				int childLeft = i * anchorWidth + parentLeft + lp.leftMargin + (anchorWidth - childWidth - lp.leftMargin
						- lp.rightMargin)
						/ 2;
				// Rank 1 puts the child at its top margin and rank 0 at the lowest spot less
				// extraTail: with 300 px of free height and extraTail 50, rank 0.5 gives an offset
				// of 0.5 * 250 = 125.
				int childTop = parentTop + lp.topMargin + (int) ((1.0f - lp.rank) * (vMargin - extraTail));
				view.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

				// This points calculation part doesn't care about padding
				// of children.
				View pView = null;
				// An AnchorProvider child lets the line point at one of its inner views instead of
				// at the whole child.
				if (view instanceof AnchorProvider) {
					pView = ((AnchorProvider) view).getAnchorView();
				} else {
					pView = view;
				}

				// Only views inside this layout can be located; any other view, or null, gives
				// empty bounds and so a point at (0, 0).
				boolean isDescendent = isDescendentOfByParent(pView, this);
				if (!isDescendent) {
					pAbsoluteTopLeft.set(0, 0, 0, 0); // empty bounds mark a failed lookup
				} else {
					pAbsoluteTopLeft.set(pView.getLeft(), pView.getTop(), pView.getRight(), pView.getBottom());
					// calculate actual position
					View viewParent = (View) pView.getParent();
					// Adds each intermediate parent's layout offset until this view is reached,
					// turning pView's bounds into this view's coordinates; getLeft and getTop
					// ignore translation, so the sliding reveal does not move the points.
					while (viewParent != this) {
						int pTopLeftX = viewParent.getLeft();
						int pTopLeftY = viewParent.getTop();
						pAbsoluteTopLeft.left += pTopLeftX;
						pAbsoluteTopLeft.right += pTopLeftX;
						pAbsoluteTopLeft.top += pTopLeftY;
						pAbsoluteTopLeft.bottom += pTopLeftY;
						viewParent = (View) viewParent.getParent();
					}
				}

				// for line drawing purpose, the center X and Y of bounding child
				int x = (pAbsoluteTopLeft.left + pAbsoluteTopLeft.right) / 2;
				int y = (pAbsoluteTopLeft.top + pAbsoluteTopLeft.bottom) / 2;
				Point point = pointsList.get(i + 1);
				point.set(x, y);
			}

			int pointsSize = pointsList.size();
			// first and last are ratio points
			pointsList.get(pointsSize - 1).set(w, (int) (h * endVerticalRatio));

			// The paths are rebuilt with the current animatedWidth while revealing, or the full
			// width once revealed, so a relayout keeps the reveal progress.
			rebuildPaths(revealed ? w : animatedWidth, w, h);
		} else {
			// With no anchors the empty view, if set, is centred inside the padding and the whole
			// view is filled with topFillPaint.
			if (emptyView != null) {
				int childWidth = emptyView.getMeasuredWidth();
				int childHeight = emptyView.getMeasuredHeight();
				int childLeft = parentLeft + (parentWidth - childWidth) / 2;
				int childTop = parentTop + (parentHeight - childHeight) / 2;
				emptyView.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
			}

			final Path fillPath = this.fillPath;
			fillPath.rewind();
			fillPath.moveTo(0, 0);
			fillPath.lineTo(0, h);
			fillPath.lineTo(w, h);
			fillPath.lineTo(w, 0);
			fillPath.lineTo(0, 0);
		}
	}

	/**
	 * Walks up from child's parent; a view is not its own descendant, and null arguments give
	 * false.
	 */
	protected static boolean isDescendentOfByParent(View child, View ancestor) {
		if (child == null || ancestor == null || ancestor == child) {
			return false;
		}
		ViewParent parent = child.getParent();
		while (parent != null) {
			if (parent == ancestor) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}

	/**
	 * Counts every child except the empty view, whatever its visibility, so it can be larger than
	 * anchorViews.size(), which skips children that are not VISIBLE.
	 */
	public int getAnchorViewsCount() {
		int count = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child != emptyView) {
				count++;
			}
		}
		return count;
	}

	/**
	 * getIndexCount and getIndex visit only attributes that have a value, so the defaults passed
	 * to the getters are fallbacks; the TypedArray is recycled even if a setter throws.
	 */
	private final void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LinkedRankingView);
		final int count = ta.getIndexCount();
		try {
			for (int i = 0; i < count; ++i) {
				int curId = ta.getIndex(i);
				// indices into R.styleable.LinkedRankingView
				switch (curId) {
				case 5:
					setTopFillColor(ta.getColor(curId, Color.GREEN));
					break;
				case 6:
					setBottomFillColor(ta.getColor(curId, Color.BLUE));
					break;
				case 0:
					setLineWidth(ta.getDimensionPixelSize(curId, 10));
					break;
				case 2:
					setLineColor(ta.getColor(curId, Color.BLACK));
					break;
				case 3:
					// A missing value falls back to -1, which lies outside [0, 1] and so goes
					// through clampRatio.
					setStartVerticalRatio(ta.getFloat(curId, -1f));
					break;
				case 4:
					setEndVerticalRatio(ta.getFloat(curId, -1f));
					break;
				case 9:
					setEmptyViewId(ta.getResourceId(curId, View.NO_ID));
					break;
				case 10:
					setExtraTail(ta.getDimensionPixelSize(curId, 0));
					break;
				case 7:
					setUpAnimLength(ta.getDimensionPixelOffset(curId, 100));
					break;
				case 8:
					setAnimDelayOnAttach(ta.getInt(curId, 200));
					break;
				default:
					break;
				}
			}
		} finally {
			ta.recycle();
		}
	}
}
