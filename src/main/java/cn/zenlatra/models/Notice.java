/*
 * Serializable, so a whole notice can be put into an Intent or Bundle and opened on another
 * screen.
 */
package cn.zenlatra.models;

import java.io.Serializable;

/**
 * Community notice; release_time in epoch milliseconds.
 */
public class Notice implements Serializable {

	private int notice_id;

	private String title;

	private String content;

	/**
	 * Kept as a long because an int holds only about 24.8 days of milliseconds (2^31 − 1 ms). The
	 * value passes straight to new Date(release_time).
	 */
	private long release_time;

	public int getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(int notice_id) {
		this.notice_id = notice_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getRelease_time() {
		return release_time;
	}

	public void setRelease_time(long release_time) {
		this.release_time = release_time;
	}
}
