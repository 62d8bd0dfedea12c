package com.garnolia.guijj.bean;

import com.garnolia.guijj.bean.main.BookCitySpecialFreeBean;

/**
 * A book of the six-book grid of the free/finished page. It is the same record as
 * BookCitySpecialFreeBean, built without the yj/yhj prices, which stay "".
 */
public class BookGridSixBean extends BookCitySpecialFreeBean {

    /**
     * The two "" fill the yj and yhj slots; the unit prices go through unchanged.
     */
    public BookGridSixBean(String id, String title, String pic, String unit_price, String unit_price_pre) {
        super(id, title, pic, "", "", unit_price, unit_price_pre);
    }
}
