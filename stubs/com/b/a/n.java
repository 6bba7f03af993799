// Stand-in for zxing Result under its obfuscated name (com.b.a.n).
package com.b.a;

public class n {
	private final String text;

	public n(String text) {
		this.text = text;
	}

	/** Decoded text. */
	public String a() {
		return text;
	}
}
