/*
 * Paged evaluation reply that adds totalcount, which is not the size of the current page list.
 */
package cn.zenlatra.models;

/**
 * JsonStatus envelope with one page of a technician's evaluations in data and their total count.
 */
public class JsonEvaluateList extends JsonDataList<Evaluate> {

	private int totalcount;

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

}
