// Stand-in for the a_vcard library's copy of Android's internal ArrayUtils: only toIntArray.
package com.a_vcard.com.android.internal.util;

import java.util.List;

public class ArrayUtils {

    public static int[] toIntArray(List<Integer> list) {
        final int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }
}
