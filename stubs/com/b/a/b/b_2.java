// Stand-in for zxing BitMatrix under its obfuscated name (com.b.a.b.b_2): wraps com.google.zxing.common.BitMatrix.
package com.b.a.b;

import com.google.zxing.common.BitMatrix;

public class b_2 {
	private final BitMatrix matrix;

	public b_2(BitMatrix matrix) {
		this.matrix = matrix;
	}

	/** Module at (x, y) is set. */
	public boolean a(int x, int y) {
		return matrix.get(x, y);
	}
}
