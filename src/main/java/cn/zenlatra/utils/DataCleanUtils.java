/*
 * Deletes, by name, every database the context lists, then every entry of the files directory;
 * FileUtils.deleteQuietly removes subfolders recursively and does not throw.
 */
package cn.zenlatra.utils;

import android.content.Context;

import org.apache.commons.io.FileUtils;

/**
 * Wipes the app's private databases and files (used when the stored app id changes).
 */
public class DataCleanUtils {

	public static void cleanDatabases(Context context) {
		for (String name : context.databaseList()) {
			context.deleteDatabase(name);
		}
	}

	public static void cleanFiles(Context context) {
		java.io.File[] files = context.getFilesDir().listFiles();
		// listFiles returns null when the directory cannot be read.
		if (files != null) {
			for (java.io.File file : files) {
				FileUtils.deleteQuietly(file);
			}
		}
	}
}
