/*
 * Plain JSON model, filled through its setters, for one entry of JsonServiceList.data.
 */
package cn.zenlatra.models;

import java.util.List;

/**
 * Repair service category with the goods (problems) it offers.
 */
public class Category {

	private String icon;

	private String category;

	private String prompt;

	/**
	 * Left null when the JSON lacks the key, because no default list is created, so callers
	 * iterating it must check for null.
	 */
	private List<Goods> goods;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}
}
