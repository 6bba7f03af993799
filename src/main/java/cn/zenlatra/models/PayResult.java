/*
 * The constructor parses the raw string once into three fields, which are read-only afterwards. A
 * null input leaves all three null, and a key missing from the string gives null for that field
 * alone.
 */
package cn.zenlatra.models;

/**
 * Fields of the Alipay pay result string "resultStatus={..};result={..};memo={..}".
 * resultStatus "9000" means paid.
 */
public class PayResult {

	private static final String[] KEYS = { "resultStatus", "result", "memo" };

	private String resultStatus;

	private String result;

	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = valueOf(rawResult, KEYS[0]);
		result = valueOf(rawResult, KEYS[1]);
		memo = valueOf(rawResult, KEYS[2]);
	}

	/**
	 * Text inside "key={...}": up to the "};" that opens the next field, else up to the last "}".
	 */
	private static String valueOf(String rawResult, String key) {
		// The leading ';' lets the first field match the same ";key={" pattern as the later ones.
		String s = ";" + rawResult;
		int start = s.indexOf(";" + key + "={");
		if (start < 0) {
			return null;
		}
		// Skips ';', the key and "={", which is key length + 3, so start lands on the value's
		// first character. For "memo" that is 4 + 3 = 7 past the match.
		start += key.length() + 3;
		// By default the value ends at the last '}'. Any earlier "};key={" for a known key ends it
		// sooner: in ";resultStatus={9000};memo={}", resultStatus ends just before "};memo", which
		// gives "9000".
		int end = s.lastIndexOf('}');
		for (String other : KEYS) {
			int next = s.indexOf("};" + other + "={", start);
			if (next >= 0 && next < end) {
				end = next;
			}
		}
		// If no '}' follows the value, end is below start and null is returned instead of
		// throwing.
		return end >= start ? s.substring(start, end) : null;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
