/*
 * Carries the JSON fields plus a client-set quantity through Parcels intact, including the exact
 * BigDecimal price and a quantity that may be null. Because equality ignores everything except the
 * id, a copy whose quantity changed still matches its map key, and HashMap.put on an existing key
 * keeps the original key object with its own quantity.
 */
package cn.zenlatra.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * A product or service item of a store. It keys the cart map, and screens look up parcelled copies
 * there, so two products are equal when their product_id is. quantity is set by the client and
 * sent back with the order.
 */
public class StoreProduct implements Parcelable {

	private int product_id;

	private String product_name;

	private String descption;

	private String image;

	private BigDecimal original_price;

	private int item_evaluate;

	private int category_id;

	private int inventory;

	private int store_id;

	/**
	 * Integer instead of int, so an unset quantity stays null instead of 0 and comes through the
	 * Parcel as null.
	 */
	private Integer quantity;

	public StoreProduct() {
	}

	public StoreProduct(Parcel in) {
		product_id = in.readInt();
		product_name = in.readString();
		descption = in.readString();
		image = in.readString();
		// The price goes through the Parcel as a Serializable to keep its exact digits; the cast
		// is needed because readSerializable returns Object.
		original_price = (BigDecimal) in.readSerializable();
		item_evaluate = in.readInt();
		category_id = in.readInt();
		inventory = in.readInt();
		store_id = in.readInt();
		// readValue with Integer's class loader restores the boxed value or null, matching
		// writeValue in writeToParcel.
		quantity = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	public int getProduct_id() {
		return product_id;
	}

	/**
	 * Changing product_id on an object already used as a map key leaves it in the wrong hash
	 * bucket, so lookups then miss it.
	 */
	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getDescption() {
		return descption;
	}

	public void setDescption(String descption) {
		this.descption = descption;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public BigDecimal getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(BigDecimal original_price) {
		this.original_price = original_price;
	}

	public int getItem_evaluate() {
		return item_evaluate;
	}

	public void setItem_evaluate(int item_evaluate) {
		this.item_evaluate = item_evaluate;
	}

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public int getInventory() {
		return inventory;
	}

	public void setInventory(int inventory) {
		this.inventory = inventory;
	}

	public int getStore_id() {
		return store_id;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false. A subclass instance with
		// the same id also counts as equal.
		return o instanceof StoreProduct && product_id == ((StoreProduct) o).getProduct_id();
	}

	@Override
	public int hashCode() {
		// The id itself is the hash, which stays consistent with equals: equal ids give equal
		// hashes, e.g. id 42 hashes to 42.
		return product_id;
	}

	/**
	 * 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the constructor: id, name, description, image, price,
		// evaluate, category, inventory, store, quantity.
		dest.writeInt(product_id);
		dest.writeString(product_name);
		dest.writeString(descption);
		dest.writeString(image);
		dest.writeSerializable(original_price);
		dest.writeInt(item_evaluate);
		dest.writeInt(category_id);
		dest.writeInt(inventory);
		dest.writeInt(store_id);
		dest.writeValue(quantity);
	}

	/**
	 * Android finds this CREATOR by name to rebuild products and product arrays from a Parcel.
	 */
	public static final Parcelable.Creator<StoreProduct> CREATOR = new Creator<StoreProduct>() {

		@Override
		public StoreProduct[] newArray(int size) {
			return new StoreProduct[size];
		}

		@Override
		public StoreProduct createFromParcel(Parcel in) {
			return new StoreProduct(in);
		}
	};
}
