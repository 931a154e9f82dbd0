/*
 * Groups the rows of a cursor by the first character of one column, for fast-scroll section
 * indexing. generateIndexes scans the cursor once and records the first row of each key. It then
 * sorts the keys with a collator for the app's locale and fills a row-to-section table.
 * getPositionForSection and getSectionForPosition then read these tables and return 0 while no
 * sections exist. The row ranges assume the cursor is already sorted so that each key's rows are
 * contiguous and appear in the same order as the sorted keys.
 */
package com.allerio.android.adapters.base;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.managers.LocaleManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class AtoZIndexer {

    /**
     * Shared key for rows whose column value is null or empty, or starts with a digit 0 to 9.
     */
    private static final String ZERO = "0";
    private static final int PREALLOCATED_POSITIONS = 1000;
    /**
     * Cursors with more rows than this get no sections at all.
     */
    private static final int MAX_ITEMS_BEFORE_SECTIONS_ARE_DISABLED = 8000;
    
    private final String mAlphaIndexColumn;
    /**
     * Maps each section key to the cursor position of the first row that has it.
     */
    private final Map<String, Integer> mAlphaIndexer;
 
    /**
     * Section keys in collated order; a key's index here is its section number.
     */
    private String[] mSections;
    /**
     * Section number for each cursor position, one entry per row.
     */
    private int[] mPositions;

    public AtoZIndexer(final String alphaIndexColumn) {
        mAlphaIndexColumn = alphaIndexColumn;
        mAlphaIndexer =  new HashMap<String, Integer>(PREALLOCATED_POSITIONS);
    }
    
    public void generateIndexes(final Cursor cursor) {
        // All previous state is discarded first, so a null cursor leaves no sections and every
        // lookup returns 0.
        mAlphaIndexer.clear();
        mSections = null;
        mPositions = null;
        if (cursor != null) {
            
            final long time1 = System.currentTimeMillis();
            final int cursorCount = cursor.getCount();
            
            if (cursorCount <= MAX_ITEMS_BEFORE_SECTIONS_ARE_DISABLED) {
                
                final int alphaColumnIndex = cursor.getColumnIndex(mAlphaIndexColumn);
                mPositions = new int[cursorCount];
                // If the column is missing, mPositions stays all zeros and mSections stays null.
                if (alphaColumnIndex != -1) {
                    final List<String> keyList = new ArrayList<String>(100);
    
                    for (cursor.moveToPosition(-1);cursor.moveToNext();) {
                        final int currentIndex = cursor.getPosition();
                        final String element = cursor.getString(alphaColumnIndex);
                        
                        final String c;
                        if (element == null) {
                            c = ZERO;
                        } else {
                            c = getFirstCharacter(element);
                        }
                        
                        // Only the first row seen for a key is kept, so a key's value is where its
                        // section starts.
                        if (!mAlphaIndexer.containsKey(c)) {
                            mAlphaIndexer.put(c, currentIndex);
                        }
                    }
                    // The scan leaves the cursor past the last row, so it is moved back to the
                    // first row.
                    cursor.moveToFirst();
                    
                    final Set<String> keys = mAlphaIndexer.keySet();
                    
                    for (final String k : keys) {
                        keyList.add(k);
                    }
                    
                    sortKeyList(keyList);
                    
                    mSections = new String[keyList.size()];
                    keyList.toArray(mSections);
                    
                    // Each section covers the rows from its own start up to the start of the next
                    // sorted section, and the last one runs to the end. For example, rows "7up",
                    // "Apple", "avocado", "Banana" give keys 0 at 0, A at 1, B at 3, and
                    // mPositions becomes [0, 1, 1, 2].
                    int count = 0;
                    for (final String s : mSections) {
                        final int startingSectionIndex = mAlphaIndexer.get(s);
                        final int endindSectionIndex;
    
                        if (count == (mSections.length-1) ) {
                            endindSectionIndex = mPositions.length;
                        } else {
                            endindSectionIndex = mAlphaIndexer.get(mSections[count+1]);
                        }            
    
                        for (int i = startingSectionIndex; i < endindSectionIndex; i++) {
                            mPositions[i] = count;
                        }
                        
                        count++;
                    }
                    
                    final long time2 = System.currentTimeMillis();
                    Log.debug("^ AtoZ: generateIndexes() - Time taken: " + (time2-time1) + " ms");
                }
            } else {
                // Very large lists skip sectioning to keep loading fast
                mSections = null;
                mPositions = null;
                Log.warn("^ AtoZ: Disabling List Sections as we have "+cursor.getCount()+"/" + MAX_ITEMS_BEFORE_SECTIONS_ARE_DISABLED);
            }
        }
    }
    

    public int getPositionForSection(final int sectionIndex) {
        int retVal = 0;
    
        // Without sections every section maps to row 0.
        if (mSections == null) {
            retVal = 0;
        } else {
            final int maxIndex = mSections.length-1;
            // If we scroll quickly to the end of the list, make SURE
            // we aren't trying for data that isn't there
            if (sectionIndex > maxIndex) {
                // Section numbers past the end are clamped to the last section.
                retVal = mAlphaIndexer.get(mSections[maxIndex]);
            } else {
                retVal = mAlphaIndexer.get(mSections[sectionIndex]);
            }
        }
        
        return retVal;
    }
    
    public int getSectionForPosition(final int position) {

        int retVal = 0;
        
        if (mPositions == null) {
            retVal = 0;
        } else {
            final int maxIndex = mPositions.length-1;
            // If we scroll quickly to the end of the list, make SURE
            // we aren't trying for data that isn't there
            if (position > maxIndex) {
                // Positions past the end are clamped to the last row's section.
                retVal = mPositions[maxIndex];
            } else {
                retVal = mPositions[position];
            }
        }
        
        return retVal;
    }

    public Object[] getSections() {
        return mSections;
    }

    @SuppressLint("DefaultLocale") 
    private static String getFirstCharacter(final String string) {
        final String firstLetter;
    
        if ((string == null) || (string.length() < 1)) {
            firstLetter = ZERO;
        }  else {
            final char c = string.charAt(0);
            // All digits share one key, so 1 to 9 land in the same section as 0.
            if (c >= '0' && c <= '9') {
                firstLetter = ZERO;
            } else {
                // Letters are upper-cased with the device's default locale, so "apple" and "Apple"
                // share section "A".
                firstLetter = String.valueOf(c).toUpperCase();
            }
        }
    
        return firstLetter;
    }

    
    private static LocaleManager getLocaleManager() {
        return  AlleRioApplication.getLocaleManager();
    }

    private static void sortKeyList(final List<String> keyList) {
        Log.debug("^ AtoZ: Number of Keys: " + keyList.size());
        
        try {
            // A collator for the configured language and country orders keys the way users of that
            // locale expect.
            final Locale loc = new Locale(getLocaleManager().getLocaleLanguage(), getLocaleManager().getLocaleCountry()); 
            final Collator col = Collator.getInstance(loc);
            
            Collections.sort(keyList, col);
        } catch (final Exception e) {
            Collections.sort(keyList);
        }
    }

}
