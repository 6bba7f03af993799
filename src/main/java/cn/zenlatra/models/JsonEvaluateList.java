package cn.zenlatra.models;

import java.util.List;

/**
 * JsonStatus envelope with one page of a technician's evaluations in data and their total count.
 */
public class JsonEvaluateList extends JsonStatus {

	private List<Evaluate> data;

	private int totalcount;

	private int currentPage;

	private int totalPage;

	public List<Evaluate> getData() {
		return data;
	}

	public void setData(List<Evaluate> data) {
		this.data = data;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
