/*
 * Decides whether text counts as empty while ignoring leading and trailing whitespace, so "  \t"
 * counts as empty.
 */
package cn.talravia.kit.util;

/**
 * Text checks.
 */
public class TextFormatUtils {

    /**
     * True for null and for text of only whitespace.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }
}
