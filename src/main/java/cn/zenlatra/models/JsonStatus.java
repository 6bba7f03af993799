/*
 * Base of every reply model. status is text, so a success check must compare string contents, as
 * in "0".equals(status), because == compares references.
 */
package cn.zenlatra.models;

/**
 * Reply envelope of every API call: status "0" means success, message is the text to show.
 */
public class JsonStatus {

	private String status;

	private String message;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
