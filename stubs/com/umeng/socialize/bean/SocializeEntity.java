// Stand-in for the umeng share entity (com.umeng.socialize.bean.SocializeEntity): the content set for each platform, the
// default text and the share mode, kept by the share controller.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

import java.util.EnumMap;
import java.util.Map;

public class SocializeEntity {
	/** Shake-mode message. */
	public static class ShakeMsg {
		public String text;
	}

	/** Descriptor of the controller that owns the entity (passed on in reports). */
	public final String descriptor;
	private final Map<SHARE_MEDIA, UMediaObject> media = new EnumMap<SHARE_MEDIA, UMediaObject>(SHARE_MEDIA.class);
	private final ShakeMsg shake = new ShakeMsg();
	private UMediaObject lastMedia;
	private String text;
	private ShareType mode = ShareType.NORMAL;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	public void put(SHARE_MEDIA platform, UMediaObject content, String contentText) {
		media.put(platform, content);
		lastMedia = content;
		text = contentText;
	}

	/** Content set for a platform. */
	public UMediaObject getMedia(SHARE_MEDIA platform) {
		return media.get(platform);
	}

	/** Last content set. */
	public UMediaObject getMedia() {
		return lastMedia;
	}

	public void setShareType(ShareType mode) {
		this.mode = mode;
	}

	public ShareType getShareType() {
		return mode;
	}

	public ShakeMsg getShakeMsg() {
		return shake;
	}

	/** Default share text: the text of the last content set. */
	public String getShareContent() {
		return text;
	}
}
