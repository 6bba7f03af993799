// Stand-in for the media chooser settings (com.library.mediachooser.MediaChooser): how many pictures
// and videos may be picked next time MediaChooserActivity opens.
package com.library.mediachooser;

public class MediaChooser {
	static int maxImages = 9;
	static int maxVideos = 0;

	public static void setImageSelectionLimit(int count) {
		maxImages = count;
	}

	public static void setVideoSelectionLimit(int count) {
		maxVideos = count;
	}
}
