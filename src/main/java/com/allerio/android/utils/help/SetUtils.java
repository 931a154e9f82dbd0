package com.allerio.android.utils.help;

import java.util.Set;

public class SetUtils {

    /**
     * A null set gives an empty array.
     */
    public static String[] convertStringSetToArray(final Set<String> set) {
        if (set == null) {
            return new String[0];
        }
        return set.toArray(new String[set.size()]);
    }
}
