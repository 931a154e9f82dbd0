/*
 * Exercises the file-backed string cache, where each value is stored under a group and a key, and
 * groups map to folders in the app's private psc directory. A JSONObject is stored as its toString
 * form, and a null one is refused. A single group or the whole cache can be deleted. Constructing
 * a cache purges files older than a week, so the last test must put the files, age one of them,
 * and only then build a new cache.
 */
package com.ixnelio.android.db.caching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistentStringCacheTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void visitorJsonPutByDetailsIsReadBackByTheList() throws Exception {
        // The group is derived from the namespace and the entity name, so callers that use the
        // same pair share entries.
        String group = PSCGroups.getGroupForEntity(42, "visitors");
        JSONObject visitor = new JSONObject("{\"_id\":7,\"firstNames\":\"Ann\"}");

        // getInstance is called again on each line, and the test relies on every call reaching the
        // same stored files.
        assertTrue(PersistentStringCache.getInstance(mContext).put(group, "7", visitor));

        assertEquals(visitor.toString(), PersistentStringCache.getInstance(mContext).get(group, "7"));
        assertNull(PersistentStringCache.getInstance(mContext).get(group, "8"));
        // A null JSONObject is refused with false; the cast selects the JSONObject overload over
        // the String one.
        assertFalse(PersistentStringCache.getInstance(mContext).put(group, "9", (JSONObject) null));
    }

    @Test
    public void groupsAreSingleFoldersDeletedOnTheirOwn() {
        PersistentStringCache cache = new PersistentStringCache(mContext);
        // One group containing a slash, one containing an underscore, and a null group.
        cache.put("42/visitors", "1", "{\"a\":1}");
        cache.put("42_sessions", "1", "{\"b\":2}");
        cache.put(null, "1", "{\"c\":3}");

        File base = mContext.getDir("psc", Context.MODE_PRIVATE);
        // Even the slashed group is one folder directly under psc, since the file's grandparent is
        // the base directory, so the slash creates no nesting.
        assertEquals(base, cache.getFile("42/visitors", "1").getParentFile().getParentFile());
        // A null group and an empty group reach the same entries.
        assertEquals("{\"c\":3}", cache.get("", "1"));

        // Deleting one group leaves the other group's files in place.
        cache.deleteGroup("42/visitors");
        assertNull(cache.get("42/visitors", "1"));
        assertEquals("{\"b\":2}", cache.get("42_sessions", "1"));

        cache.clear();
        assertNull(cache.get("42_sessions", "1"));
        assertNull(cache.get(null, "1"));
    }

    @Test
    public void filesOlderThanAWeekArePurgedWhenTheCacheStarts() {
        PersistentStringCache cache = new PersistentStringCache(mContext);
        cache.put("g", "old", "{}");
        cache.put("g", "new", "{}");
        // Eight days in milliseconds: 8 × 24 × 60 × 60 × 1000 = 691200000, beyond the one-week
        // limit.
        long eightDays = 8L * 24 * 60 * 60 * 1000;
        assertTrue(cache.getFile("g", "old").setLastModified(System.currentTimeMillis() - eightDays));

        // The purge runs when a cache is constructed, so only a new instance drops the aged file.
        PersistentStringCache restarted = new PersistentStringCache(mContext);

        assertNull(restarted.get("g", "old"));
        assertEquals("{}", restarted.get("g", "new"));
    }
}
