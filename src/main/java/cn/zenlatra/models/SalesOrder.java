/*
 * Parcelable order summary passed between screens. The amount is a BigDecimal sent through the
 * Parcel as a Serializable, so it keeps its exact decimal digits.
 */
package cn.zenlatra.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * Store order awaiting payment; effective_time is the milliseconds left to pay.
 */
public class SalesOrder implements Parcelable {

	private String order_no;

	/**
	 * Time left as received; it does not count down by itself. A countdown must subtract the
	 * elapsed time, e.g. 900000 means 15 minutes left at receipt.
	 */
	private long effective_time;

	private BigDecimal total_amount;

	public SalesOrder() {
	}

	public SalesOrder(Parcel in) {
		order_no = in.readString();
		effective_time = in.readLong();
		// readSerializable returns Object, hence the cast; a null amount written by
		// writeSerializable comes back as null.
		total_amount = (BigDecimal) in.readSerializable();
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public long getEffective_time() {
		return effective_time;
	}

	public void setEffective_time(long effective_time) {
		this.effective_time = effective_time;
	}

	public BigDecimal getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(BigDecimal total_amount) {
		this.total_amount = total_amount;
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
		// Write order must stay order_no, effective_time, total_amount to match the Parcel
		// constructor.
		dest.writeString(order_no);
		dest.writeLong(effective_time);
		dest.writeSerializable(total_amount);
	}

	/**
	 * Android looks up this CREATOR by name to rebuild orders from a Parcel.
	 */
	public static final Parcelable.Creator<SalesOrder> CREATOR = new Creator<SalesOrder>() {

		@Override
		public SalesOrder[] newArray(int size) {
			return new SalesOrder[size];
		}

		@Override
		public SalesOrder createFromParcel(Parcel in) {
			return new SalesOrder(in);
		}
	};
}
