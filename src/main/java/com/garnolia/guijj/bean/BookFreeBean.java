/*
 * Plain mutable holder for a book's title, cover, two prices, two unit-price strings and a
 * start/end pair. Unlike BookInfoBean and BookRankBean, it has no JSON factory; callers must pass
 * every value to the constructor.
 */
package com.garnolia.guijj.bean;

public class BookFreeBean {
    private String id;
    private String title;
    private String pic;
    /**
     * The two prices are doubles here, while BookInfoBean keeps price_yhj as a String.
     */
    private double price_yj;
    private double price_yhj;
    private String unit_price;
    private String unit_price_pre;
    /**
     * The free_start and free_end pair is stored as given; nothing checks that the start precedes
     * the end.
     */
    private long free_start;
    private long free_end;

    /**
     * Assigns each argument to the field of the same name without validation. The two adjacent
     * String unit-price parameters and the two long bounds can be swapped without a compile error.
     */
    public BookFreeBean(String id, String title, String pic, double price_yj,
                        double price_yhj, String unit_price, String unit_price_pre, long free_start, long free_end) {
        super();
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.price_yj = price_yj;
        this.price_yhj = price_yhj;
        this.unit_price = unit_price;
        this.unit_price_pre = unit_price_pre;
        this.free_start = free_start;
        this.free_end = free_end;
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

    public double getPrice_yj() {
        return price_yj;
    }

    public void setPrice_yj(double price_yj) {
        this.price_yj = price_yj;
    }

    public double getPrice_yhj() {
        return price_yhj;
    }

    public void setPrice_yhj(double price_yhj) {
        this.price_yhj = price_yhj;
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
}
