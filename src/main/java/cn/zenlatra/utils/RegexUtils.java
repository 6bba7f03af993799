/*
 * Whole-string pattern check in which an empty pattern means no rule.
 */
package cn.zenlatra.utils;

import java.util.regex.Pattern;

/**
 * Checks input against a pattern.
 */
public class RegexUtils {

	/**
	 * True when the whole input matches the pattern. An empty pattern imposes no rule, so any
	 * input passes it.
	 */
	public static boolean matches(String input, String regex) {
		if (regex == null || regex.isEmpty()) {
			return true;
		}
		// A null input fails any non-empty pattern; Pattern.matches compiles the pattern anew on
		// each call.
		return input != null && Pattern.matches(regex, input);
	}
}
