/*
 * Raw strings for one tab, taken from Root.menu. Colour parsing and icon loading happen wherever
 * the tab view is built.
 */
package cn.zenlatra.models;

/**
 * One bottom tab: label, text colours and icons for the normal (b*) and selected states.
 */
public class Menu {

	private String name;

	/**
	 * Normal-state text colour; color holds the selected one.
	 */
	private String bcolor;

	private String color;

	/**
	 * Normal-state icon reference; icon holds the selected one.
	 */
	private String bicon;

	private String icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBcolor() {
		return bcolor;
	}

	public void setBcolor(String bcolor) {
		this.bcolor = bcolor;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getBicon() {
		return bicon;
	}

	public void setBicon(String bicon) {
		this.bicon = bicon;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
