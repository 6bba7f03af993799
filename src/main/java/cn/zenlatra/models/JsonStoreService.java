package cn.zenlatra.models;

import java.util.List;

/**
 * Holds service item categories and the service items as two separate lists, both null until set.
 * Nothing here links an item to its category.
 */
public class JsonStoreService {

	private List<StoreCategory> servItemCategory;

	private List<StoreProduct> servItemMap;

	public List<StoreCategory> getServItemCategory() {
		return servItemCategory;
	}

	public void setServItemCategory(List<StoreCategory> servItemCategory) {
		this.servItemCategory = servItemCategory;
	}

	public List<StoreProduct> getServItemMap() {
		return servItemMap;
	}

	public void setServItemMap(List<StoreProduct> servItemMap) {
		this.servItemMap = servItemMap;
	}
}
