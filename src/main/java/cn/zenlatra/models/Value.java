/*
 * Mutable holder for one list entry; the getters return the stored references, so a caller that
 * changes the list from getType changes this entry too.
 */
package cn.zenlatra.models;

import java.util.List;

/**
 * Entry of Data.value: a name, an optional list of types (problems of an appliance group) and an optional url.
 */
public class Value {

	private String name;

	/**
	 * Stays null until set, so callers check it before iterating.
	 */
	private List<String> type;

	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getType() {
		return type;
	}

	public void setType(List<String> type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
