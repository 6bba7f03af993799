/*
 * Thin wrapper over Commons IO for naming downloaded files.
 */
package cn.zenlatra.utils.update;

import org.apache.commons.io.FilenameUtils;

/**
 * File names taken from download URLs.
 */
public class FileNameUtils {

	/** Last path segment of the URL, e.g. "app.apk" for "http://host/dl/app.apk". */
	public static String getFileName(String url) {
		// Takes everything after the last slash or backslash, including any query string.
		return FilenameUtils.getName(url);
	}
}
