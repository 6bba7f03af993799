// Stand-in for zxing HybridBinarizer under its obfuscated name (com.b.a.b.m): wraps com.google.zxing.common.HybridBinarizer.
package com.b.a.b;

import com.google.zxing.LuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class m {
	public final HybridBinarizer binarizer;

	public m(LuminanceSource source) {
		binarizer = new HybridBinarizer(source);
	}
}
