/*
 * One static encoder for query values.
 */
package cn.zenlatra.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a value for a URL query (UTF-8, form encoding).
 */
public class UrlUtils {

	public static String encode(String value) {
		try {
			// Form encoding turns a space into "+" and reserved characters into %XX. For example,
			// "a b&c" becomes "a+b%26c".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// every Java platform has UTF-8
			throw new IllegalStateException(e);
		}
	}
}
