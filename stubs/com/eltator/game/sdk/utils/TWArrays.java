// Stand-in for the channel framework's array helper (com.eltator.game.sdk.utils.TWArrays).
package com.eltator.game.sdk.utils;

public class TWArrays {
    /** True when some element equals value. */
    public static boolean contain(String[] array, String value) {
        for (String s : array) {
            if (s == null ? value == null : s.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
