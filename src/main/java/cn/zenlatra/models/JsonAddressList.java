/*
 * Typed reply whose data array parses into Address objects; data stays null when the key is
 * missing.
 */
package cn.zenlatra.models;

import java.util.List;

/**
 * JsonStatus envelope with the user's addresses in data.
 */
public class JsonAddressList extends JsonStatus {

	private List<Address> data;

	public List<Address> getData() {
		return data;
	}

	public void setData(List<Address> data) {
		this.data = data;
	}
}
