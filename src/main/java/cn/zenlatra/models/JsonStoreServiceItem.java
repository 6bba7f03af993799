/*
 * Pairs one service item's detail, held as a StoreProduct, with its Store; it does not extend
 * JsonStatus.
 */
package cn.zenlatra.models;

public class JsonStoreServiceItem {

	private StoreProduct servItemDetail;

	private Store store;

	public StoreProduct getServItemDetail() {
		return servItemDetail;
	}

	public void setServItemDetail(StoreProduct servItemDetail) {
		this.servItemDetail = servItemDetail;
	}

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}
}
