/*
 * Fixes the expected output of StringUtils for title-casing, joining to CSV, picking the first
 * string with text and replacing text inside a StringBuilder.
 */
package com.ixnelio.android.utils.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void titleCaseUpperCasesOnlyTheFirstCharacter() {
        // Every character after the first is lower-cased, so "hELLO wORLD" becomes "Hello world"
        // and not "Hello World". An empty string comes back empty.
        assertEquals("Hello world", StringUtils.titleCase("hELLO wORLD"));
        assertEquals("", StringUtils.titleCase(""));
        assertEquals("Sessions", StringUtils.capitalize("sessions"));
    }

    @Test
    public void csvWrapsEachElementAndJoinsWithABareComma() {
        // With the flag true, the whole list gets square brackets. Each element gets the given
        // prefix and suffix, and the joins are a comma with no space.
        assertEquals("[{~ peas},{~ carrots}]",
                StringUtils.collectionToCSV(Arrays.asList("peas", "carrots"), true, "{~ ", "}"));
        assertEquals("", StringUtils.collectionToCSV(Collections.<String>emptyList(), false));
        assertEquals("[1,2,3]", StringUtils.collectionToString(1, 2, 3));
    }

    @Test
    public void pickFirstNonEmptySkipsBlanksAndGivesNullWhenNoneHasText() {
        // Null and the whitespace-only " " both count as empty. The first string with text,
        // "logo.png", is returned rather than any later one.
        assertEquals("logo.png", StringUtils.pickFirstNonEmpty(null, " ", "logo.png", "other.png"));
        assertNull(StringUtils.pickFirstNonEmpty(null, ""));
    }

    /**
     * The replacement holds the search text itself. A search that went on inside the inserted text
     * would keep finding it, so the timeout turns such a loop into a failure instead of a hang.
     */
    @Test(timeout = 2000)
    public void replaceAllDoesNotRescanTheInsertedText() {
        StringBuilder text = new StringBuilder("#name# and #name#");
        StringUtils.replaceAll(text, "#name#", "[#name#]");
        assertEquals("[#name#] and [#name#]", text.toString());
    }
}
