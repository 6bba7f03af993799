// Stand-in for zxing BarcodeFormat under its obfuscated name (com.b.a.a_2): a = QR_CODE.
package com.b.a;

import com.google.zxing.BarcodeFormat;

public enum a_2 {
	a(BarcodeFormat.QR_CODE);

	public final BarcodeFormat format;

	a_2(BarcodeFormat format) {
		this.format = format;
	}
}
