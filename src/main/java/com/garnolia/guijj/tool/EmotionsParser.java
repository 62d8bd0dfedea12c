/*
 * Maps 24 bracketed emotion phrases to drawable resource ids by position: the phrase at index i
 * pairs with the id at index i. The static lookups work by index. An instance builds a
 * phrase-to-id map and uses its Context to load the drawables.
 */
package com.garnolia.guijj.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.garnolia.guijj.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EmotionsParser {

    private Context mContext;

    private static final String[] mEmotionsName = {"[/流汗]", "[/钱]", "[/发怒]", "[/浮云]", "[/给力]",
            "[/大哭]", "[/憨笑]", "[/色]", "[/奋斗]", "[/鼓掌]", "[/鄙视]",
            "[/可爱]", "[/闭嘴]", "[/疑问]", "[/抓狂]", "[/惊讶]", "[/可怜]",
            "[/弱]", "[/强]", "[/握手]", "[/拳头]", "[/酒]", "[/玫瑰]",
            "[/打酱油]"};

    private static final List<Integer> mEmotionsId = Arrays.asList(R.drawable.emotion_1,
            R.drawable.emotion_2, R.drawable.emotion_3, R.drawable.emotion_4, R.drawable.emotion_5,
            R.drawable.emotion_6, R.drawable.emotion_7, R.drawable.emotion_8, R.drawable.emotion_9,
            R.drawable.emotion_10, R.drawable.emotion_11, R.drawable.emotion_12, R.drawable.emotion_13,
            R.drawable.emotion_14, R.drawable.emotion_15, R.drawable.emotion_16, R.drawable.emotion_17, R.drawable.emotion_18,
            R.drawable.emotion_19, R.drawable.emotion_20, R.drawable.emotion_21, R.drawable.emotion_22,
            R.drawable.emotion_23, R.drawable.emotion_24);

    private HashMap<String, Integer> mEmotionsMap;

    public EmotionsParser(Context conTxt) {
        mContext = conTxt;
        mEmotionsMap = new HashMap<String, Integer>(mEmotionsName.length);
        // Guards the pairing: adding a phrase without its drawable, or the reverse, fails here at
        // construction.
        if (mEmotionsName.length != mEmotionsId.size()) {
            throw new IndexOutOfBoundsException("EmotionsParser");
        }
        for (int i = 0; i < mEmotionsName.length; i++) {
            mEmotionsMap.put(mEmotionsName[i], mEmotionsId.get(i));
        }
    }

    /**
     * 获取表情中的图片ID
     * @return
     */
    public static List<Integer> getAllDrawableID() {
        // Returns the shared list itself; Arrays.asList makes it fixed-size, so add or remove
        // throws, while set would change the table.
        return mEmotionsId;
    }

    /**
     * 通过位置获取图片ID
     * @param location
     * @return
     */
    public  static int getDrawableID(int location) {
        // location must be 0 to 23; any other value throws IndexOutOfBoundsException.
        return mEmotionsId.get(location);
    }

    /**
     * 获取所有的词语
     * @return
     */
    public static String[] getAllEmotionPhrase() {
        return mEmotionsName;
    }

    /**
     * 通过位置获取词语
     * @param location
     * @return
     */
    public static String getEmotionPhrase(int location) {
        return mEmotionsName[location];
    }

    /**
     * 根据词语获得 图片
     * @param phrase
     * @return
     */
    public Drawable getDrawableByPhrase(String phrase) {
        if (mEmotionsMap == null) {
            return null;
        }
        // phrase must be one of the table's entries, because the map lookup is unboxed to int and
        // an unknown phrase throws NullPointerException.
        return mContext.getResources().getDrawable(mEmotionsMap.get(phrase));
    }

    /**
     * 根据词语获得 图片ID
     * @param phrase
     * @return
     */
    public int getDrawableID(String phrase) {
        if (mEmotionsMap == null) {
            return 0;
        }
        // Returns 0 for an unknown phrase; SpannableStringTool skips matches with id 0.
        if (mEmotionsMap.containsKey(phrase)) {
            return mEmotionsMap.get(phrase);
        }
        return 0;
    }
}
