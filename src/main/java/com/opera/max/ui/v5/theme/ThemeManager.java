/*
 * Keeps one app-wide theme color (GREEN, BLUE, RED or BLACK) and hands out the text colors, filter
 * colors, color filters, int color arrays and drawables that match it. getInstance builds the
 * single instance lazily, subscribes it to EventBus outside test mode and calls register(), which
 * attaches a settings listener and a VPN state listener. Those listeners and the onEventMainThread
 * handlers all lead to refreshTheme, which asks resolveTrafficTheme for a color based on traffic
 * package usage and posts a ThemeEvent when it changes. Every getter reads the current theme at
 * call time, so a value fetched before a ThemeEvent still belongs to the old theme.
 */
package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import com.opera.max.core.SettingKey;
import com.opera.max.core.SettingListener;
import com.opera.max.core.UserSettings;
import com.opera.max.core.AppSettings;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.traffic_package.query.BasePackageQuery;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.FeatureUtils;
import com.opera.max.core.util.ViewUtils;
import com.opera.max.core.web.ScreenEvent;
import com.opera.max.core.web.TriggerCallback;
import com.opera.max.core.web.UidPolicy;
import com.opera.max.core.web.VpnStateManager;
import com.opera.max.core.web.WebUtils;
import com.drarino.max.sdk.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The constructor is private, so getInstance is the only way to obtain an instance, and it creates
 * at most one per process.
 */
public class ThemeManager {
    /**
     * volatile is what makes the double-checked locking in getInstance hold: without it a thread
     * outside the lock could see a non-null reference whose fields are not yet written.
     */
    private static volatile ThemeManager instance;
    /**
     * Static text color cache indexed first by theme and then by the pos given to getTextColor.
     * Values sit behind soft references, so the garbage collector may clear them under memory
     * pressure; getTextColor then loads the list from resources again and stores a fresh
     * reference.
     */
    private static final Map<ThemeColor, HashMap<Integer, SoftReference<ColorStateList>>> colorStateListCache = new HashMap<ThemeColor, HashMap<Integer, SoftReference<ColorStateList>>>();
    /**
     * Set by register() so that the listeners are attached at most once for this instance.
     */
    private boolean registered;
    /**
     * The application context rather than the caller's, so the long-lived singleton does not hold
     * on to whichever context first asked for it; every resource lookup below goes through it.
     */
    private final Context appContext;
    /**
     * Current theme, GREEN from the constructor until refreshTheme or setTheme writes a different
     * value; each getter switches on it.
     */
    private ThemeColor theme;
    /**
     * When false, resolveTrafficTheme returns GREEN without querying any package usage.
     */
    private static boolean packageThemeEnabled;
    /**
     * Built with this instance so the listener can call back into refreshTheme; kept in a field so
     * register() adds this same object each time.
     */
    private final SettingListener packageListener = new SettingChangeListener(this);

    /**
     * Same pattern as packageListener: holds this instance and calls refreshTheme on every VPN
     * trigger.
     */
    private final TriggerCallback vpnListener = new VpnTriggerListener(this);

    /**
     * Idempotent: a second call returns at once, so the listeners are not added twice and a single
     * change does not run refreshTheme twice. getInstance calls it right after construction,
     * inside the lock.
     */
    public final void register() {
        if (registered) {
            return;
        }

        // The flag is set before the listeners are added, so a re-entrant call made while adding
        // them returns at once instead of adding them again.
        registered = true;
        AppSettings.getInstance(appContext).addListener(packageListener);
        VpnStateManager.getInstance().addListener(vpnListener);
    }

    /**
     * Returns the stored value only; it does not recompute from package usage.
     */
    public final ThemeColor getTheme() {
        return theme;
    }

    /**
     * Posts a ThemeEvent only when the value actually changes, so setting the same theme twice
     * posts once. Unlike refreshTheme, it posts even when the user setting to run silently is on.
     * A later refreshTheme may replace the chosen theme with the one computed from usage if the
     * two differ.
     */
    public final void setTheme(ThemeColor theme) {
        if (this.theme != theme) {
            this.theme = theme;
            EventBus.post(new ThemeEvent(this.theme));
        }
    }

