/*
 * Turns text containing emotion phrases into a SpannableString in which each recognized phrase is
 * covered by a 25dp square image. getStructure finds every regex match and records its start, end
 * and text in a map under the PHRASE, START and END keys. parseStatusString looks each phrase up
 * in EmotionsParser.
 */
package com.garnolia.guijj.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.garnolia.jframework.utils.BitmapUtils;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.utils.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableStringTool {
    public static SpannableString parseStatusString(String text, Context context, EmotionsParser zemotion) {
        // Null or empty text yields null, not an empty SpannableString.
        if (text == null || "".equals(text)) {
            return null;
        }
        SpannableString spanString = new SpannableString(text);
        // Cheap test before running the regex: text without "[/" is returned with no spans.
        if (text.contains("[/")) {
            for (HashMap<String, String> map : getStructure(text, EMOTION_PATTERN)) {
                int id = zemotion.getDrawableID(map.get(PHRASE));
                LogUtils.e("SpannableStringTool", "resID:  " + id + "  map.get(PHRASE): " + map.get(PHRASE));
                Bitmap bitmap = null;
                // Id 0 means the phrase is not in the table, so a match such as [abc] stays plain
                // text.
                if (id != 0) {
                    int height = SizeUtils.convertDp2Px(context, 25);
                    int width = height;
                    bitmap = BitmapUtils.decodeResourcesDrawable(context, id, width, height);
                }
                if (bitmap != null) {
                    //用表情图片替换对应的词语
                    ImageSpan span = new ImageSpan(context, bitmap);
                    // The span covers start up to end, exclusive, which is exactly the bracketed
                    // phrase; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
                    // span.
                    spanString.setSpan(span, Integer.valueOf(map.get(START)), Integer.valueOf(map.get(END)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spanString;
    }

    //解析表情词语
    public static final String PHRASE = "phrase";
    //在内容中的起始位置
    public static final String START = "start";
    //在内容中的结束位置
    public static final String END = "end";
    //Emotion 正则 表达式
    public static final String EMOTION_PATTERN = "\\[[//\\u4e00-\\u9fa5a-zA-Z0-9]*\\]";

    /**
     * 对传进来的正则表达式进行匹配
     *
     * @param statusStr
     * @param pattern
     * @return
     */
    private static List<HashMap<String, String>> getStructure(String statusStr, String pattern) {
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(statusStr);
        List<HashMap<String, String>> keyList = new ArrayList<>();
        while (matcher.find()) {
            HashMap<String, String> map = new HashMap<>();
            map.put(START, String.valueOf(matcher.start()));
            map.put(END, String.valueOf(matcher.end()));
            map.put(PHRASE, matcher.group());
            keyList.add(map);
        }
        return keyList;
    }
}
