package com.allerio.android.ui.help;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.allerio.android.R;
import com.ixnelio.android.utils.string.StringUtils;

/**
 * Helpers for exhibitor rows and screens.
 */
public class ExhibitorHelper {

    /**
     * Binds the exhibitor row fields that are not plain text: the colour column is painted as
     * the indicator's background, and an empty location hides its line.
     *
     * @return true when the view was handled here, false to bind the text as it is
     */
    public static boolean mapListTextView(final TextView v, final String value) {
        boolean handled = true;

        if (v.getId() == R.id.color_indicator) {
            int colour = Color.TRANSPARENT;
            if (StringUtils.has(value)) {
                try {
                    colour = Color.parseColor(value.trim());
                } catch (final IllegalArgumentException e) {
                    // Not a colour; left transparent.
                }
            }
            v.setText("");
            v.setBackgroundColor(colour);
        } else if (v.getId() == R.id.location) {
            if (StringUtils.has(value)) {
                v.setText(value);
                v.setVisibility(View.VISIBLE);
            } else {
                v.setText("");
                v.setVisibility(View.GONE);
            }
        } else {
            handled = false;
        }

        return handled;
    }
}
