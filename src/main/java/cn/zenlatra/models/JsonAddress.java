/*
 * Typed reply for calls returning one address; status and message come from JsonStatus.
 */
package cn.zenlatra.models;

/**
 * JsonStatus envelope with one Address in data (null when there is none).
 */
public class JsonAddress extends JsonStatus {

	private Address data;

	public Address getData() {
		return data;
	}

	public void setData(Address data) {
		this.data = data;
	}
}
