/*
 * Holds only the parsed fields; no lookup code lives here, so callers scan Root.data by name
 * themselves.
 */
package cn.zenlatra.models;

import java.util.List;

/**
 * Named list of values in Root.data, looked up by name.
 */
public class Data {

	private String name;

	/**
	 * Stays null if the key is absent.
	 */
	private List<Value> value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Value> getValue() {
		return value;
	}

	public void setValue(List<Value> value) {
		this.value = value;
	}
}
