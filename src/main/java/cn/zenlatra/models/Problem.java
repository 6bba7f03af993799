/*
 * Describes one service problem with a type, a description, an icon and a list of detail entries.
 * It works both as JSON through fastjson and as an Android Parcelable. writeToParcel and the
 * Parcel constructor move the type, description and details in that same order. problem_icon is
 * not parcelled, so it comes back null after a round trip through a Parcel.
 */
package cn.zenlatra.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class Problem implements Parcelable,Serializable {
	@JSONField(name = "problem_type")
	private String problem_type;
	@JSONField(name = "problem_desc")
	private String problem_desc;
	private String problem_icon;
	@JSONField(name = "problem_detail")
	private ArrayList<ProblemDetail> problem_detail=new ArrayList<ProblemDetail>();
	
	
	public Problem(){}
	
	/**
	 * Reads fields in the exact order writeToParcel writes them. problem_detail is already a new
	 * empty list from its initializer, and readTypedList fills it in place.
	 */
	public Problem(Parcel in){
		problem_type=in.readString();
		problem_desc=in.readString();
		in.readTypedList(problem_detail,ProblemDetail.CREATOR);
	}
	
	
	public String getProblem_icon() {
		return problem_icon;
	}


	public void setProblem_icon(String problem_icon) {
		this.problem_icon = problem_icon;
	}


	public String getProblem_type() {
		return problem_type;
	}
	public void setProblem_type(String problem_type) {
		this.problem_type = problem_type;
	}
	public String getProblem_desc() {
		return problem_desc;
	}
	public void setProblem_desc(String problem_desc) {
		this.problem_desc = problem_desc;
	}
	public ArrayList<ProblemDetail> getProblem_detail() {
		return problem_detail;
	}
	public void setProblem_detail(ArrayList<ProblemDetail> problem_detail) {
		this.problem_detail = problem_detail;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(problem_type);
		dest.writeString(problem_desc);
		dest.writeTypedList(problem_detail);
	}


	/**
	 * True when both type and description match (two nulls match); otherwise equality falls back to
	 * identity. o must be a Problem.
	 */
	@Override
	public boolean equals(Object o) {
		return (o != null) && TextUtils.equals(problem_type, ((Problem)o).getProblem_type()) && TextUtils.equals(problem_desc, ((Problem)o).getProblem_desc())?true:super.equals(o);
	}
	
	
	/**
	 * Android rebuilds Problem objects from a Parcel through this CREATOR field. createFromParcel
	 * delegates to the Parcel constructor, and newArray sizes arrays for typed lists.
	 */
	public static final Parcelable.Creator<Problem> CREATOR=new Creator<Problem>() {

		@Override
		public Problem[] newArray(int size) {
			return new Problem[size];
		}

		@Override
		public Problem createFromParcel(Parcel in) {
			return new Problem(in);
		}
	};
	
	
}
