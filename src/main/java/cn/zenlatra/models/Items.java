/*
 * Recursive JSON model for the home layout. A block holds its tiles in items, tiles may nest
 * further, and left holds one separate item of the same shape. It carries parsed values only:
 * model, type and the style fields mean something only to the code that renders and handles the
 * page.
 */
package cn.zenlatra.models;

import java.util.List;

/**
 * One block of a home page or one tile inside it. model is the layout of a block and the click action of a tile.
 */
public class Items {

	/**
	 * The int fields default to 0 when the JSON omits them, so a missing model, column or margin
	 * reads as 0, not as absent.
	 */
	private int model;

	private int margin;

	private int marginWidth;

	private int column;

	private int separation;

	private int radius;

	private int type;

	/**
	 * String fields stay null when absent. Colours and image references are kept as raw text and
	 * parsed by whatever draws the item.
	 */
	private String title;

	private String color;

	private String bgclr;

	private String desc;

	private String desclr;

	private String icon;

	private String bgimg;

	private String img;

	private String url;

	private String jstr;

	private String mobile;

	/**
	 * Single nested item with the same fields as this one; null when the key is missing.
	 */
	private Items left;

	/**
	 * Child tiles of a block. The field is null, not empty, when the key is missing, and nesting
	 * goes as deep as the JSON does.
	 */
	private List<Items> items;

	/**
	 * Phone entries, each with its own call window.
	 */
	private List<Phone> phones;

	public int getModel() {
		return model;
	}

	public void setModel(int model) {
		this.model = model;
	}

	public int getMargin() {
		return margin;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public int getMarginWidth() {
		return marginWidth;
	}

	public void setMarginWidth(int marginWidth) {
		this.marginWidth = marginWidth;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getSeparation() {
		return separation;
	}

	public void setSeparation(int separation) {
		this.separation = separation;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getBgclr() {
		return bgclr;
	}

	public void setBgclr(String bgclr) {
		this.bgclr = bgclr;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesclr() {
		return desclr;
	}

	public void setDesclr(String desclr) {
		this.desclr = desclr;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBgimg() {
		return bgimg;
	}

	public void setBgimg(String bgimg) {
		this.bgimg = bgimg;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getJstr() {
		return jstr;
	}

	public void setJstr(String jstr) {
		this.jstr = jstr;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Items getLeft() {
		return left;
	}

	public void setLeft(Items left) {
		this.left = left;
	}

	public List<Items> getItems() {
		return items;
	}

	public void setItems(List<Items> items) {
		this.items = items;
	}

	public List<Phone> getPhones() {
		return phones;
	}

	public void setPhones(List<Phone> phones) {
		this.phones = phones;
	}
}
