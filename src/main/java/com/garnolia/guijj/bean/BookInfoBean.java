/*
 * Holds the full detail record of one book: text fields, counters kept as strings, int flags and
 * long times. It is built from a JSON object by getEntity, which reads every key by name and
 * passes the 34 values to the constructor in position order. All fields have plain getters and
 * setters, so the object stays mutable after parsing. Nothing links related fields, such as the
 * free window and is_free, or the chapter counts.
 */
package com.garnolia.guijj.bean;

import org.json.JSONObject;

public class BookInfoBean {
	private String id;
	private String title;
	/**
	 * Read with optLong, so a missing or non-numeric value becomes 0.
	 */
	private long utime;
	private int zhang;
	private int num;
	/**
	 * An int here, while BookListThreeBean keeps end as a String, so the two cannot be compared
	 * without conversion.
	 */
	private int end;
	private String view;
	private String zhu;
	private String pic;
	private String tag;
	private String daodu;
	private String hudong;
	private String price_yhj;
	/**
	 * The free window is stored exactly as the JSON gave it. Either bound is 0 when its key is
	 * absent.
	 */
	private long free_start;
	private long free_end;
	private String unit_price;
	private String unit_price_pre;
	private String copyright;
	private String contact;
	private String upic;
	private String zid;
	private String class_name;
	private String chapter_one_id;
	private String chapter_one_title;
	private String chapter_new_id;
	private String chapter_new_title;
	/**
	 * The chapter and comment counts are Strings, so callers must parse them. An absent key leaves
	 * an empty string, which Integer.parseInt rejects.
	 */
	private String chapter_count;
	private String chapter_free_count;
	private String cmt_count;
	/**
	 * The bookshelf flag is an int, read with optInt, so it is 0 whenever the key is missing.
	 */
	private int bookshelf;
	private String last_read_aid;
	/**
	 * The is_free, is_pref and is_long_free flags are each 0 when absent. optInt also converts a
	 * numeric string such as "1" to 1.
	 */
	private int is_free;
	private int is_pref;
	private int is_long_free;

	/**
	 * The parameter order is the only link between values and fields, and many neighbouring
	 * parameters are Strings. Moving one here without changing getEntity in step would silently
	 * put values in the wrong fields.
	 */
	public BookInfoBean(String id, String title, long utime, int zhang,
			int num, int end, String view, String zhu, String pic, String tag,
			String daodu, String hudong, String price_yhj, long free_start,
			long free_end, String unit_price, String unit_price_pre,
			String copyright, String contact, String upic, String zid,
			String class_name, String chapter_one_id,
			String chapter_one_title, String chapter_new_id,
			String chapter_new_title, String chapter_count,
			String chapter_free_count, String cmt_count, int bookshelf,
			String last_read_aid, int is_free, int is_pref, int is_long_free) {
		super();
		this.id = id;
		this.title = title;
		this.utime = utime;
		this.zhang = zhang;
		this.num = num;
		this.end = end;
		this.view = view;
		this.zhu = zhu;
		this.pic = pic;
		this.tag = tag;
		this.daodu = daodu;
		this.hudong = hudong;
		this.price_yhj = price_yhj;
		this.free_start = free_start;
		this.free_end = free_end;
		this.unit_price = unit_price;
		this.unit_price_pre = unit_price_pre;
		this.copyright = copyright;
		this.contact = contact;
		this.upic = upic;
		this.zid = zid;
		this.class_name = class_name;
		this.chapter_one_id = chapter_one_id;
		this.chapter_one_title = chapter_one_title;
		this.chapter_new_id = chapter_new_id;
		this.chapter_new_title = chapter_new_title;
		this.chapter_count = chapter_count;
		this.chapter_free_count = chapter_free_count;
		this.cmt_count = cmt_count;
		this.bookshelf = bookshelf;
		this.last_read_aid = last_read_aid;
		this.is_free = is_free;
		this.is_pref = is_pref;
		this.is_long_free = is_long_free;
	}

