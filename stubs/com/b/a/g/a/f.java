// Stand-in for zxing ErrorCorrectionLevel under its obfuscated name (com.b.a.g.a.f): d = H.
package com.b.a.g.a;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

public enum f {
	d(ErrorCorrectionLevel.H);

	public final ErrorCorrectionLevel level;

	f(ErrorCorrectionLevel level) {
		this.level = level;
	}
}
