// Stand-in for zxing ChecksumException under its obfuscated name (com.b.a.d_2): a checked exception.
package com.b.a;

public class d_2 extends Exception {
	public d_2(Throwable cause) {
		super(cause);
	}
}
