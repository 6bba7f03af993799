// Stand-in for zxing NotFoundException under its obfuscated name (com.b.a.k): a checked exception.
package com.b.a;

public class k extends Exception {
	public k(Throwable cause) {
		super(cause);
	}
}
