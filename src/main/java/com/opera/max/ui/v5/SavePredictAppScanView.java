/*
 * Scans up to 30 streaming apps once and shows their icons scrolling across the view as a progress
 * strip. startScan fills the shared static appIds with app uids, then blocks while
 * PredictAppBitmapTask jobs run over slices of that array on a fixed thread pool, and marks the
 * scan finished. The view must be measured only after appIds is set: onMeasure sizes it to its own
 * width plus one row of icons, and the first onDraw starts a translationX animation that reports
 * percent progress to the listener. Detaching clears the static state so the next startScan
 * collects a fresh list.
 */
package com.opera.max.ui.v5;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.AppRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SavePredictAppScanView extends View {

    /**
     * Read through the synchronized isScanPending; set by startScan and reset to false on detach.
     */
    private static boolean scanFinished;
    static volatile int[] appIds;
    private static volatile ExecutorService executor;

    /**
     * Square of one icon at the origin; every icon is drawn with these bounds after the canvas is
     * shifted.
     */
    private final Rect drawBounds = new Rect();
    private final Rect savedBounds = new Rect();
    SelectionListener listener;
    ValueAnimator animator;
    private int animationDuration;
    private int viewWidth;
    private int gap;
    private int itemSize;
    private int itemStride;
    private boolean animationStarted;
    /**
     * Negative full measured width, used both as the animation end value and as the divisor for
     * the progress percent.
     */
    float scrollDistance;

    public SavePredictAppScanView(Context context) {
        super(context);
    }

    public SavePredictAppScanView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SavePredictAppScanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public static synchronized boolean isScanPending() {
        return !scanFinished;
    }

    public static void startScan(boolean vpnActive) {
        // Runs only when the VPN is active and only once until detach clears appIds; otherwise the
        // scan is just marked finished below.
        if (appIds == null && vpnActive) {
            assert executor == null;
            Set<AppRecord> streamingApps = ApplicationManager.getInstance().getStreamingApps();
            int count = Math.min(30, streamingApps.size());
            appIds = new int[count];
            Iterator<AppRecord> iterator = streamingApps.iterator();
            for (int i = 0; i < appIds.length; i++) {
                if (iterator.hasNext()) {
                    AppRecord appRecord = iterator.next();
                    appIds[i] = appRecord.getUid();
                } else {
                    break;
                }
            }
            int nThread = Runtime.getRuntime().availableProcessors();
            executor = Executors.newFixedThreadPool(nThread);
            List<Callable<Object>> list = new ArrayList<Callable<Object>>();
            // With no streaming apps no tasks are submitted and the scan counts as finished at
            // once.
            if (appIds.length == 0) {
                scanFinished = true;
                return;
            }
            // One task per processor; the first "remainder" tasks take one extra app.
            int workPackage = appIds.length / nThread;
            int remainder = appIds.length % nThread;
            // Example: 30 apps on 4 processors give workPackage 7 and remainder 2, so the ranges
            // are [0,8), [8,16), [16,23), [23,30); with 3 apps on 4 processors the last task gets
            // an empty range.
            for (int i = 0, offset = 0; i < nThread; i++) {
                int packageSize = i < remainder ? workPackage + 1 : workPackage;
                list.add(new PredictAppBitmapTask(offset, offset + packageSize));
                offset += packageSize;
            }
            try {
                // invokeAll blocks the calling thread until every task finishes, so startScan
                // returns only after the scan; any exception is ignored and the scan is still
                // marked finished.
                executor.invokeAll(list);
                executor.shutdown();
            } catch (Exception e) {
            }
        }
        scanFinished = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = width;
        itemSize = height - getPaddingBottom() - getPaddingTop();
        gap = (int) (itemSize * 0.5F);
        // appIds must already be set by startScan; with 0 apps the width comes out as the view
        // width minus one gap.
        final int apps = appIds.length;
        // Example: width 300, height 60 and no padding give itemSize 60 and gap 30; 5 apps make w
        // = 300 + 300 + 120 = 720, scrollDistance -720 and itemStride 90.
        final int w = width + (itemSize * apps) + ((apps - 1) * gap);
        scrollDistance = -w;
        itemStride = itemSize + gap;
        drawBounds.set(0, 0, itemSize, itemSize);
        setMeasuredDimension(w, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Icons start one full view width plus left padding to the right, off the visible area,
        // and each later one sits itemStride further right.
        canvas.translate(viewWidth + getPaddingLeft(), getPaddingTop());
        for (int appId : appIds) {
            Drawable appDrawable = SavePredictFragment.getIconCache().getIcon(appId);
            // Bounds are copied and put back so the drawable from the icon cache keeps the bounds
            // it had before being drawn here at drawBounds.
            Rect bounds = appDrawable.getBounds();
            savedBounds.left = bounds.left;
            savedBounds.top = bounds.top;
            savedBounds.right = bounds.right;
            savedBounds.bottom = bounds.bottom;
            appDrawable.setBounds(drawBounds);
            appDrawable.draw(canvas);
            appDrawable.setBounds(savedBounds);
            canvas.translate(itemStride, 0);
        }
        canvas.restore();
        // Started only on the first draw, when scrollDistance is already measured; it moves the
        // view left by its full width over animationDuration.
        if (!animationStarted) {
            animationStarted = true;
            float start = 0.0F;
            float end = scrollDistance;
            animator = ObjectAnimator.ofFloat(this, "translationX", start, end);
            animator.setDuration(animationDuration);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ScanProgressListener(this));
            animator.addListener(new ScanEndListener(this));
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Resetting the statics lets a later startScan collect apps again and makes isScanPending
        // report true until it does.
        appIds = null;
        executor = null;
        scanFinished = false;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    static final class ScanProgressListener
            implements android.animation.ValueAnimator.AnimatorUpdateListener {
        final SavePredictAppScanView view;

        ScanProgressListener(SavePredictAppScanView scanView) {
            view = scanView;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            float translationX = ((Float) animation.getAnimatedValue()).floatValue();
            // Progress in percent: translationX -360 against scrollDistance -720 gives 50; the
            // cast truncates any fraction.
            if (view.listener != null)
                view.listener.onSelect((int) ((100F * translationX) / view.scrollDistance));
        }
    }

    static final class ScanEndListener extends AnimatorListenerAdapter {
        final SavePredictAppScanView view;

        ScanEndListener(SavePredictAppScanView scanView) {
            view = scanView;
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
            view.animator = null;
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            if (view.listener != null)
                view.listener.onCancel();
            view.animator = null;
        }
    }
}
