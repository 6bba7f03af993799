/*
 * Two static helpers over a Context: one reads a packaged asset as UTF-8 text, the other looks up
 * a drawable resource id by name in this app's own package.
 */
package cn.zenlatra.utils;

import android.content.Context;
import android.util.Log;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads bundled assets and finds drawables by resource name (the "local://name" images of the
 * home configuration).
 */
public class AssetReader {

	/** Text of the asset, or "" when it cannot be read. */
	public static String readAsset(Context context, String fileName) {
		// try-with-resources closes the asset stream whether the read succeeds or throws.
		try (InputStream in = context.getAssets().open(fileName)) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.e("AssetReader", "cannot read asset " + fileName, e);
			// A missing asset and an empty one both come back as an empty string.
			return "";
		}
	}

	/** Id of the drawable with this name, 0 if there is none. */
	public static int getDrawableId(Context context, String name) {
		// getIdentifier returns 0 for an unknown name, so check for 0 before using the id.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
