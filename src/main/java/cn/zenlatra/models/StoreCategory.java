/*
 * JSON model grouping a store's products under one category id, name and image.
 */
package cn.zenlatra.models;

import java.util.List;

/**
 * Product or service category of a store with its products.
 */
public class StoreCategory {

	private int category_id;

	private String category_name;

	private String image;

	/**
	 * Stays null when the reply has no products key.
	 */
	private List<StoreProduct> products;

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public List<StoreProduct> getProducts() {
		return products;
	}

	public void setProducts(List<StoreProduct> products) {
		this.products = products;
	}
}
