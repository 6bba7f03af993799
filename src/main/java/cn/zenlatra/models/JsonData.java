/*
 * Generic reply body that adds paging fields for list replies. Because of erasure, T exists only
 * at parse time.
 */
package cn.zenlatra.models;

/**
 * JsonStatus envelope with a payload of type T in data, parsed with a TypeReference.
 */
public class JsonData<T> extends JsonStatus {

	/**
	 * Without a TypeReference naming T, data would be parsed as a generic JSON object instead of
	 * T.
	 */
	private T data;

	/**
	 * currentPage and totalPage default to 0 when the reply carries no paging keys.
	 */
	private int currentPage;

	private int totalPage;

	public T getData() {
		return data;
	}

	public void setData(T data) {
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
