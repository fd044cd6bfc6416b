/*
 * Shows a screen that can first play a scan animation and then lists streaming apps with a
 * percentage taken from a cost table, headed by their average. createContent makes sure the static
 * cost table and icon cache are loaded before it builds the adapter, which reads the table. It
 * then wires the scan view so that its cancel moves updateState from SCANNING to SCAN_FINISHED.
 * The table, icon cache and pending show are static and shared by every instance, and
 * releaseContent clears them together with the animators.
 */
package com.opera.max.ui.v5;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import android.animation.AnimatorListenerAdapter;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.CsvReader;
import com.opera.max.core.util.IoUtils;
import com.opera.max.core.util.ThreadUtils;
import com.opera.max.custom_views.ListViewEx;
import com.opera.max.ui.icons.IconCache;
import com.opera.max.ui.drarino.DrarinoStartActivity;
import com.opera.max.ui.v2.BaseV2Fragment;
import com.drarino.max.sdk.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class SavePredictFragment extends BaseV2Fragment {

    /**
     * Replays a deferred show once loadCostTable has posted it to the main thread, and clears
     * pendingShow so each request runs only once.
     */
    private static final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingShow != null) {
                show(pendingShow.activity, pendingShow.containerId, pendingShow.userGuide);
                pendingShow = null;
            }
        }
    };

    /**
     * Static request consumed by showRunnable; null means no show is waiting.
     */
    static volatile PendingShow pendingShow;
    /**
     * Maps a package name to its (primary, secondary) cost pair and is shared by all instances.
     * SavePredictResultAdapter uses the first value as each app's rate, and releaseContent clears
     * it for everyone.
     */
    static volatile Map<String, Pair<Float, Float>> costTable;

    private static volatile IconCache iconCache;

    View scanView;
    View resultView;
    boolean userGuide;
    View resultTextContainer;
    View resultListContainer;

    private View rootView;

    private View scannerView;
    TextView percentText;
    private SavePredictResultAdapter resultAdapter;

    ValueAnimator scanAnimator;
    ValueAnimator fadeAnimator;
    AnimatorSet resultAnimator;

    /**
     * Adds a new instance to the given container. The mode passes through the private constructor
     * and is saved under "UG" so it survives recreation.
     */
    public static void show(Activity activity, int containerId, boolean userGuide) {
        activity.getFragmentManager().beginTransaction().add(containerId, new SavePredictFragment(
                userGuide)).commit();
    }

    private SavePredictFragment(boolean userGuide) {
        this.userGuide = userGuide;
    }

    // for system
    public SavePredictFragment() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("UG", userGuide);
    }

    /**
     * Switches between the scan panel and the result panel. SCANNING starts the endless scanner
     * sweep. SCAN_FINISHED either fades the scan view out and then slides the results in, or swaps
     * the panels at once when animate is false.
     */
    final void updateState(final ScanState state, boolean animate) {
        switch (state) {
            case SCANNING:
                scanView.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.INVISIBLE);

                // Requires that no sweep is running; the assert is only checked when assertions
                // are enabled.
                assert scanAnimator == null;

                // Moves the scanner from 0 to 350 px horizontally in 1000 ms, then back again,
                // repeating until cancelled.
                ValueAnimator animator = ObjectAnimator.ofFloat(scannerView,
                        "translationX", 0, 350);
                animator.setDuration(1000);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);

                // Clearing the field on end or cancel tells releaseContent and the next SCANNING
                // call that no sweep is active.
                animator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scanAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        scanAnimator = null;
                    }
                });

                scanAnimator = animator;
                scanAnimator.start();
                break;
            case SCAN_FINISHED: {
                if (animate) {
                    assert fadeAnimator == null;

                    ValueAnimator fadeAnimator = ObjectAnimator.ofFloat(scanView, "alpha",
                            1, 0);
                    fadeAnimator.setDuration(100);
                    fadeAnimator.setInterpolator(new LinearInterpolator());

                    fadeAnimator.addListener(new AnimatorListenerAdapter() {
                        // Android calls onAnimationEnd after onAnimationCancel as well, so this
                        // flag stops a cancelled fade from revealing and animating the result
                        // panel.
                        private boolean cancelled;

                        @Override
                        public void onAnimationEnd(
                                Animator animation) {
                            SavePredictFragment.this.fadeAnimator = null;
                            if (cancelled) {
                                return;
                            }

                            resultView.setVisibility(View.VISIBLE);
                            scanView.setVisibility(View.GONE);
                            assert resultAnimator == null;

                            // Text and list enter together over 500 ms: the text slides down from
                            // its own height above while fading from 0 to 1, and the list slides
                            // up from its own height below.
                            AnimatorSet set = new AnimatorSet();
                            set.setInterpolator(new LinearInterpolator());
                            set.setDuration(500);

                            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(
                                    resultTextContainer, "translationY", -resultTextContainer
                                            .getHeight(), 0);
                            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(
                                    resultTextContainer, "alpha", 0, 1);
                            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(
                                    resultListContainer, "translationY", resultListContainer
                                            .getHeight(), 0);

                            set.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(
                                        Animator animation) {
                                    resultAnimator = null;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    resultAnimator = null;
                                }
                            });
                            resultAnimator = set;
                            resultAnimator.playTogether(objectAnimator1, objectAnimator2,
                                    objectAnimator3);
                            resultAnimator.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            cancelled = true;
                            SavePredictFragment.this.fadeAnimator = null;
                        }
                    });

                    this.fadeAnimator = fadeAnimator;
                    this.fadeAnimator.start();
                } else {
                    scanView.setVisibility(View.GONE);
                    resultView.setVisibility(View.VISIBLE);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Drops any queued show so it cannot fire after release, then empties the adapter, releases
     * and nulls the static icon cache and cost table, and cancels the animators. Each cancel also
     * runs its listener, which nulls the same field. A later createContent reloads because
     * needsLoad then sees a null table.
     */
    @Override
    protected final void releaseContent() {
        pendingShow = null;
        ThreadUtils.removeFromMainThread(showRunnable);

        if (resultAdapter != null) {
            resultAdapter.clearItems();
        }
        if (iconCache != null) {
            iconCache.release();
            iconCache = null;
        }
        if (costTable != null) {
            costTable.clear();
            costTable = null;
        }
        if (resultAnimator != null) {
            resultAnimator.cancel();
            resultAnimator = null;
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }

    @Override
    public final int getTitleId() {
        return 0;
    }

    /**
     * Creates IconCache(30) on first use and returns that same shared cache afterwards.
     */
    public static IconCache getIconCache() {
        if (iconCache == null) {
            synchronized (SavePredictFragment.class) {
                iconCache = new IconCache(30);
            }
        }
        return iconCache;
    }

    /**
     * Restores the mode saved under "UG". This matters when the system recreates the fragment
     * through the public no-argument constructor, which leaves userGuide false.
     */
    @Override
    public final void onSetup(Bundle savedInstanceState) {
        super.onSetup(savedInstanceState);
        if (savedInstanceState != null) {
            userGuide = savedInstanceState.getBoolean("UG");
        }
    }

    @Override
    protected final View createContent(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.v5_save_predict_main, container, false);

        // Must run before the adapter is built, because SavePredictResultAdapter reads costTable
        // in its constructor.
        loadCostTable(userGuide);

        scanView = rootView.findViewById(R.id.scan);
        percentText = (TextView) scanView.findViewById(R.id.percent);
        SavePredictAppScanView appScanView = (SavePredictAppScanView) scanView
                .findViewById(R.id.app_scan_view);
        // onSelect mirrors scan progress in the percent label; onCancel ends the scan by forcing
        // 100% and starting the animated switch to the results.
        appScanView.setListener(new SelectionListener() {

            @Override
            public void onSelect(int percent) {
                percentText.setText(String.valueOf(percent) + "%");
            }

            @Override
            public void onCancel() {
                percentText.setText("100%");
                updateState(ScanState.SCAN_FINISHED, true);
            }
        });
        appScanView.setAnimationDuration(3000);

        scannerView = scanView.findViewById(R.id.scanner);
        // User-guide mode uses its own result panel, so every later lookup of text, list, percent
        // and button depends on this choice.
        resultView = rootView.findViewById(userGuide ? R.id.result_userguide : R.id.result);
        resultTextContainer = resultView.findViewById(R.id.result_text_container);
        resultListContainer = resultView.findViewById(R.id.result_list_container);

        final ListViewEx resultListView = (ListViewEx) resultView.findViewById(R.id.result_list);
        // An icon that arrives later is pushed into the matching visible row by uid; rows bound
        // afterwards take theirs from the cache in getView.
        resultAdapter = new SavePredictResultAdapter(this, new IconTarget() {
            @Override
            public void updateIcon(int uid, Drawable icon) {
                int headerCount = resultListView.getHeaderViewsCount();
                // Visible positions count header views, so a position becomes a child index by
                // subtracting the first visible position: with positions 5 to 9 visible, child 0
                // is position 5.
                for (int i = resultListView.getFirstVisiblePosition(), n =
                                resultListView
                                        .getLastVisiblePosition(); i <= n; i++) {
                    // Skip header items
                    if (i < headerCount) {
                        continue;
                    }
                    ResultViewHolder holder = (ResultViewHolder) resultListView
                            .getChildAt(i - resultListView.getFirstVisiblePosition()).getTag();
                    if (holder != null && holder.uid == uid) {
                        holder.icon.setImageDrawable(icon);
                        return;
                    }
                }
            }

            @Override
            public View getView() {
                return resultListView;
            }
        });
        resultListView.setAdapter(resultAdapter);

        ((TextView) resultView.findViewById(R.id.percent)).setText(String.valueOf((int) resultAdapter.getAverageRate()) + "%");

        View button = resultView.findViewById(R.id.button);
        // The button is shown only in user-guide mode, and its click handler checks the mode
        // again.
        if (userGuide) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only while attached, and expects the host to be an DrarinoStartActivity in
                // user-guide mode.
                if (userGuide && !isDetached() && isAdded() && !isRemoving()) {
                    ((DrarinoStartActivity) getActivity()).launchMainActivity();
                }
            }
        });


        rootView.findViewById(R.id.v5_save_predict).setBackgroundResource(userGuide ?
                R.drawable.v5_user_guide_bg : android.R.color.transparent);

        // User-guide mode starts with the scan, which later ends through onCancel; otherwise the
        // results appear at once with no animation.
        updateState(userGuide ? ScanState.SCANNING : ScanState.SCAN_FINISHED, false);

        return rootView;
    }

    /**
     * True when the table or the icon cache is missing, or when SavePredictAppScanView reports a
     * pending scan.
     */
    private synchronized static boolean needsLoad() {
        return (costTable == null || iconCache == null || SavePredictAppScanView.isScanPending());
    }

    /**
     * Static and synchronized on the class together with needsLoad, so the check and the load run
     * as one step.
     */
    private synchronized static void loadCostTable(boolean userGuide) {
        if (needsLoad()) {
            CsvReader reader = null;
            try {
                reader = new CsvReader(
                        new InputStreamReader(ApplicationEnvironment.getAppContext().getResources()
                                .openRawResource(R.raw.cost_apps)));
                Map<String, Pair<Float, Float>> cost;
                cost = new HashMap<String, Pair<Float, Float>>();
                String[] fields;
                // Each row maps column 0 to a pair of floats from columns 1 and 2; costTable
                // receives the map only after every row has been read.
                while ((fields = reader.readRow()) != null) {
                    cost.put(fields[0], new Pair<>(Float.valueOf(fields[1]),
                            Float.valueOf(fields[2])));
                }
                costTable = cost;
                getIconCache();

                // The scan starts and showRunnable is posted only after the table and cache exist.
                // An IOException while reading skips all of this and leaves costTable as it was.
                SavePredictAppScanView.startScan(userGuide);

                ThreadUtils.runOnMainThread(showRunnable);
            } catch (IOException e) {
            } finally {
                IoUtils.closeQuietly(reader);
            }
        }
    }
}
