/*
 * Prepares photos for upload. createCacheFile names a target in the cache folder "compressed".
 * compressImage decodes the source at a reduced sample size, scales it so its longest side is at
 * most 1280 pixels and writes a JPEG there. clearCache empties the folder.
 */
package cn.zenlatra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks photos to JPEG files in a cache folder before they are uploaded.
 */
public class NativeImageUtil {

	private static final String TAG = "NativeImageUtil";
	/** Longest side kept for an uploaded photo, in pixels. */
	private static final int MAX_SIDE = 1280;

	private static File getCacheDir(Context context) {
		File dir = new File(context.getCacheDir(), "compressed");
		// mkdirs does nothing when the folder already exists, so every call can run it.
		dir.mkdirs();
		return dir;
	}

	/** A new file name in the cache folder. */
	public static File createCacheFile(Context context) {
		// nanoTime keeps the names distinct between calls made one after another.
		return new File(getCacheDir(context), "img_" + System.nanoTime() + ".jpg");
	}

	/**
	 * Writes srcPath scaled down to at most MAX_SIDE pixels as a JPEG of the given quality to
	 * destPath. A source that does not decode as a picture is copied as it is.
	 */
	public static File compressImage(String srcPath, int quality, String destPath) {
		File dest = new File(destPath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height, not the pixels, so the size check costs
		// no image memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sampleSize = 1;
		// Picks the largest power of two that still keeps the longest side at 1280 or more after
		// sampling. For 4000x3000: 4000/2 = 2000 is at least 1280, so 2; 4000/4 = 1000 is not, so
		// it stays 2.
		while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
			sampleSize *= 2;
		}
		// A fresh Options object clears inJustDecodeBounds, so the second decode returns pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		try {
			if (bitmap == null) {
				FileUtils.copyFile(new File(srcPath), dest);
				return dest;
			}
			int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (side > MAX_SIDE) {
				// Continuing the example, 4000x3000 sampled to 2000x1500 gets scale 0.64 and
				// becomes 1280x960.
				float scale = (float) MAX_SIDE / side;
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
						Math.round(bitmap.getHeight() * scale), true);
				// createScaledBitmap may return the same object when the size is unchanged;
				// recycling it then would destroy the image about to be written.
				if (scaled != bitmap) {
					bitmap.recycle();
					bitmap = scaled;
				}
			}
			try (OutputStream out = new FileOutputStream(dest)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			}
		} catch (IOException e) {
			// The error is only logged, and dest is still returned.
			Log.e(TAG, "cannot compress " + srcPath, e);
		} finally {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		return dest;
	}

	/** Deletes every file of the cache folder. */
	public static void clearCache(Context context) {
		try {
			FileUtils.cleanDirectory(getCacheDir(context));
		} catch (IOException e) {
			Log.e(TAG, "cannot clear cache", e);
		}
	}
}
