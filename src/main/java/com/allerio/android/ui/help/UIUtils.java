/*
 * Static helpers for list screens: a colour-override filter, tinting of section headers, layout
 * selection by whether a GenieActivity sits inside a tab, density conversion, JSON string reads
 * that turn the literal "null" into a Java null, and timestamp parsing through one shared
 * formatter. The header helpers end in colouriseListSectionHeader, which takes its colour from the
 * hosting context's action bar, so those paths need a context that implements
 * GenieActionbarControls. The icon helper maps two cursor flags onto an ImageView's visibility and
 * drawable.
 */
package com.allerio.android.ui.help;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieActivity;
import com.allerio.android.ui.actionbar.GenieActionbarControls;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.platform.json.IJsonObject;
import com.ixnelio.common.utils.date.UtcDateFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import uk.co.alt236.easycursor.EasyCursor;

public class UIUtils {
    /**
     * Shared by parseDayMidnight and parseTime; Locale.US keeps digit and field parsing
     * independent of the device locale.
     */
    private static DateFormat sFormatter = new UtcDateFormatter("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Builds a filter that replaces each pixel's red, green and blue with constants taken from
     * color while keeping the source alpha, so every opaque icon pixel takes the single colour.
     */
    public static ColorFilter calculateOverridingColorFilter(int color) {
        // Channel values come from masking and integer division; for 0x336699, red is
        // 0x330000/65535 = 51, green is 0x6600/255 = 102 (102.4 truncated) and blue is 153.
        int redOriginal = (0x00FF0000 & color) / 65535;
        int greenOriginal = (0x0000FF00 & color) / 255;
        int blueOriginal = (0x000000FF & color);

        // Each colour row has zero multipliers and its channel as the offset, and the last row
        // copies only the input alpha.
        float[] colorMatrixOverride = new float[] {
                0,0,0,0, redOriginal,
                0,0,0,0, greenOriginal,
                0,0,0,0, blueOriginal,
                0,0,0,1, 0
        };

        return new ColorMatrixColorFilter(colorMatrixOverride);
    }

    /**
     * Gives the shorter side of the default display in pixels, whichever way the device is
     * rotated.
     */
    public static int calculateSmallestWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        return Math.min(width, height);
    }

    /**
     * Tints the text and background of a list section header with the title colour
     * @param tv
     * @param context
     */
    public static void colouriseListSectionHeader(TextView tv, Context context) {
        // getTitleColour casts the context, so a context that does not implement
        // GenieActionbarControls throws ClassCastException; the TextView must also have a
        // background, which MULTIPLY darkens by the colour rather than replacing.
        final int colour = getTitleColour(context);
        tv.setTextColor(colour);
        tv.getBackground().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
    }


