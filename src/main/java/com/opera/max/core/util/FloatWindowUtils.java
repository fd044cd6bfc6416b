/*
 * Supplies data for floating-window settings: localized labels for show modes and capsule styles,
 * two preview icons, a shortened version string, and window layout parameters. The single-label
 * getters pick a label from a string array by enum ordinal. The preview icon list is held only
 * weakly, so it can be reclaimed and is rebuilt on the next request.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.IconVisibility;
import com.opera.max.core.StatisticsType;
import com.drarino.max.sdk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FloatWindowUtils {
  /**
   * Filled once at class load with a plain RomIdentity named smartisan and an X9007Identity named
   * x9007.
   */
  private static final List<RomIdentity> romList = new ArrayList<RomIdentity>();
  static {
    romList.add(new RomIdentity("smartisan"));
    romList.add(new X9007Identity("x9007"));
  }

  /**
   * Weak so the icon list can be garbage-collected once no caller holds it; getPreviewIcons then
   * loads it again.
   */
  private static WeakReference<List<Drawable>> iconCache;

  /**
   * Fixed at false, so no device is reported as legacy; isExcluded is likewise fixed at false.
   */
  public static boolean isLegacyDevice() {
    return false;
  }

  public static boolean isExcluded() {
    return false;
  }

  public static List<String> getShowModeLabels() {
    Context ctx = ApplicationEnvironment.getAppContext();
    String[] array = ctx.getResources().getStringArray(R.array.flo_win_settings_show_mode);
    // Arrays.asList returns a fixed-size view of the array, so calling add or remove on the result
    // throws.
    return Arrays.asList(array);
  }

  public static List<String> getCapsuleStyleLabels() {
    Context ctx = ApplicationEnvironment.getAppContext();
    String[] array = ctx.getResources().getStringArray(R.array.flo_win_settings_capsule_style);
    return Arrays.asList(array);
  }

  public static List<Drawable> getPreviewIcons() {
    List<Drawable> icons = iconCache == null ? null : iconCache.get();
    if (icons == null) {
      Resources resources = ApplicationEnvironment.getAppContext().getResources();
      icons = new ArrayList<Drawable>();
      // Index 0 is the network velocity icon and index 1 the traffic icon.
      icons.add(ViewUtils.loadDrawable(resources, R.drawable.v5_settings_flo_win_network_velocity));
      icons.add(ViewUtils.loadDrawable(resources, R.drawable.v5_settings_flo_win_traffic));
      iconCache = new WeakReference<List<Drawable>>(icons);
    }
    return icons;
  }

  /**
   * Keeps the first space-separated word plus the first character of the second: "5.0 beta" gives
   * "5.0b", "1.0 rc 2" gives "1.0r" and "2.1" is unchanged. "3.2  Beta" with two spaces gives
   * "3.2", because the second part is empty. Null or empty input is returned as is.
   */
  public static String shortenVersion(String version) {
    if (!TextUtils.isEmpty(version)) {
      version = version.trim();
      String[] parts = version.split(" ");

      if (parts.length > 1) {
        String body = parts[1];
        if (body.length() > 1) body = body.substring(0, 1);
        version = parts[0] + body;
      }
    }

    return version;
  }

  public static String getShowModeLabel(IconVisibility mode) {
    Context ctx = ApplicationEnvironment.getAppContext();
    String[] array = ctx.getResources().getStringArray(R.array.flo_win_settings_show_mode);
    // The array must list labels in IconVisibility declaration order; an ordinal past its end
    // throws ArrayIndexOutOfBoundsException.
    return array[mode.ordinal()];
  }

  public static String getCapsuleStyleLabel(StatisticsType type) {
    Context ctx = ApplicationEnvironment.getAppContext();
    String[] array = ctx.getResources().getStringArray(R.array.flo_win_settings_capsule_style);
    // Same ordinal rule, applied to StatisticsType and the capsule style array.
    return array[type.ordinal()];
  }

  /**
   * Overwrites the given params in place and returns the same object. With TOP|LEFT gravity, x and
   * y are offsets from the top-left corner, and alpha 1 makes the window fully opaque.
   */
  public static WindowManager.LayoutParams applyLayoutParams(WindowManager.LayoutParams params,
                                                             int x, int y, int width, int height,
                                                             int flags, int type) {
    params.flags = flags;
    params.format = PixelFormat.RGBA_8888;
    params.type = type;
    params.width = width;
    params.height = height;
    params.x = x;
    params.y = y;
    params.gravity = Gravity.TOP | Gravity.LEFT;
    params.alpha = 1;
    return params;
  }
}
