/*
 * Checks the shared helpers with fixed inputs. For TimeFormatter it covers conversions between the
 * JSON date form and the SQLite form, the short date pattern without a year, and RSS date
 * handling. It also covers StreamUtils' handling of gzipped and plain streams, and BitmaskUtils'
 * flag test. One test runs the same conversion on two threads at once and counts every wrong or
 * throwing result.
 */
package com.ixnelio.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnelio.common.utils.date.TimeFormatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class CommonUtilsTest {

    @Test
    public void jsonAndSqliteDatesConvertBothWaysInUtc() {
        assertEquals("2027-03-01 09:30:00", TimeFormatter.convertFromJsonToSqlite("2027-03-01T09:30:00Z"));
        assertEquals("2027-03-01T09:30:00Z", TimeFormatter.convertFromSqliteToJson("2027-03-01 09:30:00"));
        // 23:59Z on 1 March must still give "2027-03-01", so the day is not pushed into the next
        // day.
        assertEquals("2027-03-01", TimeFormatter.toNumericDayString(TimeFormatter.convertJsonStringToDate("2027-03-01T23:59:00Z")));
        // Blank or unparseable input gives null rather than an exception.
        assertNull(TimeFormatter.convertFromJsonToSqlite(" "));
        assertNull(TimeFormatter.convertFromJsonToSqlite("not a date"));
    }

    @Test
    public void datesConvertRightWhileTwoSyncsConvertAtOnce() throws Exception {
        // a refresh and the next page's fetch persist posts on two threads at the same time
        final AtomicInteger wrong = new AtomicInteger();
        final Thread[] syncs = new Thread[2];
        for (int t = 0; t < syncs.length; t++) {
            // Each thread converts its own date. The expected SQLite form swaps T for a space and
            // drops Z, for example "2027-03-01T10:35:00Z" becomes "2027-03-01 10:35:00".
            final String json = t == 0 ? "2027-03-01T10:35:00Z" : "2026-12-16T01:07:18Z";
            final String sqlite = json.replace('T', ' ').replace("Z", "");
            syncs[t] = new Thread(() -> {
                for (int i = 0; i < 20000; i++) {
                    try {
                        // An exception is counted as a wrong result. Thrown on a worker thread, it
                        // would otherwise never reach JUnit, and the test could pass.
                        wrong.addAndGet(sqlite.equals(TimeFormatter.convertFromJsonToSqlite(json)) ? 0 : 1);
                    } catch (RuntimeException e) {
                        wrong.incrementAndGet();
                    }
                }
            });
            syncs[t].start();
        }
        for (Thread sync : syncs) {
            // The joins make both threads finish before the count is checked.
            sync.join();
        }
        assertEquals(0, wrong.get());
    }

    @Test
    public void yearlessPatternDropsTheYearAndOneSeparator() {
        // The day and month keep the locale's order and separator: UK is day-first with zero
        // padding, US is month-first without it.
        assertEquals("dd/MM", TimeFormatter.calculateYearlessShortDatePattern(Locale.UK));
        assertEquals("M/d", TimeFormatter.calculateYearlessShortDatePattern(Locale.US));
    }

    @Test
    public void rssDatesEndingInZAreKeptAsGiven() {
        // Input ending in Z is only trimmed and then kept as given. A date in the RSS form is
        // reformatted to the pattern, and anything unparseable comes back unchanged.
        assertEquals("2027-03-01 Z", TimeFormatter.doRSSLocalTimeFormat(TimeFormatter.ISO8601_DATE, " 2027-03-01 Z "));
        assertEquals("2027-03-01", TimeFormatter.doRSSLocalTimeFormat(TimeFormatter.ISO8601_DATE, "Mon, 01 Mar 2027 10:00:00 +0000"));
        assertEquals("garbage", TimeFormatter.doRSSLocalTimeFormat(TimeFormatter.ISO8601_DATE, "garbage"));
    }

    @Test
    public void streamsAreUnzippedOnlyWhenGzipped() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(zipped);
        gz.write("{\"a\":1}".getBytes("UTF-8"));
        gz.close();
        // The same call inflates gzipped bytes and passes plain bytes through unchanged, so
        // callers need not know which they got.
        assertEquals("{\"a\":1}", StreamUtils.convertStreamToString(
                StreamUtils.getDecompressedStream(new ByteArrayInputStream(zipped.toByteArray())), "UTF-8"));
        assertEquals("plain", StreamUtils.convertStreamToString(
                StreamUtils.getDecompressedStream(new ByteArrayInputStream("plain".getBytes("UTF-8"))), "UTF-8"));
    }

    @Test
    public void flagIsSetOnlyWhenAllItsBitsAre() {
        // 0b0110 holds every bit of 0b0100, so this is true. 0b0101 also needs bit 0, which 0b0110
        // lacks, so that is false even though bit 2 matches.
        assertTrue(BitmaskUtils.isFlagSet(0b0110, 0b0100));
        assertFalse(BitmaskUtils.isFlagSet(0b0110, 0b0101));
    }
}
