/*
 * Pairs a store with its product categories. Unlike the Json types that extend JsonStatus, it has
 * no inherited status fields.
 */
package cn.zenlatra.models;

import java.util.List;

public class JsonStoreCategory {

	private List<StoreCategory> productCategories;

	private Store store;

	public List<StoreCategory> getProductCategories() {
		return productCategories;
	}

	public void setProductCategories(List<StoreCategory> productCategories) {
		this.productCategories = productCategories;
	}

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}

}
