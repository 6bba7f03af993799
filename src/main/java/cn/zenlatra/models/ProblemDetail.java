/*
 * A price line that can be parcelled between screens and also serialized along with its Problem.
 * Both Parcel methods use the order id, name, price.
 */
package cn.zenlatra.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One priced line of a Problem; id 0 marks a deduction. Parcelable and Serializable like Problem.
 */
public class ProblemDetail implements Parcelable, Serializable {

	private int id;

	private String detailName;

	private float detailPrice;

	/**
	 * No-argument constructor for JSON parsing.
	 */
	public ProblemDetail() {
	}

	/**
	 * Must read id, name and price in the same order writeToParcel writes them, or the values land
	 * in the wrong fields.
	 */
	public ProblemDetail(Parcel in) {
		id = in.readInt();
		detailName = in.readString();
		detailPrice = in.readFloat();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDetailName() {
		return detailName;
	}

	public void setDetailName(String detailName) {
		this.detailName = detailName;
	}

	public float getDetailPrice() {
		return detailPrice;
	}

	public void setDetailPrice(float detailPrice) {
		this.detailPrice = detailPrice;
	}

	/**
	 * 0 because the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(detailName);
		dest.writeFloat(detailPrice);
	}

	/**
	 * Static CREATOR that Android looks up to rebuild parcelled instances and arrays of them.
	 */
	public static final Parcelable.Creator<ProblemDetail> CREATOR = new Creator<ProblemDetail>() {

		@Override
		public ProblemDetail[] newArray(int size) {
			return new ProblemDetail[size];
		}

		@Override
		public ProblemDetail createFromParcel(Parcel in) {
			return new ProblemDetail(in);
		}
	};
}
