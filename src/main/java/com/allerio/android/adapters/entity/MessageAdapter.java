/*
 * Binds message rows by column: the image view gets an icon chosen from the type column's value,
 * and the timestamp view gets SQLite time text reformatted; other text is bound unchanged.
 */
package com.allerio.android.adapters.entity;

import android.content.Context;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerio.android.R;
import com.ixnelio.common.utils.date.TimeFormatter;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Message rows: subject, the other party, the time and an icon for the kind of message.
 */
class MessageAdapter extends SimpleCursorAdapter {

    /** Messages from the event to every visitor. */
    private static final String TYPE_EVENT = "1";
    /** Messages about a meeting. */
    private static final String TYPE_MEETING = "4";

    public MessageAdapter(final Context context, final int layout, final EasyCursor c, final String[] from,
                          final int[] to) {
        super(context, layout, c, from, to, 0);
    }

    @Override
    public void setViewImage(final ImageView v, final String type) {
        // The constant is on the left, so a null type falls through to the person icon rather than
        // failing.
        if (TYPE_EVENT.equals(type)) {
            v.setImageResource(R.drawable.ic_launcher);
        } else if (TYPE_MEETING.equals(type)) {
            v.setImageResource(R.drawable.meeting);
        } else {
            v.setImageResource(R.drawable.ic_action_blue_person);
        }
    }

    @Override
    public void setViewText(final TextView v, final String text) {
        if (v.getId() == R.id.message_timestamp) {
            // The column text is parsed as SQLite date-time text and shown as a medium date with a
            // short time.
            v.setText(TimeFormatter.formatMediumDateShortTime(TimeFormatter.INPUT.SQLITE, text, false));
        } else {
            super.setViewText(v, text);
        }
    }
}
