/*
 * Orders free-time beans by free_end minus free_start, longest first, by comparing the second span
 * with the first. Both fields must parse as long, or compare throws NumberFormatException.
 */
package com.garnolia.guijj.utils;

import com.garnolia.guijj.bean.main.BookCityFreeOnTimeBean;

import java.util.Comparator;

/**
 * 按限时时长从长到短排序
 */
public class TimeComparator implements Comparator<BookCityFreeOnTimeBean> {

    @Override
    public int compare(BookCityFreeOnTimeBean p0, BookCityFreeOnTimeBean p1) {
        Long time0 = Long.parseLong(p0.getFree_end()) - Long.parseLong(p0.getFree_start());
        Long time1 = Long.parseLong(p1.getFree_end()) - Long.parseLong(p1.getFree_start());
        return time1.compareTo(time0);
    }
}
