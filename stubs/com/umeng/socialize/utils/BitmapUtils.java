// Stand-in for the umeng image cache (com.umeng.socialize.utils.BitmapUtils): downloads a share image URL to a cache file.
package com.umeng.socialize.utils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class BitmapUtils {
	/** Cache file path of an image URL. */
	public static String getFileName(String url) {
		return new File(System.getProperty("java.io.tmpdir"), "umeng_img_" + Integer.toHexString(url.hashCode()) + ".jpg").getAbsolutePath();
	}

	/** Downloads the image into the cache. */
	public static void loadImage(String url) {
		try {
			FileUtils.copyURLToFile(new URL(url), new File(getFileName(url)), 10000, 10000);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
