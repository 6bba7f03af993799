/*
 * One static method turns a byte count into a short text with one decimal.
 */
package cn.zenlatra.utils;

import java.util.Locale;

/**
 * Human-readable sizes.
 */
public class FormatUtils {

	/** e.g. 512 B, 1.5 KB, 12.0 MB. */
	public static String formatByteSize(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double size = bytes;
		int unit = -1;
		// Divides by 1024 until the value is below 1024 or the unit is TB. For example, 1536 gives
		// 1.5 after one step, so unit 0 and "1.5 KB". Larger values stay in TB.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		// Locale.US keeps a dot as the decimal separator.
		return String.format(Locale.US, "%.1f %s", size, units[unit]);
	}
}
