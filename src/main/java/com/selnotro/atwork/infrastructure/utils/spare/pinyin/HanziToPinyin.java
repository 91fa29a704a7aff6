package com.selnotro.atwork.infrastructure.utils.spare.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/** Chinese text as pinyin, the form contacts and discussions are searched by. */
public class HanziToPinyin {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * What the robot heard, as a search key: each Chinese character as its (first) pinyin, other
     * characters kept lower-cased, spaces dropped; "张三" gives "zhangsan".
     */
    public static String getPinyinRobot(String text) {
        if (null == text) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                continue;
            }
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (Exception e) {
                // not a Chinese character
            }
            builder.append(null != pinyins && pinyins.length > 0 ? pinyins[0] : String.valueOf(Character.toLowerCase(c)));
        }
        return builder.toString();
    }
}
