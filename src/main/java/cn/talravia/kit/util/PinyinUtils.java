/*
 * Builds an uppercase, toneless pinyin string from text, one character at a time, falling back to
 * "#" where no reading is found.
 */
package cn.talravia.kit.util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PinyinUtils {
    /**
     * Whitespace is dropped. Characters below 128, and any outside the CJK range 0x4E00–0x9FA5,
     * are copied as they are. Each character in that range becomes its first pinyin reading, so a
     * character with several readings always gets the first. Example: "张 三A" gives ZHANGSANA. A
     * result that ends up empty, such as for an input of only spaces, becomes "#".
     */
    public static String toPinyin(String source) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü as V (吕 gives LV), not pinyin4j's default "U:".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder builder = new StringBuilder();
        char[] chars = source.toCharArray();
        String pinyinString = "#";
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (Character.isWhitespace(ch)) {
                continue;
            }
            if (ch < 128 && ch >= -127) {
                builder.append(ch);
                continue;
            } else if (ch < 0x4E00 || ch > 0x9FA5) {
                builder.append(ch);
                continue;
            }
            // 转换失败时以 "#" 代替
            pinyinString = "#";
            try {
                pinyinString = PinyinHelper.toHanyuPinyinStringArray(ch, format)[0];
                builder.append(pinyinString);
            } catch (Exception e) {
                e.printStackTrace();
                builder.append(pinyinString);
            }
        }
        pinyinString = builder.toString();
        return !TextUtils.isEmpty(pinyinString) ? pinyinString : "#";
    }
}
