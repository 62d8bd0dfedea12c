/*
 * Opens an HTTP connection to a URL string and returns its response stream. It returns null when
 * any step throws, such as for a malformed URL, a network failure or an error status.
 */
package com.garnolia.guijj.tool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    /**
     * 根据URL地址创建InputStream对象
     *
     * @param imageURL URL地址
     * @return InputStream Java输入流对象
     */
    public static InputStream getStreamFromURL(String imageURL) {
        InputStream in = null;
        try {
            // 创建URL对象
            URL url = new URL(imageURL);
            // 调用openConnection方法得到HttpURLConnection对象
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 通过HttpURLConnection的getInputStream方法得到InputStream对象
            in = conn.getInputStream();
        } catch (Exception ex) {
            ex.printStackTrace();
            in = null;
        }
        return in;
    }
}
