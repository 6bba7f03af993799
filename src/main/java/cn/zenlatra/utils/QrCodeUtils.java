/*
 * Turns text into QR code bitmaps and reads QR codes back from bitmaps, using ZXing. saveQrCode
 * encodes at the exact pixel size requested and fills an ARGB pixel array from the matrix. It then
 * optionally overlays a centred logo through overlayLogo and writes a JPEG file. Caught errors
 * give back null, an empty string or false instead of throwing.
 */
package cn.zenlatra.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.zxing.utils.BitmapLuminanceSource;
import com.zxing.utils.QrCodeEncoder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class QrCodeUtils {
	/**
	 * Zxing二维码生成
	 * 
	 * @param str
	 *            文字
	 * @return 二维码图片
	 */
	public static Bitmap encodeQrCode(String str) {
		try {
			// Null or empty text gives null; otherwise the code is created 350 pixels wide.
			if (!TextUtils.isEmpty(str))
				return QrCodeEncoder.createQrCode(str, 350);
		} catch (com.google.zxing.WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Zxing二维码生成
	 * 
	 * @param str
	 * @param widthAndHeight
	 * @return
	 */
	public static Bitmap encodeQrCode(String str, int widthAndHeight) {
		try {
			if (!TextUtils.isEmpty(str))
				return QrCodeEncoder.createQrCode(str, widthAndHeight);
		} catch (com.google.zxing.WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Zxing二维码解析
	 * 
	 * @param bitmap
	 *            二维码图片
	 * @return 文字
	 */
	public static String decodeQrCode(Bitmap bitmap) {
		Map<DecodeHintType, String> hints = new HashMap<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置解码字符集
		BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
		// 二进制图片
		BinaryBitmap bitmap1 = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
		com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
		try {
			// 解码
			com.google.zxing.Result result = reader.decode(bitmap1);
			com.lidroid.xutils.util.LogUtils.i(result.getText());
			// If no code is found or its checksum or format is bad, the method returns "" instead.
			return result.getText();
		} catch (com.google.zxing.NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean saveQrCode(String content, int widthPix,
			int heightPix, Bitmap logoBm, String filePath) {
		boolean result = false;
		try {

			// Returns false for null or empty content before any encoding work is done.
			if (content == null || "".equals(content)) {
				return false;
			}

			// 配置参数
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);// 容错级别 H为最高

			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
			com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(content, com.google.zxing.BarcodeFormat.QR_CODE, widthPix,
					heightPix, hints);

			// 二维矩阵转为一维像素数 (一直横着排)
			int[] pixels = new int[widthPix * heightPix];

			// Pixels are packed row by row at index y * widthPix + x; at width 300, point (10,2)
			// lands at 610. Set modules become opaque black and the rest opaque white.
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (matrix.get(x, y)) {
						
						pixels[y * widthPix + x] = 0xff000000;
					}

					else
						pixels[y * widthPix + x] = 0xffffffff;
				}
			}

			// 生成二维码图片的格式 ARGB8888
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
					Bitmap.Config.ARGB_8888);
			// The stride is widthPix because the rows sit back to back in the array.
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

			if (logoBm != null) {
				bitmap = overlayLogo(bitmap, logoBm);
			}
			if (bitmap != null) {
				// The stream is closed by try-with-resources. result is the return value of
				// compress at JPEG quality 100.
				try (FileOutputStream output = new FileOutputStream(filePath)) {
					result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
				}
			}
		} catch (com.google.zxing.WriterException | IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A null source or one with a zero dimension gives null. A null logo or one with a zero
	 * dimension returns the source unchanged.
	 */
	private static Bitmap overlayLogo(Bitmap sourceBitmap, Bitmap logo) {

		if (sourceBitmap == null) {

			return null;
		}

		if (logo == null) {
			return sourceBitmap;
		}

		int srcWidth = sourceBitmap.getWidth();
		int srcHeight = sourceBitmap.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();

		if (srcWidth == 0 || srcHeight == 0) {
			return null;

		}

		if (logoWidth == 0 || logoHeight == 0) {

			return sourceBitmap;

		}

		// logo is scaled to a fifth of the code's width
		float scale = 1.0f * srcWidth / 5f / logoWidth;

		// The result is a new ARGB_8888 bitmap the size of the source, with the source drawn
		// first.
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight,
				Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bitmap);

			canvas.drawBitmap(sourceBitmap, 0, 0, null);

			// The canvas scales about the centre, so the logo drawn centred at its own size
			// shrinks onto the middle. With a 500-pixel source and a 250-pixel logo, the scale is
			// 500/5/250 = 0.4. The logo spans 125 to 375 and maps to 200 to 300, a centred
			// 100-pixel square.
			canvas.scale(scale, scale, srcWidth / 2, srcHeight / 2);

			canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2,
					(srcHeight - logoHeight) / 2, null);

			// The restore pops this save at once, and it does not change what is already drawn.
			canvas.save(Canvas.ALL_SAVE_FLAG);

			canvas.restore();

		} catch (Exception e) {
			// Any drawing exception gives null. saveQrCode then writes nothing and returns false.
			bitmap = null;
			e.getStackTrace();

		}
		return bitmap;
	}

}
