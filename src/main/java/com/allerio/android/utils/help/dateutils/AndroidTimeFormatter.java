/*
 * Formats stored time values as clock times in the device's 12- or 24-hour style and then passes
 * the text through abbreviateLocaleString for the app's current locale. Both overloads share the
 * static userDefinedTimeFormat inherited from TimeFormatter: it is created from the context on
 * first use and set to DATA_TIME_ZONE on every call.
 */
package com.allerio.android.utils.help.dateutils;

import android.content.Context;
import android.text.format.DateFormat;

import com.allerio.android.AlleRioApplication;
import com.ixnelio.common.utils.date.TimeFormatter;

import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

public class AndroidTimeFormatter extends TimeFormatter {
	public static String doFormatTime(final Context applicationContext, final String sqliteString,
			final TimeZone conferenceTime) {

		// A string that fails validation returns an empty string before the shared formatter is
		// created or changed.
		if (!validateDateString(sqliteString)) {
			return "";
		}

		if (null == userDefinedTimeFormat) {
			userDefinedTimeFormat = DateFormat.getTimeFormat(applicationContext);
		}
		userDefinedTimeFormat.setTimeZone(DATA_TIME_ZONE);

		String rtn = "";
		try {
			// A parse failure is only printed, so rtn stays empty and the locale step below still
			// runs on it.
			final Date d = SQLITE_FORMAT.parse(sqliteString);
			rtn = userDefinedTimeFormat.format(d);
		} catch (final ParseException e) {
			e.printStackTrace();
		}

		String locale = AlleRioApplication.getLocaleManager().getCurrentLocale(); 
		rtn = abbreviateLocaleString(rtn, locale);
		
		return rtn;
	}

	/**
	 * Same steps as the string overload, but it formats an already parsed Date and does no
	 * validation.
	 */
	public static String doFormatTime(final Context applicationContext, final Date d, final TimeZone conferenceTime) {
		if (null == userDefinedTimeFormat) {
			userDefinedTimeFormat = DateFormat.getTimeFormat(applicationContext);
		}
		userDefinedTimeFormat.setTimeZone(DATA_TIME_ZONE);

		final String rtn = userDefinedTimeFormat.format(d);

		String locale = AlleRioApplication.getLocaleManager().getCurrentLocale(); 
		
		return abbreviateLocaleString(rtn, locale);
	}
}
