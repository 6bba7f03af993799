package cn.zenlatra.models;

import java.util.List;

/**
 * JsonStatus envelope with one page of a post's comments in data.
 */
public class JsonComment extends JsonStatus {

	private List<Comment> data;

	private int currentPage;

	private int totalPage;

	public List<Comment> getData() {
		return data;
	}

	public void setData(List<Comment> data) {
		this.data = data;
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
