/*
 * Serializable, so a Warning's step list can travel in an Intent with it. status is an int here,
 * unlike the string flag in LogList, so compare it with 1, not "1".
 */
package cn.zenlatra.models;

import java.io.Serializable;

/**
 * One step of a Warning's progress; status 1 means done.
 */
public class StatusList implements Serializable {

	private int status;

	private String title;

	/**
	 * Kept as text, as received; nothing here parses it.
	 */
	private String timeStamp;

	private String content;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
