/*
 * Reply with a data array of Category entries, each holding its own goods list.
 */
package cn.zenlatra.models;

import java.util.List;

/**
 * JsonStatus envelope with the repair service categories in data.
 */
public class JsonServiceList extends JsonStatus {

	private List<Category> data;

	public List<Category> getData() {
		return data;
	}

	public void setData(List<Category> data) {
		this.data = data;
	}
}
