/*
 * Typed reply with one Update object under data.
 */
package cn.zenlatra.models;

/**
 * JsonStatus envelope with the app version info in data.
 */
public class JsonUpdate extends JsonStatus {

	private Update data;

	public Update getData() {
		return data;
	}

	public void setData(Update data) {
		this.data = data;
	}
}
