// Stand-in for zxing WriterException under its obfuscated name (com.b.a.s): a checked exception.
package com.b.a;

public class s extends Exception {
	public s(Throwable cause) {
		super(cause);
	}
}
