/*
 * Static helpers that read entity rows from an EasyCursor and apply their state to list views.
 * They pick the image URL and display name column for each entity type, and read the note,
 * favourite and featured flags. They also format an ID with a name, and set the star icon and the
 * featured background. The adapter in this package calls the flag readers and the two view setters
 * for each row it shows.
 */
package com.allerio.android.adapters.base;

import android.view.View;
import android.widget.ImageView;

import com.allerio.android.R;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import uk.co.alt236.easycursor.EasyCursor;

public class EntityAdaptorUtils {
    
    /**
     * Cursor column names holding the per-row flags read below.
     */
    private static final String COLUMN_HAS_NOTE = "hasNote";
    private static final String COLUMN_IS_FAVOURITE = "isFavourite";
    private static final String COLUMN_IS_FEATURED  = "featured";

    /**
     * Formats for joinIdAndName: the ID followed by the name, either on one line after a comma or
     * on the next line.
     */
    private static final String ID_AND_ENTITY_NAME_FORMAT = "ID: %s, %s";
    private static final String ID_AND_ENTITY_NAME_FORMAT_NEW_LINE = "ID: %s\n%s";

    public static String getImageUrl(final GenieEntity entity, final EasyCursor cursor) {
        final String methodResult;
        
        // Each entity type keeps its picture in a differently named column, so the type chooses
        // which one is read.
        switch (entity) {
            case PRODUCT:
                methodResult = cursor.optString("mainImageUrl");
                break;
            case SPEAKER:
            case VISITOR:
                methodResult = cursor.optString("mugShotUrl");
                break;
            case DOWNLOADABLE:
            case GAME: 
                methodResult = cursor.optString("thumbnailUrl");
                break;
            case EXHIBITOR:
            case MAPZONE:
            case MAPFACILITY:
                methodResult = cursor.optString("logoUrl");
                break;
            case APPREF:
                methodResult = cursor.optString("iconUrl");
                break;
            case POI:
                methodResult = cursor.optString("thumbUrl");
                break;
            // Entity types not listed have no image column and get null.
            default:
                methodResult = null;
                break;
        }
        
        return methodResult;
    }
    
    public static String getName(final GenieEntity entity, final EasyCursor cursor) {
        final String methodResult;
        
        switch (entity) {
            case SPEAKER:
            case VISITOR:
                // The full title form is used whenever the cursor has that column, even if its
                // value is empty.
                if(cursor.getColumnIndex("fullTitleNames") >= 0) {
                    methodResult = cursor.optString("fullTitleNames");
                }
                else {
                    final String firstName = cursor.optString("firstNames");
                    final String lastName = cursor.optString("lastNames");
                    // A null part counts as empty and trim removes the leftover space, so first
                    // "Ana" with last null gives "Ana".
                    methodResult = ((firstName == null ? "" : firstName)+" "+(lastName == null ? "" : lastName)).trim();
                }
                break;
            default:
                methodResult = cursor.optString("name");
        }
        
        return methodResult;
    }
    
    public static boolean hasNote(final EasyCursor cursor) {
        return cursor.optBoolean(COLUMN_HAS_NOTE);
    }

    public static boolean isFavoute(final EasyCursor cursor) {
        return cursor.optBoolean(COLUMN_IS_FAVOURITE);
    }
    
    public static boolean isFeatured(final EasyCursor cursor) {
        return cursor.optBoolean(COLUMN_IS_FEATURED);
    }
    
    public static String joinIdAndName(final long id, final String name) {
        return joinIdAndName(id, name, false);
    }
    
    public static String joinIdAndName(final long id, final String name, final boolean newLine) {
        final String format;
        
        if (newLine) {
            format = ID_AND_ENTITY_NAME_FORMAT_NEW_LINE;
        } else {
            format = ID_AND_ENTITY_NAME_FORMAT;
        }
        // For example, id 42 and name " Foo " give "ID: 42, Foo", or "ID: 42" and "Foo" on two
        // lines when newLine is true; a null name leaves the name part empty.
        return String.format(format, id, (name != null) ? name.trim() : "");
    }
    
    public static void setFavourite(final View star, final boolean isFav, final boolean hasNote, final int defaultFavDrawable) {
        if (star != null ) {
            // A note always shows an icon, with the favourite-plus-note image when the row is also
            // a favourite.
            if (hasNote) {
                if (isFav) {
                    ((ImageView)star).setImageResource(R.drawable.ic_action_blue_important_with_note);
                } else {
                    ((ImageView)star).setImageResource(R.drawable.ic_action_blue_note);
                }
                star.setVisibility(View.VISIBLE);
            } else {
                if(isFav) {
                    ((ImageView)star).setImageResource(defaultFavDrawable);
                    star.setVisibility(View.VISIBLE);
                } else {
                    // A row with neither a note nor a favourite hides the star and frees its
                    // space.
                    star.setVisibility(View.GONE);
                }
            }
        }
    }
    
    public static void setFeatured(final View view, final boolean isFeatured) {
        // Both branches set a background, so a recycled row never keeps the featured look of an
        // earlier row.
        if (isFeatured) {
            view.setBackgroundResource(R.drawable.list_item_background_selector_featured);
        } else {
            view.setBackgroundResource(R.drawable.list_item_background_selector);
        }
    }
}
