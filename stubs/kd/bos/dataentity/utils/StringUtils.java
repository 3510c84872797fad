/*
 * Stand-in for the host ERP platform's string helpers, written from this project's callers; it
 * hands on to commons-lang3.
 */
package kd.bos.dataentity.utils;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * Whether the text is null, empty or only whitespace.
     */
    public static boolean isBlank(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isBlank(text);
    }

    /**
     * Whether both texts are equal or both null.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        return org.apache.commons.lang3.StringUtils.equals(a, b);
    }
}
