// Stand-in for the media chooser settings (com.library.mediachooser.f, MediaChooser): how many pictures
// (c) and videos (d) may be picked next time MediaChooserActivity opens.
package com.library.mediachooser;

public class f {
	static int maxImages = 9;
	static int maxVideos = 0;

	public static void c(int count) {
		maxImages = count;
	}

	public static void d(int count) {
		maxVideos = count;
	}
}
