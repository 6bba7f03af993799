/*
 * Carries an id and a display name, filled from JSON through the setters or rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor must use the same field order, id then name, because a
 * Parcel stores values without names.
 */
package cn.zenlatra.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One payment method offered for a sales order; passed to PayOrderActivity as a Parcelable list.
 */
public class PaymentMethods implements Parcelable {

	private int payment_method_id;

	private String payment_method_name;

	/**
	 * No-argument constructor for JSON parsing, which creates the object first and then calls the
	 * setters.
	 */
	public PaymentMethods() {
	}

	/**
	 * Reads in the exact order writeToParcel writes. A new field must be added at the same place
	 * in both methods.
	 */
	public PaymentMethods(Parcel in) {
		payment_method_id = in.readInt();
		payment_method_name = in.readString();
	}

	public int getPayment_method_id() {
		return payment_method_id;
	}

	public void setPayment_method_id(int payment_method_id) {
		this.payment_method_id = payment_method_id;
	}

	public String getPayment_method_name() {
		return payment_method_name;
	}

	public void setPayment_method_name(String payment_method_name) {
		this.payment_method_name = payment_method_name;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(payment_method_id);
		dest.writeString(payment_method_name);
	}

	/**
	 * Android finds this static CREATOR by name to rebuild objects and arrays from a Parcel;
	 * renaming or removing it breaks unparcelling.
	 */
	public static final Parcelable.Creator<PaymentMethods> CREATOR = new Creator<PaymentMethods>() {

		@Override
		public PaymentMethods[] newArray(int size) {
			return new PaymentMethods[size];
		}

		@Override
		public PaymentMethods createFromParcel(Parcel in) {
			return new PaymentMethods(in);
		}
	};
}
