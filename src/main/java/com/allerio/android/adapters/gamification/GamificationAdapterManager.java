/*
 * Builds a read-only list adapter that sets two players' progress side by side, one row per game
 * or trophy, and bolds whichever side is strictly ahead. The adapter inflates or reuses the
 * comparison row layout and takes the name from whichever player's game object is present. Both
 * values go through one shared helper, which adds a percent sign when the entity is trophies.
 */
package com.allerio.android.adapters.gamification;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.allerio.android.R;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.loaders.gamification.PlayerComparisonRow;
import com.ixnelio.android.net.container.gson.entities.PlayerGameGsonModel;

import java.util.List;

/**
 * Builds the list adapters of the gamification screens.
 */
public class GamificationAdapterManager {

    /**
     * One row per game (or trophy) of a comparison: the visitor's value on the left, the name in
     * the middle, the opponent's value on the right; the higher value is in bold. Trophy values
     * are progress towards the trophy, in percent.
     */
    public static ListAdapter getPlayerComparisonAdapter(final Context context, final AppConfig appConfig,
                                                         final List<PlayerComparisonRow> rows, final String entityName) {
        // Only the exact entity name "trophies" turns on percent formatting; any other name, null
        // included, shows plain numbers.
        final boolean isPercentage = "trophies".equals(entityName);

        return new ArrayAdapter<PlayerComparisonRow>(context, R.layout.screens_list_item_player_comparison, rows) {
            @Override
            public boolean isEnabled(final int position) {
                // Rows are for display only: a disabled row takes no clicks or selection.
                return false;
            }

            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                final View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.screens_list_item_player_comparison, parent, false);
                final PlayerComparisonRow row = getItem(position);

                // Either side may lack the game object. The left one is preferred, and with
                // neither the name is left blank.
                final PlayerGameGsonModel game = row.getLeftPlayerGameObject() != null
                        ? row.getLeftPlayerGameObject() : row.getRightPlayerGameObject();
                ((TextView) view.findViewById(R.id.name)).setText(game == null ? "" : game.getGame().getName());

                final long left = row.getLeftProgressValue();
                final long right = row.getRightProgressValue();
                // Bold needs a strict lead. With 50 and 40 only the left is bold; with 40 and 40
                // both sides stay normal.
                setValue((TextView) view.findViewById(R.id.screens_left_score), left, left > right, isPercentage);
                setValue((TextView) view.findViewById(R.id.screens_right_score), right, right > left, isPercentage);
                return view;
            }
        };
    }

    private static void setValue(final TextView tv, final long value, final boolean isLeading, final boolean isPercentage) {
        tv.setText(isPercentage ? value + "%" : String.valueOf(value));
        tv.setTypeface(null, isLeading ? Typeface.BOLD : Typeface.NORMAL);
    }
}
