// Stand-in for the umeng share entity (com.umeng.socialize.bean.n): the content set for each platform, the
// default text and the share mode, kept by the share controller.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

import java.util.EnumMap;
import java.util.Map;

public class n {
	/** Shake-mode message. */
	public static class ShakeMsg {
		public String a;
	}

	/** Descriptor of the controller that owns the entity (passed on in reports). */
	public final String c;
	private final Map<h, UMediaObject> media = new EnumMap<h, UMediaObject>(h.class);
	private final ShakeMsg shake = new ShakeMsg();
	private UMediaObject lastMedia;
	private String text;
	private j mode = j.NORMAL;

	public n(String descriptor) {
		this.c = descriptor;
	}

	public void put(h platform, UMediaObject content, String contentText) {
		media.put(platform, content);
		lastMedia = content;
		text = contentText;
	}

	/** Content set for a platform. */
	public UMediaObject a(h platform) {
		return media.get(platform);
	}

	/** Last content set. */
	public UMediaObject a() {
		return lastMedia;
	}

	public void a(j mode) {
		this.mode = mode;
	}

	public j j() {
		return mode;
	}

	public ShakeMsg p() {
		return shake;
	}

	/** Default share text: the text of the last content set. */
	public String d() {
		return text;
	}
}
