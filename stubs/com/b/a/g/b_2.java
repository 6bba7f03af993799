// Stand-in for zxing QRCodeWriter under its obfuscated name (com.b.a.g.b_2).
package com.b.a.g;

import com.b.a.a_2;
import com.b.a.f_2;
import com.b.a.s;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Hashtable;
import java.util.Map;

public class b_2 {
	/** Encodes contents as a width x height matrix. */
	public com.b.a.b.b_2 a(String contents, a_2 format, int width, int height, Hashtable<f_2, Object> hints) throws s {
		Map<EncodeHintType, Object> zxingHints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		if (hints != null) {
			for (Map.Entry<f_2, Object> hint : hints.entrySet()) {
				Object value = hint.getValue();
				zxingHints.put(hint.getKey().type, value instanceof com.b.a.g.a.f ? ((com.b.a.g.a.f) value).level : value);
			}
		}
		try {
			return new com.b.a.b.b_2(new QRCodeWriter().encode(contents, format.format, width, height, zxingHints));
		} catch (WriterException e) {
			throw new s(e);
		}
	}
}
