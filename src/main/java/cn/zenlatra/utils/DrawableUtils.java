/*
 * Builds StateListDrawable and ColorStateList objects in which the pressed and selected states
 * share one look and the empty state set is the fallback. The public methods parse colour strings
 * with Color.parseColor, which throws IllegalArgumentException on a string it does not know. All
 * the colour fills go through the private createStateDrawable.
 */
package cn.zenlatra.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * State drawables and colours for the configuration-driven views. Colours are strings that
 * Color.parseColor accepts.
 */
public class DrawableUtils {

	/**
	 * These state arrays are shared by every drawable made here and are not changed.
	 */
	private static final int[] STATE_SELECTED = { android.R.attr.state_selected };
	private static final int[] STATE_PRESSED = { android.R.attr.state_pressed };
	/**
	 * An empty state set matches every state, so it is always added last: StateListDrawable takes
	 * the first entry that matches.
	 */
	private static final int[] STATE_DEFAULT = {};

	/** Shows selected while selected or pressed, normal otherwise. */
	public static Drawable createSelectedDrawable(Drawable normal, Drawable selected) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(STATE_SELECTED, selected);
		drawable.addState(STATE_PRESSED, selected);
		drawable.addState(STATE_DEFAULT, normal);
		return drawable;
	}

	/** White tile that turns light grey while pressed. */
	public static Drawable createDefaultStateDrawable() {
		return createStateDrawable(Color.WHITE, Color.parseColor("#E5E5E5"));
	}

	/** The colour, a darker shade of it while pressed. */
	public static Drawable createPressedColorDrawable(String color) {
		int normal = Color.parseColor(color);
		float[] hsv = new float[3];
		Color.colorToHSV(normal, hsv);
		// Scales brightness by 0.8 and keeps the alpha. For example, #FF0000 has value 1.0, which
		// becomes 0.8 and yields #CC0000.
		hsv[2] *= 0.8f;
		return createStateDrawable(normal, Color.HSVToColor(Color.alpha(normal), hsv));
	}

	public static Drawable createColorStateDrawable(String normalColor, String pressedColor) {
		return createStateDrawable(Color.parseColor(normalColor), Color.parseColor(pressedColor));
	}

	/** Text colours: selectedColor while selected or pressed, normalColor otherwise. */
	public static ColorStateList createColorStateList(String normalColor, String selectedColor) {
		int selected = Color.parseColor(selectedColor);
		// The rows follow the same order as in the drawables, with the empty set last.
		return new ColorStateList(new int[][] { STATE_SELECTED, STATE_PRESSED, STATE_DEFAULT },
				new int[] { selected, selected, Color.parseColor(normalColor) });
	}

	/**
	 * This helper has no selected state: a selected view keeps the normal colour, and only a press
	 * changes it.
	 */
	private static Drawable createStateDrawable(int normal, int pressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(STATE_PRESSED, new ColorDrawable(pressed));
		drawable.addState(STATE_DEFAULT, new ColorDrawable(normal));
		return drawable;
	}
}
