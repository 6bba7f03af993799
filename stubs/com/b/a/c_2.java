// Stand-in for zxing BinaryBitmap under its obfuscated name (com.b.a.c_2): wraps com.google.zxing.BinaryBitmap.
package com.b.a;

import com.google.zxing.BinaryBitmap;

public class c_2 {
	public final BinaryBitmap bitmap;

	public c_2(com.b.a.b.m binarizer) {
		bitmap = new BinaryBitmap(binarizer.binarizer);
	}
}