    /**
     * Converts using the display density of the context's resources; at density 1.5, 10 dip gives
     * 15.0.
     */
    public static float dipToPixels(float dipValue, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Same conversion truncated toward zero, so 3 dip at density 1.5 gives 4.5 and returns 4.
     */
    public static int dipToPixels(int dipValue, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Set a advertisement bar visibility
     * @param enableAd
     * @param activity
     */
    public static void displayAdvert(Activity activity, boolean enableAd) {
        // Unlike setAdBarBackground there is no null check, so the layout must contain footer_ad;
        // GONE also frees the space the bar took.
        View ad = activity.findViewById(R.id.footer_ad);
        ad.setVisibility(enableAd ? View.VISIBLE : View.GONE);
    }

    public static int getAppropriateLayoutForFragment(Activity activity) {
        // Stays 0 for any activity that is not a GenieActivity, so callers must treat 0 as no
        // layout; inside a tab the advert goes on top, otherwise at the bottom.
        int result = 0;

        if (activity instanceof GenieActivity) {
            GenieActivity genieActivity = (GenieActivity)activity;
            boolean isInsideTab = genieActivity.isInsideTab();
            result = isInsideTab ? R.layout.fragment_entity_list_advertisment_top : R.layout.fragment_entity_list_advertisment_bottom;
        }

        return result;
    }

    public static int getAppropriateLayout(Layout layout, GenieActivity activity) {
        // Each known layout picks its top-advert variant inside a tab and its bottom-advert
        // variant otherwise; an unmatched value leaves 0.
        int result = 0;
        boolean isInsideTab = activity.isInsideTab();

        switch (layout) {
            case ENTITY_LIST:
                result = isInsideTab ? R.layout.activity_entity_list_advertisment_top : R.layout.activity_entity_list_advertisment_bottom;
                break;

            case GENERIC_LIST:
                result = isInsideTab ? R.layout.generic_list_advertisment_top : R.layout.generic_list_advertisment_bottom;
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * A list section header view will be returned for the given header title
     * @param headerTitle
     * @param activity
     * @return
     */
    public static View getListSectionHeader(String headerTitle, Activity activity) {
        // Inflated without a parent, so the caller must attach the returned view; headerTitle must
        // be non-null because it is upper-cased with the default locale.
        View v = activity.getLayoutInflater().inflate(R.layout.list_section_header_holo, null);
        TextView tv = (TextView) v.findViewById(R.id.text);

        colouriseListSectionHeader(tv, activity);

        tv.setText(headerTitle.toUpperCase());
        return v;
    }

    private static Integer getTitleColour(Context context) {
        // Requires the context itself to implement GenieActionbarControls.
        return ((GenieActionbarControls) context).getActionbar().getDetailsTitleColour();
    }

    public static boolean isLongScreen(Context c) {
        // Keeps only the long-screen bits of screenLayout, so both "not long" and "undefined" give
        // false.
        int screenLong = c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;

        return screenLong == Configuration.SCREENLAYOUT_LONG_YES;
    }

    public static String optString(JSONObject jsonobject, String key) {
        // org.json gives an empty string for a missing key and "null" for a JSON null, so missing
        // keys yield "" while JSON nulls, and a real "null" string, yield null.
        String result = jsonobject.optString(key);
        if (result == null || result.equals("null")) {
            result = null;
        }
        return result;
    }

    public static String optString(IJsonObject jsonobject, String key) {
        // Same mapping for IJsonObject: its result is kept unless it is null or the text "null".
        String result = jsonobject.optString(key);
        if (result == null || result.equals("null")) {
            result = null;
        }
        return result;
    }

    /**
     * Parses with the shared formatter, then zeroes hours, minutes and seconds; Date's setters
     * work in the default time zone, and 0 doubles as the failure value.
     */
    public static long parseDayMidnight(String string) {
        long result;

        try {
            // There is no emptiness check here: an empty string fails to parse and gives 0.
            Date date = sFormatter.parse(string);
            date.setHours(0);
            date.setMinutes(0);
            date.setSeconds(0);
            result = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            result = 0;
        }

        return result;
    }

    public static long parseTime(String string) {
        long result = 0;

        // Empty or absent strings skip parsing and return 0, as does a parse failure after its
        // stack trace is printed.
        if (StringUtils.has(string)) {
            try {
                Date date = sFormatter.parse(string);
                result = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Sets the background colour of the advert bar, if present
     * @param activity
     * @param colour
     */
    public static void setAdBarBackground(Activity activity, int colour) {
        // findViewById gives null when the layout has no footer_ad, and that case is skipped; the
        // cast assumes the view is a ViewGroup.
        ViewGroup rl = (ViewGroup) activity.findViewById(R.id.footer_ad);
        if (rl != null) {
            rl.setBackgroundColor(colour);
        }
    }

    /**
     * Uses setBackground() from API 16 onwards and setBackgroundDrawable() below it.
     */
    @SuppressLint("NewApi")
    public static void setBackgroundDrawable(
            View view, Drawable d) {
        // SuppressLint covers the API 16 call, which is only reached behind this version check.
        if(Build.VERSION.SDK_INT < 16)
            view.setBackgroundDrawable(d);
        else
            view.setBackground(d);
    }

    /**
     * Uses setImageAlpha() from API 16 onwards and setAlpha() below it.
     */
    @SuppressLint("NewApi")
    public static void setImageViewAlpha(ImageView imageView, int level) {
        // Both calls take level on the 0 to 255 scale.
        if (Build.VERSION.SDK_INT < 16) {
            imageView.setAlpha(level);
        }
        else {
            imageView.setImageAlpha(level);
        }
    }

    public static void setHeaderText(int headerViewId, int stringId, Activity activity) {
        // The id must resolve: a null view is not a TextView, so it falls to the compound branch
        // and fails on findViewById.
        View headerView = activity.findViewById(headerViewId);
        setHeaderText(headerView, stringId, activity);
    }

    public static void setHeaderText(View headerView, int stringId, Context context) {
        // A plain TextView gets only the upper-cased string; any other view must contain an
        // R.id.text TextView, which is also tinted through colouriseListSectionHeader.
        if (headerView instanceof TextView) {
            ((TextView) headerView).setText(context.getText(stringId).toString().toUpperCase());
        } else {
            TextView headerText = (TextView) headerView.findViewById(R.id.text);
            headerText.setText(context.getText(stringId).toString().toUpperCase());
            UIUtils.colouriseListSectionHeader(headerText, context);
        }
    }

    public static void setHeaderText(View header, String string, Activity activity) {
        // Nothing changes when StringUtils.has rejects the string; a bare TextView keeps the
        // string's case, while a compound header's label is upper-cased and tinted.
        if (StringUtils.has(string)) {
            if (header instanceof TextView) {
                ((TextView) header).setText(string);
            } else {
                TextView headerText = (TextView) header.findViewById(R.id.text);
                headerText.setText(string.toUpperCase());
                UIUtils.colouriseListSectionHeader(headerText, activity);
            }
        }
    }

    public static void setHeaderVisibility(View headerView, int visibility, Activity activity) {
        headerView.setVisibility(visibility);
    }

    /**
     * Helper function that sets the relevant icon for various combinations of:
     * 1. Agenda
     * 2. Note
     *
     * The function also shows/hides the image view itself.
     */
    public static void setAgendaAndNoteIcon(EasyCursor recordset, ImageView image) {
        // The agenda flag comes from the isFavourite column; optInt's default of 0 makes a missing
        // column count as false, and only exactly 1 counts as true.
        boolean inAgenda = (recordset.optInt("isFavourite", 0) == 1);
        boolean hasNote = (recordset.optInt("hasNote", 0) == 1);

        setAgendaAndNoteIcon(inAgenda, hasNote, image);
    }

    public static void setAgendaAndNoteIcon(boolean inAgenda, boolean hasNote, ImageView image) {
        // Hidden when neither flag is set, in which case the drawable is left as it was.
        if (!inAgenda && !hasNote) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
        }

        // Both flags pick the combined icon; otherwise the single matching icon is used.
        if (inAgenda && hasNote) {
            image.setImageResource(R.drawable.ic_action_blue_agenda_and_note);
        } else {
            if (inAgenda) {
                image.setImageResource(R.drawable.ic_action_blue_agenda);
            } else if (hasNote) {
                image.setImageResource(R.drawable.ic_action_blue_note);
            }
        }
    }

    /**
     * The various layouts supported via this helper class
     */
    public static enum Layout {
        /**
         * Values selectable in getAppropriateLayout.
         */
        GENERIC_LIST,
        ENTITY_LIST
    }
}