    /**
     * Per-instance filter cache keyed by a "type_color" string built in getColorFilter; soft
     * references let the collector drop filters that are not in use.
     */
    private final Map<String, SoftReference<ColorFilter>> colorFilterCache = new HashMap<String, SoftReference<ColorFilter>>();

    // Picks the theme from the share of the traffic package that is left.
    public static ThemeColor resolveTrafficTheme() {
        // With the traffic theme off, the outcome is fixed at GREEN for the life of the process,
        // since the flag is only set when the class loads.
        if (!packageThemeEnabled) {
            return ThemeColor.GREEN;
        }

        // No current query, or a query without usage, also falls back to GREEN, the same as the
        // initial theme, so a refresh before any data arrives posts nothing.
        BasePackageQuery queryTask = PackageQueryHelper.getInstance().getCurrentQuery();
        PackageUsage packageUsage = queryTask == null ? null : queryTask.getUsage();
        if (packageUsage == null) {
            return ThemeColor.GREEN;
        }

        PackageUsageItem summedItem = packageUsage.getSummedItem();
        // Both the total and the amount left must be marked valid; otherwise the ratio below could
        // be built from meaningless numbers, so GREEN is returned instead.
        if (summedItem == null || !summedItem.isTotalValid() || !summedItem.isLeftValid()) {
            return ThemeColor.GREEN;
        }

        // Checked before the total, so a negative amount left, for example -1, gives RED whatever
        // the total is.
        if (summedItem.left < 0) {
            return ThemeColor.RED;
        }

        // A total of zero or below gives BLUE, and returning here is what keeps the division below
        // from dividing by zero.
        if (summedItem.total <= 0) {
            return ThemeColor.BLUE;
        }

        // The cast makes this a floating division so the ratio keeps its fraction. With total
        // 1000: left 50 gives 0.05 and RED, left 500 gives 0.5 and BLUE, left 900 gives exactly
        // 0.90f, which is not below 0.90f, and so GREEN. A left larger than total gives a ratio
        // above 1 and also GREEN.
        float r = summedItem.left / (float)summedItem.total;
        if (r < 0.10f) {
            return ThemeColor.RED;
        }
        if (r < 0.90f) {
            return ThemeColor.BLUE;
        }
        return ThemeColor.GREEN;
    }

