package com.ixnelio.android.utils.string;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.utils.Log;
import com.ixnelio.common.utils.StreamUtils;
import com.ixnelio.common.utils.string.CommonStringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Android-side string helpers built on top of CommonStringUtils.
 */
public class StringUtils extends CommonStringUtils {

    public static final String INFINITY_SYMBOL = Character.toString('\u221E');
    public static final String BULLET_CHARACTER = Character.toString('\u2022');
    /**
     * Built once when the class loads; its keys are used as regex patterns in addDrawableSpans.
     */
    private static final Map<String, Integer> IMAGE_SPAN_MAP = populateMap();
    private static final String NULL     = "null";

    // Get a the input string and return the same string with the keyword text replaced with ImageSpans.
    public static CharSequence addDrawableSpans(final Context context, final CharSequence input) {

        final SpannableStringBuilder sb = new SpannableStringBuilder(input);

        for (final Map.Entry<String, Integer> pairs : IMAGE_SPAN_MAP.entrySet()) {
            // Keys are compiled as case-insensitive regexes. '#' is literal here, but a key
            // containing regex metacharacters would match differently.
            final Pattern mPattern = Pattern.compile(pairs.getKey(), Pattern.CASE_INSENSITIVE);
            // Matching runs on the original input. Spans do not change the text, so its offsets
            // are also valid in sb.
            Matcher matcher = mPattern.matcher(input);

            while (matcher.find()) {
                //If not already set ? set the image
                final Bitmap drawable = BitmapFactory.decodeResource(context.getResources(), pairs.getValue());
                // If an ImageSpan already covers any part of the match, it is kept. With HashMap
                // iteration order, which of two overlapping keys wins is not fixed.
                final Object[] spans = sb.getSpans(matcher.start(), matcher.end(), ImageSpan.class);
                if ((spans == null) || (spans.length == 0)) {
                    // EXCLUSIVE_EXCLUSIVE: text inserted at either edge of the token is not
                    // covered by the image.
                    sb.setSpan(new ImageSpan(context, drawable, DynamicDrawableSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return sb;
    }

    /**
     * If one array is null, the other is returned itself, not a copy; both null gives null.
     * Otherwise e.g. {a,b} + {c} gives a new {a,b,c}.
     */
    public static String[] concatArrays(final String[] A, final String[] B) {
        if (A == null) {
            return B;
        }

        if (B == null) {
            return A;
        }

        final int aLen = A.length;
        final int bLen = B.length;
        final String[] C = new String[aLen + bLen];
        System.arraycopy(A, 0, C, 0, aLen);
        System.arraycopy(B, 0, C, aLen, bLen);
        return C;
    }

    /**
     * Converts a collection of strings into a comma-separated list (CSV). The method will
     * return an empty string rather than null for an empty collection.
     * <br><br>The CSV may also optionally be enclosed in square brackets [].
     * @param array the collection to represent as CSV
     * @param addSquareBrackets whether to enclose the CSV in square brackets or not
     * @return a String representing the collection as CSV. The method will
     * return an empty string rather than null for an empty collection.
     */
    public static String collectionToCSV(final Collection<String> array,
                                         final boolean addSquareBrackets) {
        return collectionToCSV(array, addSquareBrackets, null, null);
    }

    /**
     * Converts a collection of strings into a comma-separated list (CSV). The method will
     * return an empty string rather than null for an empty collection.
     * <br><br>Useful when creating a format containing a list of values.
     * <br>E.g. if processing a collection {@code peas, carrots, broccoli} and a user wants
     * elements in the CSV enclosed in curly braces and a tilde and then a space before the element
     * then the parameters defined would be: collectionToCSV(..., "{~ ", "}").
     * <br>The parameters would provide a CSV of: {@code {~ peas},{~ carrots},{~ broccoli}}.
     * @param array the collection to represent as CSV
     * @param addSquareBrackets whether to enclose the CSV in square brackets or not
     * @param preElement (OPTIONAL) the text which should precede each element and exist in the CSV
     * @param postElement (OPTIONAL) the text which should succeed each element and exist in the CSV
     * @return a String representing the collection as CSV. The method will
     * return an empty string rather than null for an empty collection.
     */
    public static String collectionToCSV(final Collection<String> array,
                                         final boolean addSquareBrackets,
                                         final String preElement,
                                         final String postElement) {
        final StringBuilder builder = new StringBuilder();

        if (addSquareBrackets) {
            builder.append('[');
        }

        boolean isFirst = true;
        // A null collection throws NullPointerException. A null element is appended as "null". The
        // separator is a bare comma, e.g. [a,b].
        for (final String s : array) {
            if (!isFirst) {
                builder.append(',');
            } else {
                isFirst = false;
            }
            if (has(preElement)) {
                builder.append(preElement);
            }
            builder.append(s);
            if (has(postElement)) {
                builder.append(postElement);
            }
        }

        if (addSquareBrackets) {
            builder.append(']');
        }

        return builder.toString();
    }

    /** Creates a comma-separated list representing an array of integers */
    public static String collectionToString(final int... array) {
        final String[] strings = new String[array.length];
        for (int i = 0; i < array.length; i++) {
            strings[i] = String.valueOf(array[i]);
        }
        // E.g. (1, 2, 3) gives "[1,2,3]", and no arguments give "[]".
        return collectionToString(strings);
    }

    /** Creates a comma-separated list representing an array of strings */
    public static String collectionToString(final String... array) {
        return collectionToCSV(Arrays.asList(array), true);
    }

    public static int countMatches(final String string, final String target) {
        // Counts removed characters, not occurrences: "ab" in "xabab" gives 4. An empty target
        // gives 0.
        return string.length() - string.replace(target, "").length();
    }

    public static String capitalize(String inp) {
        if (has(inp)) {
            if (inp.length() == 1) {
                inp = inp.toUpperCase();
            } else {
                inp = inp.substring(0, 1).toUpperCase() + inp.substring(1);
            }
        }

        return inp;
    }

    public static void dumpBundle(final Bundle b) {
        final Set<String> keys = b.keySet();
        for (final String key : keys) {
            final Object obj = b.get(key);
            Log.debug("^ PARCEL: KEY='" + key + "', VALUE=" + (obj == null ? "null" : obj.toString()));
        }
    }

    /** Reads the whole stream as UTF-8 text and closes it; returns an empty string for a null stream. */
    public static String fromStream(final InputStream is) throws IOException {
        String string = "";

        if (is != null) {
            final Writer writer = new StringWriter();

            final char[] buffer = new char[1024];
            try {
                // Always decodes as UTF-8. The stream is closed in finally, even when reading
                // throws.
                final Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                StreamUtils.close(is);
            }
            string = writer.toString();
        }

        return string;
    }


    public static String getHumanReadableByteCount(final long bytes, final boolean si) {
        final int unit = si ? 1000 : 1024;
        // Negative values also take this branch, e.g. "-5 B".
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp is the whole part of log base unit of bytes. E.g. 1536 with si=false: exp 1, "Ki",
        // 1536/1024 = "1.5 KiB". With si=true, 1500 gives "1.5 kB". Locale.US keeps '.' as the
        // decimal mark.
        final int exp = (int) (Math.log(bytes) / Math.log(unit));
        final String pre = String.valueOf(((si ? "kMGTPE" : "KMGTPE")).charAt(exp - 1)) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Checks whether there is text contained within the {@link android.widget.TextView}.
     * @param editText the {@link android.widget.TextView} to be checked
     * @return {@code true} if there is data in the view, {@code false} if not
     */
    public static boolean has(final TextView editText) {
        boolean hasString;
        if (editText == null) {
            hasString = false;
        } else {
            // Protect against null TextViews in order to save code volume.
            try {
                hasString = has(editText.getText().toString());
            } catch (NullPointerException e) {
                hasString = false;
            }
        }
        return hasString;
    }

    /**
     * Pads a String to a desired length. The padding is automatically
     * applied at the left of the String.
     * @param s the String to be padded
     * @param length the length of the padding
     * @return the String padded by padding number of spaces
     */
    public static String padLeft(String s, int length) {
        // E.g. padLeft("ab", 5) gives "   ab". A length at or below the string's length leaves it
        // unchanged, and a null s is padded as "null".
        if (length <= 0) {
            return String.valueOf(s);
        }
        return String.format("%1$" + length + "s", s);
    }

    /**
     * Pads a String to a desired length. The padding is automatically
     * applied at the right of the String.
     * @param s the String to be padded
     * @param length the length of the padding
     * @return the String padded by padding number of spaces
     */
    public static String padRight(String s, int length) {
        // E.g. padRight("ab", 5) gives "ab   ".
        if (length <= 0) {
            return String.valueOf(s);
        }
        return String.format("%1$-" + length + "s", s);
    }

    /** Useful when populating data on Detail UIs, allowing UIs to selectively show fields when they have data. */
    public static String pickFirstNonEmpty(final String... strings) {
        // Returns null, not "", when no argument has text.
        String result = null;
        for (final String s : strings) {
            if (has(s)) {
                result = s;
                break;
            }
        }
        return result;
    }

    /**
     * Add all icons here.
     * Format: Replacement token, Resource
     */
    private static Map<String, Integer> populateMap() {
        final Map<String, Integer> result = new HashMap<String, Integer>();
        // Keys are regex patterns; see addDrawableSpans.
        result.put("##FAVSTAR_UNSELECTED##", R.drawable.ic_action_light_not_important);
        result.put("##NOTE_ADD##", R.drawable.ic_action_light_note_add);
        return result;
    }

    /**
     * Does a search and replace for all instances of a string with a replacement string.
     * @param text the {@link StringBuilder} containing the string to be replaced
     * @param search the String to search for and replace
     * @param replacement the String to replace with
     */
    public static void replaceAll(final StringBuilder text, final String search, final String replacement) {
        int match = text.indexOf(search);
        // search must be non-empty and replacement non-null. Skipping past the inserted text stops
        // rescanning, so "a" replaced with "aa" in "a" ends as "aa".
        while (match != -1) {
            text.replace(match, match + search.length(), replacement);
            match += replacement.length();
            match = text.indexOf(search, match);
        }
    }

    public static String titleCase(final String s) {
        String title = "";

        // Only the first character of the whole string is upper-cased, e.g. "hELLO wORLD" becomes
        // "Hello world". A null s throws.
        for (int i = 0; i < s.length(); ++i) {
            final String c = s.substring(i, i + 1);
            if (i == 0) {
                title += c.toUpperCase();
            } else {
                title += c.toLowerCase();
            }
        }

        return title;
    }

    /**
     * Removes (trims) specified leading and trailing characters from a String.
     * @param input the string to be trimmed.
     * @param trimString the string to be trimmed from the ends of {@code input}
     * @return a string that begins and ends with neither {@code trimString}
     */
    public static String trim(String input, String trimString) {
        String result = input;
        // At most one copy is removed from each end: trim("xxaxx", "x") gives "xax".
        if (result.startsWith(trimString)) {
            result = result.substring(trimString.length());
        }
        if (result.endsWith(trimString)) {
            result = result.substring(0, result.length() - trimString.length());
        }
        return result;
    }


    public static InputStream toStream(final String string, final String encoding) {
        InputStream result = null;

        // An unsupported encoding returns null. Without an encoding, the platform default charset
        // is used.
        if (has(encoding)) {
            try {
                result = new ByteArrayInputStream(string.getBytes(encoding));
            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            result = new ByteArrayInputStream(string.getBytes());
        }

        return result;
    }

    public static String toString(final Object obj) {
        return (obj == null) ? "" : obj.toString();
    }

    public static List<String> toStringList(final String source, final String delimiter) {
        final List<String> methodResult = new ArrayList<String>();
        if(source != null) {
            // delimiter is a regex, and trailing empty pieces are dropped: "a,b,," gives [a, b],
            // while "" gives [""].
            final String[] bits = source.split(delimiter);

            for (final String bit : bits) {
                methodResult.add(bit);
            }
        }
        return methodResult;
    }

    public static String getIntentExtrasAsString(Intent intent) {
        String toString;

        if (intent == null) {
            toString = "Intent is null!";
        } else {
            Bundle bundle = intent.getExtras();
            toString = bundleToString(bundle);
        }

        return toString;
    }

    public static String bundleToString(Bundle bundle) {
        String toString;

        if (bundle == null) {
            toString = "Bundle is null!";
        } else {
            StringBuilder sb = new StringBuilder();
            // Items in the bundle
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                Object objectValue = bundle.get(key);
                String value = (objectValue == null) ? "" : objectValue.toString();
                // A null value is shown as an empty value with class name "null".
                String className = (objectValue == null) ? NULL : objectValue.getClass().getName();
                sb.append(String.format("Intent data ['%s', '%s', '%s']\n", key, value, className));
            }
            // trim() drops the final newline; an empty bundle gives "".
            toString = sb.toString().trim();
        }

        return toString;
    }

    public static String urlEncode(final String s) {
        String encoded;
        try {
            // Form encoding: "a b&c" becomes "a+b%26c".
            encoded = URLEncoder.encode(s, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            Log.err("^ STRING: UnsupportedEncodingException while URL encoding text: " + e.getMessage());
            e.printStackTrace();
            encoded = URLEncoder.encode(s);
        }
        return encoded;
    }

}
