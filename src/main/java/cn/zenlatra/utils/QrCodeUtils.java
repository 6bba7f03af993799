package cn.zenlatra.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.b.a.c_2;
import com.b.a.d_2;
import com.b.a.e_2;
import com.b.a.f_2;
import com.b.a.g_2;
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
			// Null or empty text returns null without encoding. The one-argument version always
			// uses size 350.
			if (!TextUtils.isEmpty(str))
				return QrCodeEncoder.createQrCode(str, 350);
		} catch (com.b.a.s e) {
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
		} catch (com.b.a.s e) {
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
		// On any of the three caught decode exceptions this returns "", never null. Other
		// exceptions propagate.
		Map<e_2, String> hints = new HashMap<e_2, String>();
		hints.put(e_2.e, "utf-8"); // 设置解码字符集
		BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
		// 二进制图片
		c_2 bitmap1 = new c_2(new com.b.a.b.m(source));
		com.b.a.g.a_2 reader = new com.b.a.g.a_2();
		try {
			// 解码
			com.b.a.n result = reader.a(bitmap1);
			com.lidroid.xutils.f.d.c(result.a());
			return result.a();
		} catch (com.b.a.k e) {
			e.printStackTrace();
		} catch (d_2 e) {
			e.printStackTrace();
		} catch (g_2 e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean saveQrCode(String content, int widthPix,
			int heightPix, Bitmap logoBm, String filePath) {
		boolean result = false;
		try {

			if (content == null || "".equals(content)) {
				return false;
			}

			// 配置参数
			Hashtable<f_2, Object> hints = new Hashtable<f_2, Object>();
			hints.put(f_2.b, "utf-8");
			hints.put(f_2.a, com.b.a.g.a.f.d);// 容错级别 H为最高

			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
			com.b.a.b.b_2 matrix = new com.b.a.g.b_2().a(content, com.b.a.a_2.a, widthPix,
					heightPix, hints);

			// 二维矩阵转为一维像素数 (一直横着排)
			int[] pixels = new int[widthPix * heightPix];

			// Pixels are laid out row by row at y * widthPix + x, e.g. width 300, x = 5, y = 2
			// gives 605. Set modules become opaque black and the rest opaque white.
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (matrix.a(x, y)) {
						
						pixels[y * widthPix + x] = 0xff000000;
					}

					else
						pixels[y * widthPix + x] = 0xffffffff;
				}
			}

			// 生成二维码图片的格式 ARGB8888
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

			if (logoBm != null) {
				bitmap = overlayLogo(bitmap, logoBm);
			}
			// Saved as JPEG at quality 100. Returns false for empty content or when encoding or
			// writing throws.
			if (bitmap != null) {
				try (FileOutputStream output = new FileOutputStream(filePath)) {
					result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
				}
			}
		} catch (com.b.a.s | IOException e) {
			e.printStackTrace();
		}
		return result;
	}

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

		// A zero-size code gives null; a zero-size logo leaves the code unchanged.
		if (srcWidth == 0 || srcHeight == 0) {
			return null;

		}

		if (logoWidth == 0 || logoHeight == 0) {

			return sourceBitmap;

		}

		// logo is scaled to a fifth of the code's width
		float scale = 1.0f * srcWidth / 5f / logoWidth;

		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight,
				Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bitmap);

			canvas.drawBitmap(sourceBitmap, 0, 0, null);

			// Scaling about the centre, then drawing the logo centred in unscaled coordinates,
			// keeps it centred. E.g. a 350 px code with a 100 px logo gives 350 / 5 / 100 = 0.7,
			// so the logo covers 70 px.
			canvas.scale(scale, scale, srcWidth / 2, srcHeight / 2);

			canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2,
					(srcHeight - logoHeight) / 2, null);

			canvas.save(Canvas.ALL_SAVE_FLAG);

			canvas.restore();

		} catch (Exception e) {
			bitmap = null;
			e.getStackTrace();

		}
		return bitmap;
	}

}
