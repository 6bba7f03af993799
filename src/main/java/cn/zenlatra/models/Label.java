/*
 * Holds a label's text and its int id as a plain bean with no annotations.
 */
package cn.zenlatra.models;

public class Label {
	private String label;

	private int label_id;

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel_id(int label_id) {
		this.label_id = label_id;
	}

	public int getLabel_id() {
		return label_id;
	}
}
