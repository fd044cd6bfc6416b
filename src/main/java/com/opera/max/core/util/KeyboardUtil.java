/*
 * Shows or hides the soft keyboard through the InputMethodManager from the application context.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.opera.max.core.ApplicationEnvironment;

import java.util.ArrayList;
import java.util.List;

public class KeyboardUtil {
	static Handler handler = new Handler(Looper.getMainLooper());

	private static List pending = new ArrayList(1);

	private static SoftInputMode softInputMode = SoftInputMode.ADJUST_RESIZE;

	public static void showKeyboard(View view) {
		Context context = ApplicationEnvironment.getAppContext();
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Unlike hideKeyboard, this does not check view for null or for a window token.
		imm.showSoftInput(view, 0);
	}

	public static void hideKeyboard(View view) {
		// A null view or one not attached to a window returns without hiding anything.
		if (view == null) return;
		IBinder token = view.getWindowToken();
		if (token == null) return;
		Context context = ApplicationEnvironment.getAppContext();
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides by window token, so it acts on the whole window.
		imm.hideSoftInputFromWindow(token, 0, null);
	}

}