	/**
	 * Uses only opt* getters, so absent keys never throw: strings become empty, and ints and longs
	 * become 0. The arguments follow the constructor's order exactly. A key that is added or
	 * renamed on the JSON side must be added or renamed here and in the constructor together. A
	 * null jo throws NullPointerException at the first optString call.
	 */
	public static BookInfoBean getEntity(JSONObject jo) {
		return new BookInfoBean(jo.optString("id"), jo.optString("title"),
				jo.optLong("utime"), jo.optInt("zhang"), jo.optInt("num"),
				jo.optInt("end"), jo.optString("view"), jo.optString("zhu"), jo
						.optString("pic"), jo.optString("tag"), jo
						.optString("daodu"), jo.optString("hudong"), jo
						.optString("price_yhj"), jo.optLong("free_start"), jo
						.optLong("free_end"), jo.optString("unit_price"), jo
						.optString("unit_price_pre"), jo
						.optString("copyright"), jo.optString("contact"), jo
						.optString("upic"), jo.optString("zid"), jo
						.optString("class_name"), jo
						.optString("chapter_one_id"), jo
						.optString("chapter_one_title"), jo
						.optString("chapter_new_id"), jo
						.optString("chapter_new_title"), jo
						.optString("chapter_count"), jo
						.optString("chapter_free_count"), jo
						.optString("cmt_count"), jo.optInt("bookshelf"), jo
						.optString("last_read_aid"), jo.optInt("is_free"), jo.optInt("is_pref"), jo.optInt("is_long_free"));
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

	public long getUtime() {
		return utime;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}

	public int getZhang() {
		return zhang;
	}

	public void setZhang(int zhang) {
		this.zhang = zhang;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getZhu() {
		return zhu;
	}

	public void setZhu(String zhu) {
		this.zhu = zhu;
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

	public String getDaodu() {
		return daodu;
	}

	public void setDaodu(String daodu) {
		this.daodu = daodu;
	}

	public String getHudong() {
		return hudong;
	}

	public void setHudong(String hudong) {
		this.hudong = hudong;
	}

	public String getPrice_yhj() {
		return price_yhj;
	}

	public void setPrice_yhj(String price_yhj) {
		this.price_yhj = price_yhj;
	}

	public long getFree_start() {
		return free_start;
	}

	public void setFree_start(long free_start) {
		this.free_start = free_start;
	}

	public long getFree_end() {
		return free_end;
	}

	public void setFree_end(long free_end) {
		this.free_end = free_end;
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

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getUpic() {
		return upic;
	}

	public void setUpic(String upic) {
		this.upic = upic;
	}

	public String getZid() {
		return zid;
	}

	public void setZid(String zid) {
		this.zid = zid;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getChapter_one_id() {
		return chapter_one_id;
	}

	public void setChapter_one_id(String chapter_one_id) {
		this.chapter_one_id = chapter_one_id;
	}

	public String getChapter_one_title() {
		return chapter_one_title;
	}

	public void setChapter_one_title(String chapter_one_title) {
		this.chapter_one_title = chapter_one_title;
	}

	public String getChapter_new_id() {
		return chapter_new_id;
	}

	public void setChapter_new_id(String chapter_new_id) {
		this.chapter_new_id = chapter_new_id;
	}

	public String getChapter_new_title() {
		return chapter_new_title;
	}

	public void setChapter_new_title(String chapter_new_title) {
		this.chapter_new_title = chapter_new_title;
	}

	public String getChapter_count() {
		return chapter_count;
	}

	public void setChapter_count(String chapter_count) {
		this.chapter_count = chapter_count;
	}

	public String getChapter_free_count() {
		return chapter_free_count;
	}

	public void setChapter_free_count(String chapter_free_count) {
		this.chapter_free_count = chapter_free_count;
	}

	public String getCmt_count() {
		return cmt_count;
	}

	public void setCmt_count(String cmt_count) {
		this.cmt_count = cmt_count;
	}

	public int getBookshelf() {
		return bookshelf;
	}

	public void setBookshelf(int bookshelf) {
		this.bookshelf = bookshelf;
	}

	public String getLast_read_aid() {
		return last_read_aid;
	}

	public void setLast_read_aid(String last_read_aid) {
		this.last_read_aid = last_read_aid;
	}

	public int getIs_free() {
		return is_free;
	}

	public void setIs_free(int is_free) {
		this.is_free = is_free;
	}

	public int getIs_pref() {
		return is_pref;
	}

	public void setIs_pref(int is_pref) {
		this.is_pref = is_pref;
	}

	public int getIs_long_free() {
		return is_long_free;
	}

	/**
	 * Like every setter in this class, it stores the value unchecked and updates no related field.
	 */
	public void setIs_long_free(int is_long_free) {
		this.is_long_free = is_long_free;
	}
}
