// Stand-in for zxing QRCodeReader under its obfuscated name (com.b.a.g.a_2).
package com.b.a.g;

import com.b.a.c_2;
import com.b.a.d_2;
import com.b.a.g_2;
import com.b.a.k;
import com.b.a.n;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.qrcode.QRCodeReader;

public class a_2 {
	/** Decodes a QR code. */
	public n a(c_2 image) throws k, d_2, g_2 {
		try {
			return new n(new QRCodeReader().decode(image.bitmap).getText());
		} catch (NotFoundException e) {
			throw new k(e);
		} catch (ChecksumException e) {
			throw new d_2(e);
		} catch (FormatException e) {
			throw new g_2(e);
		}
	}
}
