/*
 * Stateless helpers: API-level checks that guard calls absent on older platforms, status bar
 * colouring, pixel and dp conversion from the display metrics, keyboard hiding, and text
 * measurement with a fresh Paint.
 */
package cn.zenlatra.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen size and units, status bar, soft keyboard, text width and API-level checks.
 */
public class ScreenUtils {

	/** A translucent status bar exists from API 19 (KitKat). */
	public static boolean isTranslucentStatusSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** View.setBackground exists from API 16. */
	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/** Activity.isDestroyed exists from API 17. */
	public static boolean hasJellyBeanMr1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	/**
	 * Paints the status bar in the colour (API 21+). The window stops being translucent, so the
	 * colour is drawn rather than covered by the system scrim. An empty colour changes nothing.
	 */
	public static void setStatusBarColor(Activity activity, String color) {
		// Returning early below API 21 keeps Window.setStatusBarColor, which exists only from
		// then, from being called.
		if (TextUtils.isEmpty(color) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Without this flag the window does not draw the status bar background, and the colour
		// would not appear.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// Color.parseColor throws IllegalArgumentException on a string it does not recognise.
		window.setStatusBarColor(Color.parseColor(color));
	}

	public static int getScreenWidth(Context context) {
		// Width of the current display in pixels; it changes with orientation, so it is read on
		// each call rather than once.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dpToPx(Context context, float dp) {
		// Rounds to the nearest pixel. For example, 10dp at density 1.5 gives 15, and 1dp at 0.75
		// gives 1 rather than 0.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}

	/** Hides the soft keyboard from the focused view of the activity. */
	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// The decor view stands in when nothing has focus, so there is always a window token
			// to pass.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Width in pixels of the text drawn at the size; 0 for no text. */
	public static float getTextWidth(String text, int textSizePx) {
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		Paint paint = new Paint();
		paint.setTextSize(textSizePx);
		// A new Paint uses the default typeface, so the width matches a view only when that view
		// also uses the default typeface at this pixel size.
		return paint.measureText(text);
	}
}
