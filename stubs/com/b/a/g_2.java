// Stand-in for zxing FormatException under its obfuscated name (com.b.a.g_2): a checked exception.
package com.b.a;

public class g_2 extends Exception {
	public g_2(Throwable cause) {
		super(cause);
	}
}
