/*
 * Sets up the Universal Image Loader singleton and builds the DisplayImageOptions that callers
 * pass when showing images. init goes through defaultConfiguration, buildConfiguration and
 * createConfigurationBuilder, so the shared loader starts with debug logging turned on. The
 * getDisplayOptions overloads all end in the five-argument version. That version keeps built
 * options in a static map keyed by the three placeholder resource ids and the corner radius.
 */
package cn.zenlatra.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;

/**
 * Tools for ImageLoader
 */
public class ImageLoaderUtil {

	/**
	 * Keys have the form "loading_empty_fail_radius", for example "5_5_5_8". Only the
	 * five-argument getDisplayOptions adds entries, and only when isReusable is true. Nothing ever
	 * removes an entry, so it lasts as long as the class stays loaded.
	 */
	private static HashMap<String, DisplayImageOptions> optionsCache = new HashMap<String, DisplayImageOptions>();

	// ------------------ The following is ImageLoader about settings and instances -------------------//

	/**
	 * instance the ImageLoader
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		// Runs buildConfiguration with logging on, so debug logs are always written after this
		// init.
		ImageLoader.getInstance().init(defaultConfiguration(context));
	}

	public static ImageLoaderConfiguration defaultConfiguration(Context context) {
		return buildConfiguration(context, true);
	}

	public static ImageLoaderConfiguration buildConfiguration(Context context,
			boolean isWriteLog) {
		ImageLoaderConfiguration.Builder builder = createConfigurationBuilder(context);
		if (isWriteLog) {
			builder.writeDebugLogs();
		}
		ImageLoaderConfiguration config = builder.build();
		return config;
	}

	/**
	 * create the ImageLoaderConfiguration builder of ImageLoader instance
	 * 
	 * @param context
	 * @return
	 */
	public static ImageLoaderConfiguration.Builder createConfigurationBuilder(Context context) {
		// Thread priority is NORM_PRIORITY - 2, which is 3. Tasks run first in, first out, and
		// memory holds only one decoded size per URI. The disk cache is capped at 50 * 1024 * 1024
		// = 52,428,800 bytes and names its files by the MD5 of the URI.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		return builder;
	}

	// ------------------ The following is ImageLoader about settings and
	// instances -------------------//
	// ------------------ The following is DisplayImageOptions settings about
	// ImageLoader's -------------------//

	public static DisplayImageOptions.Builder createDisplayOptionsBuilder() {
		// These defaults set no placeholder images and ignore EXIF orientation. Decoding
		// subsamples by powers of two, and the ARGB_8888 config keeps 4 bytes per pixel.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false).considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true)
				.cacheOnDisk(true);
		return builder;
	}

	public static DisplayImageOptions defaultDisplayOptions() {
		DisplayImageOptions options = createDisplayOptionsBuilder().build();
		return options;
	}

	public static DisplayImageOptions getDisplayOptions(int defaultImgResId) {
		// Uses one resource id for the loading, empty and failure images, with no rounding, and
		// caches the result.
		return getDisplayOptions(defaultImgResId, true);
	}

	public static DisplayImageOptions getDisplayOptions(int defaultImgResId,
			int cornerRadius) {
		return getDisplayOptions(defaultImgResId, cornerRadius, true);
	}

	public static DisplayImageOptions getDisplayOptions(int defaultImgResId,
			boolean isReusable) {
		// For example, getDisplayOptions(7, false) looks up the key "7_7_7_0". It does not store a
		// newly built result, but it still returns a cached one if that key already exists.
		return getDisplayOptions(defaultImgResId, defaultImgResId,
				defaultImgResId, 0, isReusable);
	}

	public static DisplayImageOptions getDisplayOptions(int defaultImgResId,
			int cornerRadius, boolean isReusable) {
		return getDisplayOptions(defaultImgResId, defaultImgResId,
				defaultImgResId, cornerRadius, isReusable);
	}

	public static DisplayImageOptions getDisplayOptions(
			int defaultLoadingImgResId, int emptyImgResId, int failImgResId) {
		return getDisplayOptions(defaultLoadingImgResId, emptyImgResId,
				failImgResId, 0, true);
	}

	public static DisplayImageOptions getDisplayOptions(
			int defaultLoadingImgResId, int emptyImgResId, int failImgResId,
			int cornerRadius) {
		return getDisplayOptions(defaultLoadingImgResId, emptyImgResId,
				failImgResId, cornerRadius, true);
	}

	/**
	 * Options are cached by their image ids and corner radius when reusable.
	 */
	public static DisplayImageOptions getDisplayOptions(
			int defaultLoadingImgResId, int emptyImgResId, int failImgResId,
			int cornerRadius, boolean isReusable) {

		DisplayImageOptions options;
		// The key lookup runs before isReusable is checked. So a non-reusable call still gets a
		// cached instance with the same key; isReusable only decides whether a newly built
		// instance is stored. After (5,5,5,8,true), a call with (5,5,5,8,false) returns that same
		// object.
		if (!optionsCache.containsKey(defaultLoadingImgResId + "_"
				+ emptyImgResId + "_" + failImgResId + "_" + cornerRadius)) {
			// Unlike createDisplayOptionsBuilder, these options apply EXIF orientation and clear
			// the view before loading.
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
					.showImageOnLoading(defaultLoadingImgResId)
					.showImageForEmptyUri(emptyImgResId)
					.showImageOnFail(failImgResId).cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true).resetViewBeforeLoading(true);

			// If cornerRadius is 0 ,then there is no rounded corners
			if (0 != cornerRadius) {
				// Any nonzero radius, negative values included, goes straight to
				// RoundedBitmapDisplayer.
				builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
			}

			options = builder.build();

			if (isReusable) {
				optionsCache.put(defaultLoadingImgResId + "_" + emptyImgResId
						+ "_" + failImgResId + "_" + cornerRadius, options);
			}

		} else {
			options = optionsCache.get(defaultLoadingImgResId + "_"
					+ emptyImgResId + "_" + failImgResId + "_" + cornerRadius);
		}

		return options;
	}

	// ------------------ The following is DisplayImageOptions settings about
	// ImageLoader's -------------------//

}
