/*
 * JSON model carrying only a display name.
 */
package cn.zenlatra.models;

/**
 * One problem of a repair Category.
 */
public class Goods {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
