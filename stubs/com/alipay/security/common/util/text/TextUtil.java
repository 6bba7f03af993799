// Stand-in for the Alipay security SDK text helper (com.alipay.security.common.util.text.TextUtil).
package com.alipay.security.common.util.text;

public class TextUtil {
	/** Null, empty or only whitespace. */
	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
