/*
 * Plain mutable holder for a short book listing: id, title, cover, tag, end, summary, two
 * unit-price strings and contact. Every field is a String, including end, and there is no JSON
 * factory, so callers supply already-converted values to the constructor.
 */
package com.garnolia.guijj.bean;

public class BookListThreeBean {
	private String id;
	private String title;
	private String pic;
	private String tag;
	/**
	 * Kept as a String, while BookInfoBean and BookRankBean hold end as an int.
	 */
	private String end;
	private String daodu;
	private String unit_price;
	private String unit_price_pre;
	private String contact;

	/**
	 * Stores each argument as given. All nine parameters are Strings, so an argument passed in the
	 * wrong position still compiles.
	 */
	public BookListThreeBean(String id, String title, String pic, String tag,
			String end, String daodu, String unit_price,
			String unit_price_pre, String contact) {
		super();
		this.id = id;
		this.title = title;
		this.pic = pic;
		this.tag = tag;
		this.end = end;
		this.daodu = daodu;
		this.unit_price = unit_price;
		this.unit_price_pre = unit_price_pre;
		this.contact = contact;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getDaodu() {
		return daodu;
	}

	public void setDaodu(String daodu) {
		this.daodu = daodu;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}

	public String getUnit_price_pre() {
		return unit_price_pre;
	}

	public void setUnit_price_pre(String unit_price_pre) {
		this.unit_price_pre = unit_price_pre;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}
}
