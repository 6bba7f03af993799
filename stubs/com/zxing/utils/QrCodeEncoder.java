// Stand-in for the zxing helper com.zxing.utils.QrCodeEncoder: a size x size QR code bitmap (UTF-8 text) made
// with zxing's QRCodeWriter.
package com.zxing.utils;

import android.graphics.Bitmap;

import com.b.a.a_2;
import com.b.a.f_2;
import com.b.a.s;

import java.util.Hashtable;

public class QrCodeEncoder {
	public static Bitmap createQrCode(String text, int size) throws s {
		Hashtable<f_2, Object> hints = new Hashtable<f_2, Object>();
		hints.put(f_2.b, "utf-8");
		com.b.a.b.b_2 matrix = new com.b.a.g.b_2().a(text, a_2.a, size, size, hints);
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				pixels[y * size + x] = matrix.a(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
		return bitmap;
	}
}
