/*
 * Plain holder of a name and an age for one timeline row; the setters store values as given, with
 * no checks.
 */
package cn.zenlatra.models;

/**
 * Row of the store timeline list; built locally, not parsed.
 */
public class TimeLineModel {

	private String name;

	private int age;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}
}