    /**
     * Double-checked locking: the unsynchronized first test skips the lock once the instance
     * exists. Only the context of the very first caller is used; contexts passed on later calls
     * are ignored.
     */
    public static ThemeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager(context);
                    // register() runs inside the lock, so even with racing first callers the
                    // listeners are attached exactly once.
                    instance.register();
                }
            }
        }
        return instance;
    }

    /**
     * The theme is not computed here; it stays GREEN until a listener, an event handler or
     * setTheme changes it.
     */
    private ThemeManager(Context context) {
        this.appContext = context.getApplicationContext();
        // When isTestMode() is true the instance is never registered with the EventBus. Its
        // onEventMainThread handlers then never run, and only the listeners added in register()
        // can refresh the theme.
        if (!ViewUtils.isTestMode()) {
            EventBus.register(this);
        }
        // GREEN matches every fallback in resolveTrafficTheme, so a refresh with no usage data
        // leaves the theme untouched and posts no event.
        theme = ThemeColor.GREEN;
    }


    /**
     * Package-private so the nested listener classes can call it. The field is updated whenever
     * the computed theme differs; the ThemeEvent is posted only when the user setting to run
     * silently is off, and otherwise views learn of the new theme only when they next call a
     * getter.
     */
    final void refreshTheme() {
        ThemeColor theme = resolveTrafficTheme();
        if (theme != this.theme) {
            this.theme = theme;
            if (!UserSettings.getInstance().isRunSilently()) {
                EventBus.post(new ThemeEvent(this.theme));
            }
        }
    }

    static {
        // The flag is fixed once, when the class loads. When isTestMode() is true the traffic
        // theme is on regardless of the feature check, and nothing shown changes the flag
        // afterwards.
        if (ViewUtils.isTestMode()) {
            packageThemeEnabled = true;
        } else {
            packageThemeEnabled = FeatureUtils.isTrafficQueryEnabled();
        }
    }

    /**
     * Reached only when the instance is registered with EventBus. The event's content is not read;
     * any WebUtils event triggers a recompute.
     */
    public void onEventMainThread(WebUtils event) {
        refreshTheme();
    }

    /**
     * Same as above for screen events: the event object is ignored and the theme is simply
     * recomputed.
     */
    public void onEventMainThread(ScreenEvent event) {
        refreshTheme();
    }

    /**
     * Only an allowed policy triggers a recompute; a disallowing one leaves the theme as it was.
     */
    public void onEventMainThread(UidPolicy uidPolicy) {
        if (uidPolicy.isAllowed()) {
            refreshTheme();
        }
    }

    /**
     * Returns the text color for a position under the current theme, caching per theme and pos.
     * Example: with BLUE and pos 3, the first call loads thm_blue_text_c3 and stores it under BLUE
     * then 3; later calls return that same object while the soft reference lives. Any pos outside
     * 1 to 12, such as 0 or 13, loads the c5 resource but is cached under its own key.
     */
    public final ColorStateList getTextColor(int pos) {
        HashMap<Integer, SoftReference<ColorStateList>> map = colorStateListCache.get(theme);
        // The inner map for a theme is created on first use, so a theme that has never asked for
        // text colors has no entry in the outer map.
        if (map == null) {
            map = new HashMap<Integer, SoftReference<ColorStateList>>();
            colorStateListCache.put(theme, map);
        }

        SoftReference<ColorStateList> reference = map.get(pos);
        ColorStateList list = (reference != null ? reference.get() : null);

        // Null means either this pos was never cached for this theme or the collector has cleared
        // it.
        if (list == null) {
            // GREEN shares its branch with default, so any theme value not listed below is served
            // the green resources.
            switch (theme) {
                case GREEN:
                default: {
                    switch (pos) {
                        case 4:
                            list = appContext.getResources().getColorStateList(R.color.thm_green_text_c4);
                            break;
                        case 3:
                            list = appContext.getResources().getColorStateList(R.color.thm_green_text_c3);
                            break;
                        case 1:
                            list = appContext.getResources().getColorStateList(R.color.thm_green_text_c1);
                            break;
                        case 2:
                            list = appContext.getResources().getColorStateList(R.color.thm_green_text_c2);
                            break;
                        case 5:
                            list = appContext.getResources().getColorStateList(R.color.thm_green_text_c5);
                            break;
                        case 6:
                            list = appContext.getResources().getColorStateList(R.color.thm_green_text_c6);
                            break;
                        case 7:
                            list = appContext.getResources().getColorStateList(R.color.thm_green_text_c7);
                            break;
                        case 8:
                            list = appContext.getResources().getColorStateList(R.color.thm_green_text_c8);
                            break;
                        case 9:
                            list = appContext.getResources().getColorStateList(R.color.thm_green_text_c9);
                            break;
                        case 10:
                            list = appContext.getResources().getColorStateList(R.color.thm_green_text_c10);
                            break;
                        case 11:
                            list = appContext.getResources().getColorStateList(R.color.thm_green_text_c11);
                            break;
                        case 12:
                            list = appContext.getResources().getColorStateList(R.color.thm_green_text_c12);
                            break;
                        default:
                            list = appContext.getResources().getColorStateList(R.color.thm_green_text_c5);
                            break;
                    }
                    break;
                }
                // Same pos mapping as the GREEN branch, using the blue resources; unknown
                // positions fall back to c5.
                case BLUE: {
                    switch (pos) {
                        case 4:
                            list = appContext.getResources().getColorStateList(R.color.thm_blue_text_c4);
                            break;
                        case 3:
                            list = appContext.getResources().getColorStateList(R.color.thm_blue_text_c3);
                            break;
                        case 1:
                            list = appContext.getResources().getColorStateList(R.color.thm_blue_text_c1);
                            break;
                        case 2:
                            list = appContext.getResources().getColorStateList(R.color.thm_blue_text_c2);
                            break;
                        case 5:
                            list = appContext.getResources().getColorStateList(R.color.thm_blue_text_c5);
                            break;
                        case 6:
                            list = appContext.getResources().getColorStateList(R.color.thm_blue_text_c6);
                            break;
                        case 7:
                            list = appContext.getResources().getColorStateList(R.color.thm_blue_text_c7);
                            break;
                        case 8:
                            list = appContext.getResources().getColorStateList(R.color.thm_blue_text_c8);
                            break;
                        case 9:
                            list = appContext.getResources().getColorStateList(R.color.thm_blue_text_c9);
                            break;
                        case 10:
                            list = appContext.getResources().getColorStateList(R.color.thm_blue_text_c10);
                            break;
                        case 11:
                            list = appContext.getResources().getColorStateList(R.color.thm_blue_text_c11);
                            break;
                        case 12:
                            list = appContext.getResources().getColorStateList(R.color.thm_blue_text_c12);
                            break;
                        default:
                            list = appContext.getResources().getColorStateList(R.color.thm_blue_text_c5);
                            break;
                    }
                    break;
                }
                // Same pos mapping again with the red resources and the same c5 fallback.
                case RED: {
                    switch (pos) {
                        case 4:
                            list = appContext.getResources().getColorStateList(R.color.thm_red_text_c4);
                            break;
                        case 3:
                            list = appContext.getResources().getColorStateList(R.color.thm_red_text_c3);
                            break;
                        case 1:
                            list = appContext.getResources().getColorStateList(R.color.thm_red_text_c1);
                            break;
                        case 2:
                            list = appContext.getResources().getColorStateList(R.color.thm_red_text_c2);
                            break;
                        case 5:
                            list = appContext.getResources().getColorStateList(R.color.thm_red_text_c5);
                            break;
                        case 6:
                            list = appContext.getResources().getColorStateList(R.color.thm_red_text_c6);
                            break;
                        case 7:
                            list = appContext.getResources().getColorStateList(R.color.thm_red_text_c7);
                            break;
                        case 8:
                            list = appContext.getResources().getColorStateList(R.color.thm_red_text_c8);
                            break;
                        case 9:
                            list = appContext.getResources().getColorStateList(R.color.thm_red_text_c9);
                            break;
                        case 10:
                            list = appContext.getResources().getColorStateList(R.color.thm_red_text_c10);
                            break;
                        case 11:
                            list = appContext.getResources().getColorStateList(R.color.thm_red_text_c11);
                            break;
                        case 12:
                            list = appContext.getResources().getColorStateList(R.color.thm_red_text_c12);
                            break;
                        default:
                            list = appContext.getResources().getColorStateList(R.color.thm_red_text_c5);
                            break;
                    }
                    break;
                }
                // Same pos mapping with the black resources and the same c5 fallback.
                case BLACK: {
                    switch (pos) {
                        case 4:
                            list = appContext.getResources().getColorStateList(R.color.thm_black_text_c4);
                            break;
                        case 3:
                            list = appContext.getResources().getColorStateList(R.color.thm_black_text_c3);
                            break;
                        case 1:
                            list = appContext.getResources().getColorStateList(R.color.thm_black_text_c1);
                            break;
                        case 2:
                            list = appContext.getResources().getColorStateList(R.color.thm_black_text_c2);
                            break;
                        case 5:
                            list = appContext.getResources().getColorStateList(R.color.thm_black_text_c5);
                            break;
                        case 6:
                            list = appContext.getResources().getColorStateList(R.color.thm_black_text_c6);
                            break;
                        case 7:
                            list = appContext.getResources().getColorStateList(R.color.thm_black_text_c7);
                            break;
                        case 8:
                            list = appContext.getResources().getColorStateList(R.color.thm_black_text_c8);
                            break;
                        case 9:
                            list = appContext.getResources().getColorStateList(R.color.thm_black_text_c9);
                            break;
                        case 10:
                            list = appContext.getResources().getColorStateList(R.color.thm_black_text_c10);
                            break;
                        case 11:
                            list = appContext.getResources().getColorStateList(R.color.thm_black_text_c11);
                            break;
                        case 12:
                            list = appContext.getResources().getColorStateList(R.color.thm_black_text_c12);
                            break;
                        default:
                            list = appContext.getResources().getColorStateList(R.color.thm_black_text_c5);
                            break;
                    }
                    break;
                }
            }
            // The new reference replaces any cleared one under the same pos, in the map for the
            // theme read at the top of the method.
            reference = new SoftReference<ColorStateList>(list);
            map.put(pos, reference);
        }
        return list;
    }

    /**
     * Not cached: each call loads the list from resources. Types 2, 3 and 4 have their own
     * resource per theme; any other type, including 1, 0 or a negative value, gets c1.
     */
    public final ColorStateList getFilterColor(int type) {
        ColorStateList list;
        switch (theme) {
            case GREEN:
            default: {
                switch (type) {

                    case 2: {
                        list = appContext.getResources().getColorStateList(R.color.thm_green_filter_color_c2);
                        break;
                    }

                    case 3: {
                        list = appContext.getResources().getColorStateList(R.color.thm_green_filter_color_c3);
                        break;
                    }


                    case 4: {
                        list = appContext.getResources().getColorStateList(R.color.thm_green_filter_color_c4);
                        break;
                    }

                    default: {
                        list = appContext.getResources().getColorStateList(R.color.thm_green_filter_color_c1);
                        break;
                    }
                }
                break;
            }
            // Same type mapping as GREEN with the blue resources and the c1 fallback.
            case BLUE:
            {
                switch (type) {
                    case 2: {
                        list = appContext.getResources().getColorStateList(R.color.thm_blue_filter_color_c2);
                        break;
                    }
                    case 3: {
                        list = appContext.getResources().getColorStateList(R.color.thm_blue_filter_color_c3);
                        break;
                    }
                    case 4: {
                        list = appContext.getResources().getColorStateList(R.color.thm_blue_filter_color_c4);
                        break;
                    }
                    default: {
                        list = appContext.getResources().getColorStateList(R.color.thm_blue_filter_color_c1);
                        break;
                    }
                }
                break;
            }
            // Same type mapping with the red resources and the c1 fallback.
            case RED: {
                switch (type) {
                    case 2: {
                        list = appContext.getResources().getColorStateList(R.color.thm_red_filter_color_c2);
                        break;
                    }
                    case 3: {
                        list = appContext.getResources().getColorStateList(R.color.thm_red_filter_color_c3);
                        break;
                    }
                    case 4: {
                        list = appContext.getResources().getColorStateList(R.color.thm_red_filter_color_c4);
                        break;
                    }
                    default: {
                        list = appContext.getResources().getColorStateList(R.color.thm_red_filter_color_c1);
                        break;
                    }
                }
                break;
            }
            // Same type mapping with the black resources and the c1 fallback.
            case BLACK: {
                switch (type) {
                    case 2: {
                        list = appContext.getResources().getColorStateList(R.color.thm_black_filter_color_c2);
                        break;
                    }
                    case 3: {
                        list = appContext.getResources().getColorStateList(R.color.thm_black_filter_color_c3);
                        break;
                    }
                    case 4: {
                        list = appContext.getResources().getColorStateList(R.color.thm_black_filter_color_c4);
                        break;
                    }
                    default: {
                        list = appContext.getResources().getColorStateList(R.color.thm_black_filter_color_c1);
                        break;
                    }
                }
                break;
            }
        }
        return list;
    }

    /**
     * Packed int colors per theme, four entries each. Index 0 holds the same value in all four
     * themes. getStrokeColors returns these arrays themselves rather than copies, so every caller
     * shares them.
     */
    private static int[] greenStrokeColors = new int[]{-3355444, -8274647, -4072572, -7355346};
    private static int[] blueStrokeColors = new int[]{-3355444, -5583634, -5583634, -9922063};
    private static int[] redStrokeColors = new int[]{-3355444, -1135924, -1135924, -3064475};
    private static int[] blackStrokeColors = new int[]{-3355444, -5583634, -5583634, -14133620};

    /**
     * Four entries per theme; indexes 0, 1 and 3 hold the same values across the four themes and
     * only index 2 differs. getFillColors returns the arrays themselves.
     */
    private static int[] greenFillColors = new int[]{-6710887, -6710887, -16269214, -1118482};
    private static int[] blueFillColors = new int[]{-6710887, -6710887, -9922063, -1118482};
    private static int[] redFillColors = new int[]{-6710887, -6710887, -3064475, -1118482};
    private static int[] blackFillColors = new int[]{-6710887, -6710887, -14133620, -1118482};
    /**
     * Returned by getFillColors for pos 1 whatever the theme, so it has no per-theme variant.
     */
    private static int[] sharedFillColors = new int[]{-10066330, -10066330, -5574964, -1118482};

    /**
     * Five entries per theme; only index 0 differs between themes, and it repeats index 2 of that
     * theme's fill array.
     */
    private static int[] greenTrackColors = new int[]{-16269214, -10066330, -3355444, -3355444, -3355444};
    private static int[] blueTrackColors = new int[]{-9922063, -10066330, -3355444, -3355444, -3355444};
    private static int[] redTrackColors = new int[]{-3064475, -10066330, -3355444, -3355444, -3355444};
    private static int[] blackTrackColors = new int[]{-14133620, -10066330, -3355444, -3355444, -3355444};

    /**
     * Five entries per theme; the last entry is the same in all four themes.
     */
    private static int[] greenIndicatorColors = new int[]{-3084064, -5118261, -7611727, -10170985, -13421773};
    private static int[] blueIndicatorColors = new int[]{-2168582, -3614217, -5388300, -7162640, -13421773};
    private static int[] redIndicatorColors = new int[]{-402717, -671024, -940871, -1407327, -13421773};
    private static int[] blackIndicatorColors = new int[]{-3681052, -6113325, -9136963, -12160857, -13421773};

    /**
     * Two entries per theme. Each value also appears in the same theme's stroke array, and for
     * blue and black the first entries are equal.
     */
    private static int[] greenCheckColors = new int[]{-7355346, -16269214};
    private static int[] blueCheckColors = new int[]{-5583634, -9922063};
    private static int[] redCheckColors = new int[]{-1135924, -3064475};
    private static int[] blackCheckColors = new int[]{-5583634, -14133620};

    /**
     * Tints with the default color of getFilterColor(type). The cache key joins type and that
     * color, for example type 2 with color value C gives "2_C", so each theme's color gets its own
     * entry and a theme switch never returns a filter made for the old color. The ColorStateList
     * is still loaded on every call, even when the filter is found in the cache.
     */
    public final ColorFilter getColorFilter(int type) {
        ColorStateList color = getFilterColor(type);
        String key = String.format("%d_%d", type, color.getDefaultColor());
        SoftReference<ColorFilter> reference = colorFilterCache.get(key);
        ColorFilter filter = reference!= null ? reference.get() : null;
        if (filter == null) {
            // SRC_IN keeps the color only where the drawn content is opaque, so the content's
            // shape and alpha stay and its own colors are replaced.
            filter = new PorterDuffColorFilter(color.getDefaultColor(), PorterDuff.Mode.SRC_IN);
            colorFilterCache.put(key, new SoftReference<ColorFilter>(filter));
        }
        return filter;
    }

    /**
     * GREEN and default share an array, so any theme not listed gets the green strokes; the result
     * is the shared static array.
     */
    public final int[] getStrokeColors() {
        int [] list;
        switch (theme) {
            case GREEN:
            default:
                list = greenStrokeColors;
                break;
            case RED:
                list = redStrokeColors;
                break;
            case BLUE:
                list = blueStrokeColors;
                break;
            case BLACK:
                list = blackStrokeColors;

        }
        return list;
    }

    /**
     * pos 1 gives sharedFillColors in every theme; any other pos gives the theme's own array.
     * Example: RED with pos 1 gives sharedFillColors, RED with pos 2 gives redFillColors.
     */
    public final int[] getFillColors(int pos) {
        int [] list;
        switch (theme) {
            case GREEN:
            default:
                switch (pos) {
                    case 1:
                        list = sharedFillColors;
                        break;
                    default:
                        list = greenFillColors;
                        break;
                }
                break;
            case RED:
                switch (pos) {
                    case 1:
                        list = sharedFillColors;
                        break;
                    default:
                        list = redFillColors;
                        break;
                }
                break;
            case BLUE:
                switch (pos) {
                    case 1:
                        list = sharedFillColors;
                        break;
                    default:
                        list = blueFillColors;
                }
                break;
            case BLACK:
                switch (pos) {
                    case 1:
                        list = sharedFillColors;
                        break;
                    default:
                        list = blackFillColors;
                }
        }
        return list;
    }

    /**
     * Picks the five-entry track array for the current theme, green for GREEN and any unlisted
     * theme.
     */
    public final int[] getTrackColors() {
        int [] list;
        switch (theme) {
            case GREEN:
            default:
                list = greenTrackColors;
                break;
            case RED:
                list = redTrackColors;
                break;
            case BLUE:
                list = blueTrackColors;
                break;
            case BLACK:
                list = blackTrackColors;
        }
        return list;
    }

    /**
     * Picks the five-entry indicator array for the current theme, with green as the fallback.
     */
    public final int[] getIndicatorColors() {
        int [] list;
        switch (theme) {
            case GREEN:
            default:
                list = greenIndicatorColors;
                break;
            case RED:
                list = redIndicatorColors;
                break;
            case BLUE:
                list = blueIndicatorColors;
                break;
            case BLACK:
                list = blackIndicatorColors;
        }
        return list;
    }

    /**
     * Picks the two-entry check array for the current theme, with green as the fallback.
     */
    public final int[] getCheckColors() {
        int [] list;
        switch (theme) {
            case GREEN:
            default:
                list = greenCheckColors;
                break;
            case RED:
                list = redCheckColors;
                break;
            case BLUE:
                list = blueCheckColors;
                break;
            case BLACK:
                list = blackCheckColors;
        }
        return list;
    }

    /**
     * Uncached: each call asks Resources for the drawable again, so callers get a separate
     * Drawable object for the current theme.
     */
    public final Drawable getCheckboxDrawable() {
        switch (theme) {
            case GREEN:
            default: {
                return appContext.getResources().getDrawable(R.drawable.thm_checkbox_thm_green);
            }
            case BLUE: {
                return appContext.getResources().getDrawable(R.drawable.thm_checkbox_thm_blue);
            }
            case RED: {
                return appContext.getResources().getDrawable(R.drawable.thm_checkbox_thm_red);
            }
            case BLACK: {
                return appContext.getResources().getDrawable(R.drawable.thm_checkbox_thm_black);
            }
        }
    }

    /**
     * Uncached like the checkbox drawable. Types 1 to 21 have their own resource, except that type
     * 5 and any value outside that range, such as 0 or 22, fall back to d5. Only the BLUE branch
     * lists 5 explicitly, and it picks the same d5 as its default.
     */
    public final Drawable getBackgroundDrawable(int type) {
        switch (theme) {
            case GREEN:
            default: {
                switch (type) {
                    case 21:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d21);
                    case 1:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d1);
                    case 2:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d2);
                    case 3:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d3);
                    case 4:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d4);
                    case 6:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d6);
                    case 7:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d7);
                    case 8:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d8);
                    case 9:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d9);
                    case 10:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d10);
                    case 11:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d11);
                    case 12:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d12);
                    case 13:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d13);
                    case 14:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d14);
                    case 15:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d15);
                    case 16:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d16);
                    case 17:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d17);
                    case 18:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d18);
                    case 19:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d19);
                    case 20:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d20);
                    default:
                        return appContext.getResources().getDrawable(R.drawable.thm_green_bg_d5);
                }
            }
            case BLUE: {
                switch (type) {
                    case 21:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d21);
                    case 1:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d1);
                    case 2:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d2);
                    case 3:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d3);
                    case 4:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d4);
                    case 5:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d5);
                    case 6:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d6);
                    case 7:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d7);
                    case 8:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d8);
                    case 9:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d9);
                    case 10:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d10);
                    case 11:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d11);
                    case 12:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d12);
                    case 13:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d13);
                    case 14:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d14);
                    case 15:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d15);
                    case 16:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d16);
                    case 17:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d17);
                    case 18:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d18);
                    case 19:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d19);
                    case 20:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d20);
                    default:
                        return appContext.getResources().getDrawable(R.drawable.thm_blue_bg_d5);
                }
            }
            case RED: {
                switch (type) {
                    case 21:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d21);
                    case 1:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d1);
                    case 2:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d2);
                    case 3:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d3);
                    case 4:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d4);
                    case 6:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d6);
                    case 7:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d7);
                    case 8:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d8);
                    case 9:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d9);
                    case 10:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d10);
                    case 11:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d11);
                    case 12:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d12);
                    case 13:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d13);
                    case 14:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d14);
                    case 15:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d15);
                    case 16:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d16);
                    case 17:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d17);
                    case 18:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d18);
                    case 19:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d19);
                    case 20:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d20);
                    default:
                        return appContext.getResources().getDrawable(R.drawable.thm_red_bg_d5);
                }
            }
            case BLACK: {
                switch (type) {
                    case 21:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d21);
                    case 1:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d1);
                    case 2:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d2);
                    case 3:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d3);
                    case 4:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d4);
                    case 6:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d6);
                    case 7:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d7);
                    case 8:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d8);
                    case 9:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d9);
                    case 10:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d10);
                    case 11:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d11);
                    case 12:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d12);
                    case 13:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d13);
                    case 14:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d14);
                    case 15:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d15);
                    case 16:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d16);
                    case 17:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d17);
                    case 18:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d18);
                    case 19:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d19);
                    case 20:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d20);
                    default:
                        return appContext.getResources().getDrawable(R.drawable.thm_black_bg_d5);
                }
            }
        }
    }

    /**
     * A static nested class holding the manager explicitly; register() attaches it to AppSettings.
     */
    static final class SettingChangeListener implements SettingListener {
        final ThemeManager manager;

        SettingChangeListener(ThemeManager _manager) {
            manager = _manager;
        }

        @Override
        public final void onSettingChanged(SettingKey settingkey, boolean flag) {
            switch (settingkey) {
                case TURBO_SERVICE_AVAILABLE:
                case PERIODIC_GEOIP_CHECK_ENABLED:
                case VPN_DIRECT_MODE:
                    manager.refreshTheme();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A static nested class holding the manager explicitly; register() attaches it to
     * VpnStateManager.
     */
    static final class VpnTriggerListener implements TriggerCallback {
        final ThemeManager manager;

        VpnTriggerListener(ThemeManager _manager) {
            manager = _manager;
        }

        @Override
        public final void onTrigger() {
            manager.refreshTheme();
        }
    }
}
