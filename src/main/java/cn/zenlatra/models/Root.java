/*
 * Top-level home configuration holding the tab, page and data lists along with the server values.
 * A missing key leaves its list null, and a null menu is what tells a partial reply from a full
 * one.
 */
package cn.zenlatra.models;

import java.util.List;

/**
 * Home configuration from deviceRegister, the bundled asset or the cached sj_menu.json. A reply without menu is a partial update merged into the cached one.
 */
public class Root {

	private String token;

	private String sver;

	/**
	 * Raw colour text for the tab bar background.
	 */
	private String menubgclr;

	private List<Menu> menu;

	private List<Page> page;

	/**
	 * Named value lists that callers scan by Data.name.
	 */
	private List<Data> data;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSver() {
		return sver;
	}

	public void setSver(String sver) {
		this.sver = sver;
	}

	public String getMenubgclr() {
		return menubgclr;
	}

	public void setMenubgclr(String menubgclr) {
		this.menubgclr = menubgclr;
	}

	public List<Menu> getMenu() {
		return menu;
	}

	public void setMenu(List<Menu> menu) {
		this.menu = menu;
	}

	public List<Page> getPage() {
		return page;
	}

	public void setPage(List<Page> page) {
		this.page = page;
	}

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}
}
