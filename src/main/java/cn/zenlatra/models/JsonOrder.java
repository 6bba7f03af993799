/*
 * Typed single-order reply; data is null when the server sends none.
 */
package cn.zenlatra.models;

/**
 * JsonStatus envelope with one repair Order in data.
 */
public class JsonOrder extends JsonStatus {

	private Order data;

	public Order getData() {
		return data;
	}

	public void setData(Order data) {
		this.data = data;
	}
}
