/*
 * Holds the read-history list, which is loaded from ACache under the key "read_histroy".
 */
package com.garnolia.guijj.utils.common;

import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.bean.ReadHistoryBean;
import com.garnolia.guijj.utils.ACache;

import java.util.ArrayList;
import java.util.List;

public class PublicDataUtil {


    public static List<ReadHistoryBean> sReadHistoryBeans;
    public static List<ReadHistoryBean> getReadHistoryBeans() {
        // Each call reloads from the cache and overwrites sReadHistoryBeans, which replaces any
        // list given to setReadHistoryBeans. On a cache miss it returns a fresh empty list and the
        // field stays null.
        sReadHistoryBeans = (List<ReadHistoryBean>) ACache.get(MyApplication.getInstance()).getAsObject("read_histroy");
        if (sReadHistoryBeans == null) {
            return new ArrayList<>();
        }
        return sReadHistoryBeans;
    }

    public static void setReadHistoryBeans(List<ReadHistoryBean> readHistoryBeans) {
        sReadHistoryBeans = readHistoryBeans;
    }


}
