/*
 * Parcelable shop record built from JSON and passed between screens. The Parcel constructor and
 * writeToParcel must keep the same field order, store_id first and then the seven strings from
 * store_name to service_end_time, because a Parcel carries only values.
 */
package cn.zenlatra.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shop. descption is spelled as the JSON key; the service times are "HH:mm" strings.
 */
public class Store implements Parcelable {

	private int store_id;

	private String store_name;

	/**
	 * The field keeps the key's spelling; renaming it would stop the JSON value from being mapped
	 * to it.
	 */
	private String descption;

	private String image;

	private String address;

	private String phone;

	/**
	 * Opening hours as text; comparing them with the clock needs parsing, although two-digit
	 * "HH:mm" strings also compare correctly as plain strings.
	 */
	private String service_start_time;

	private String service_end_time;

	/**
	 * No-argument constructor for JSON parsing.
	 */
	public Store() {
	}

	/**
	 * Reads in write order. A field added to only one method shifts every later string into the
	 * wrong field.
	 */
	public Store(Parcel in) {
		store_id = in.readInt();
		store_name = in.readString();
		descption = in.readString();
		image = in.readString();
		address = in.readString();
		phone = in.readString();
		service_start_time = in.readString();
		service_end_time = in.readString();
	}

	public int getStore_id() {
		return store_id;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getService_start_time() {
		return service_start_time;
	}

	public void setService_start_time(String service_start_time) {
		this.service_start_time = service_start_time;
	}

	public String getService_end_time() {
		return service_end_time;
	}

	public void setService_end_time(String service_end_time) {
		this.service_end_time = service_end_time;
	}

	@Override
	public int describeContents() {
		// 0 because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(store_id);
		dest.writeString(store_name);
		dest.writeString(descption);
		dest.writeString(image);
		dest.writeString(address);
		dest.writeString(phone);
		dest.writeString(service_start_time);
		dest.writeString(service_end_time);
	}

	/**
	 * Android finds this CREATOR by name to rebuild stores and store arrays.
	 */
	public static final Parcelable.Creator<Store> CREATOR = new Creator<Store>() {

		@Override
		public Store[] newArray(int size) {
			return new Store[size];
		}

		@Override
		public Store createFromParcel(Parcel in) {
			return new Store(in);
		}
	};
}
