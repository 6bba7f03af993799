/*
 * Typed reply with one UserInfo object under data, null when absent.
 */
package cn.zenlatra.models;

/**
 * JsonStatus envelope with the user's UserInfo in data.
 */
public class JsonUserInfo extends JsonStatus {

	private UserInfo data;

	public UserInfo getData() {
		return data;
	}

	public void setData(UserInfo data) {
		this.data = data;
	}
}
