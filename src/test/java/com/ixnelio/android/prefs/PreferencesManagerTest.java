/*
 * Checks that preferences are kept per event namespace. Event 1001, already downloaded at launch,
 * needs no data download, while 1002 does. A visitor username written through 1002's editor is
 * read back only from 1002, and 1001 still returns an empty string.
 */
package com.ixnelio.android.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.allerio.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesManagerTest {

    @Test
    public void eachEventKeepsItsOwnDownloadStateAndVisitor() throws Exception {
        Activity home = AppDriver.launchHome();

        assertFalse(PreferencesManager.getNamespacedPreferences(home, 1001).isDataDownloadRequired());
        NamespacedPreferences other = PreferencesManager.getNamespacedPreferences(home, 1002);
        assertTrue(other.isDataDownloadRequired());

        // The edit is committed before the lookups below, so they read the stored value.
        other.edit().setVisitorUsername("someone-else").commit();
        assertEquals("", PreferencesManager.getNamespacedPreferences(home, 1001).getVisitorUsername());
        assertEquals("someone-else", PreferencesManager.getNamespacedPreferences(home, 1002).getVisitorUsername());
    }
}
