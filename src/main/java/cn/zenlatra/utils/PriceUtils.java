/*
 * Converts amounts to BigDecimal before any arithmetic, so rounding and subtraction work on
 * decimal digits rather than binary fractions.
 */
package cn.zenlatra.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money amounts: text with a fixed number of decimals (rounded half up), line totals and coupon
 * rebates.
 */
public class PriceUtils {

	public static String format(BigDecimal price, int scale) {
		// For example, 2.345 at scale 2 gives "2.35"; toPlainString never switches to exponent
		// notation.
		return price.setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	public static String format(BigDecimal price) {
		return format(price, 2);
	}

	public static String format(double price, int scale) {
		// BigDecimal.valueOf goes through Double.toString, so 2.345 stays 2.345 instead of its
		// binary approximation.
		return format(BigDecimal.valueOf(price), scale);
	}

	public static String format(double price) {
		return format(BigDecimal.valueOf(price), 2);
	}

	/** Unit price times quantity. */
	public static double multiply(BigDecimal price, BigDecimal quantity) {
		return price.multiply(quantity).doubleValue();
	}

	/** Price left after the rebate, never below 0. */
	public static float applyRebate(float price, float rebate) {
		// Float.toString gives the shortest decimal text, so 0.1f becomes 0.1. For example, 10.0
		// minus 12.5 gives -2.5, which is clamped to 0.
		BigDecimal left = new BigDecimal(Float.toString(price)).subtract(new BigDecimal(Float.toString(rebate)));
		return Math.max(0f, left.floatValue());
	}
}
