package cn.zenlatra.models;

import java.util.List;

/**
 * Holds an id, two styling strings, a margin and a list of Items.
 */
public class Page {
	private int id;
	private String pgbgclr;
	private String pgbgimg;
	private int marginWidth;
	private List<Items> items;

	public Page() {
		super();
	}

	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	public void setPgbgclr(String pgbgclr) {
		this.pgbgclr = pgbgclr;
	}
	public String getPgbgclr() {
		return pgbgclr;
	}

	public String getPgbgimg() {
		return pgbgimg;
	}

	public void setPgbgimg(String pgbgimg) {
		this.pgbgimg = pgbgimg;
	}

	public int getMarginWidth() {
		return marginWidth;
	}

	public void setMarginWidth(int marginWidth) {
		this.marginWidth = marginWidth;
	}

	public void setItems(List<Items> items) {
		this.items = items;
	}
	public List<Items> getItems() {
		return items;
	}
	/**
	 * Pages are equal when their ids match; all other fields are ignored. Any other object is
	 * unequal, and the hash is the id.
	 */
	@Override
	public boolean equals(Object o) {
		return (o instanceof Page) && (id == ((Page)o).getId());
	}

	@Override
	public int hashCode() {
		return id;
	}
	
}
