// Stand-in for zxing EncodeHintType under its obfuscated name (com.b.a.f_2): a = ERROR_CORRECTION, b = CHARACTER_SET.
package com.b.a;

import com.google.zxing.EncodeHintType;

public enum f_2 {
	a(EncodeHintType.ERROR_CORRECTION), b(EncodeHintType.CHARACTER_SET);

	public final EncodeHintType type;

	f_2(EncodeHintType type) {
		this.type = type;
	}
}
