/*
 * Fills one TextView of a schedule row from a raw string value, choosing the rendering by the
 * view's id. Start and end times go through AndroidTimeFormatter, the day and label through
 * TimeFormatter, the colour indicator gets a background and the location a room label.
 */
package com.allerio.android.utils.help.dateutils;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.allerio.android.R;
import com.ixnelio.common.utils.date.TimeFormatter;

public class ScheduleUtils {
	/**
	 * Utility to map the list (or grid) view of the appointments
	 * to the number of static and possibly time related labels.
	 * 
	 * @return whether the view is supported and was mapped
	 */
	public static boolean mapListTextView(Context appContext, final TextView v, final String value) {
		boolean supported = true;

		if (v.getId() == R.id.start) {
			v.setText(AndroidTimeFormatter.doFormatTime(appContext, value, TimeFormatter.getDataTimeZone()));
		} else if (v.getId() == R.id.end) {
			// A null or empty end value clears the text instead of filling the end formatter with
			// nothing.
			if (null != value && value.length() > 0) {
				v.setText(v.getContext().getString(R.string.schedule_end_formatter,
						AndroidTimeFormatter.doFormatTime(appContext, value, TimeFormatter.getDataTimeZone())));
			} else {
				v.setText("");
			}
		} else if (v.getId() == R.id.day) {
			v.setText(TimeFormatter.getShortDayFromSqlite(value));
		} else if (v.getId() == R.id.label) {
			v.setText(v.getContext().getString(R.string.day_formatter, TimeFormatter.doFormatFromSqlite(TimeFormatter.dayFormat, value)));
		} else if(v.getId() == R.id.color_indicator) {
			// Only a seven-character value such as "#FF8800" is parsed as a colour; any other
			// value gives a transparent background.
			if(value != null && value.length() == 7) {
				v.setBackgroundColor(Color.parseColor(value));
			} else {
				v.setBackgroundColor(appContext.getResources().getColor(
						android.R.color.transparent));
			}
		} else if(v.getId() == R.id.location) {
			if(value != null && !value.equals("")) {
				v.setText(v.getContext().getString(R.string.session_room_formatter, value));
			} else {
				// A blank location leaves the view untouched and reports false, the same as an
				// unhandled id.
				supported = false;
			}
		} else {
			supported = false;
		}
		return supported;
	}
}
