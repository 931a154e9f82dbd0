package com.ixnelio.common.utils.date;

import com.ixnelio.common.utils.string.CommonStringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains utility methods for formatting dates.
 *
 */
public class TimeFormatter {
	/**
	 * Selects the parser formatMediumDateShortTime uses: JSON_FORMAT or SQLITE_FORMAT.
	 */
	public static enum INPUT {
		JSON, SQLITE;
	}

	public final static String TIMEZONE_UTC = "UTC";

	protected static DateFormat userDefinedTimeFormat;

	/** Timezone all data (JSON/SQLite) dates are coming from.
	 *  By default this is UTC. */
	protected static final TimeZone DATA_TIME_ZONE = TimeZone.getTimeZone(TIMEZONE_UTC);

	/**
	 * Fixed patterns with Locale.US for data strings. These are final, so resetFormatting never
	 * swaps them for the app locale.
	 */
	private static final DateFormat HOUR_ONLY 		= new UtcDateFormatter("H", Locale.US);
	private static final DateFormat MIN_ONLY 		= new UtcDateFormatter("mm", Locale.US);
	/**
	 * The trailing Z is quoted, so it is matched as a literal character, e.g.
	 * "2011-04-10T09:30:00Z", rather than read as a zone.
	 */
	private static final DateFormat JSON_FORMAT 	= new UtcDateFormatter("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
	/**
	 * Here Z is unquoted and reads a numeric offset such as "+0100". Strings ending in " Z" are
	 * kept out of this parser by doRSSLocalTimeFormat.
	 */
	private static final DateFormat RSS_PUB_FORMAT 	= new UtcDateFormatter("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);


	/**
	 * Example: "2011-04-10 09:30:00".
	 */
	protected static final DateFormat SQLITE_FORMAT = new UtcDateFormatter(
			"yyyy-MM-dd HH:mm:ss", Locale.US);

	private static final DateFormat TIME_FORMAT = new UtcDateFormatter("HH:mm", Locale.US);
	/**MMMM (example request January) */
	private static DateFormat monthFormat 			= new UtcDateFormatter("MMMM");

	private static DateFormat sJavaDateShortFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	private static DateFormat sJavaMediumDateShortTime_LocalTz = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
	/**
	 * Same style as the local-zone formatter. Only resetTimeZones tells them apart, by giving this
	 * one the data zone.
	 */
	private static DateFormat sJavaMediumDateShortTime_UTC = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);


	/** ISO 8601 - This should be locale insensitive! */
	public final static DateFormat ISO8601_DATE = new UtcDateFormatter("yyyy-MM-dd", Locale.US);

	/**EEEE-d+MMMM (example Monday 1 January) */
	public static DateFormat dayFormat 				= new UtcDateFormatter("EEEE d MMMM");
	/** long date (example Monday, May 10 2010) */
	public static DateFormat longDayFormat 			= DateFormat.getDateInstance(DateFormat.LONG);

	/** Singletons for Java DateFormatters here -- deals with localization. Filled in by resetFormatting */
	public static DateFormat sJavaDateFullFormat 	= DateFormat.getDateInstance(DateFormat.FULL);

	/**
	 * Replaced by resetFormatting for the app locale. init and resetTimeZones give it the data
	 * zone.
	 */
	public static DateFormat sJavaDateLongFormat 	= DateFormat.getDateInstance(DateFormat.LONG);

	public static DateFormat sJavaDateMediumFormat 	= DateFormat.getDateInstance(DateFormat.MEDIUM);

	/** (request Mon 1 Jan) */
	public static DateFormat shortDayFormat 		= new UtcDateFormatter("EEE d MMM");
	/** d - (request 1) */
	public static DateFormat shortDayFormat_3 		= new UtcDateFormatter("d");
	/** EEE - (request Mon) */
	public static DateFormat shortDayNameFormat 	= new UtcDateFormatter("EEE");
	/** h:mm aa 12 hour clock (example request 9:30 AM) */
	public static DateFormat timeFormat12Hr 		= new UtcDateFormatter("h:mm aa");

	/**
	 * Removes the year letters along with at most one neighbouring separator on each side. For
	 * example, "dd/MM/yy" becomes "dd/MM" and "yyyy-MM-dd" becomes "MM-dd".
	 */
	private static final Pattern YEARLESS_DATE_PATTERN = Pattern.compile("\\W?[Yy]+\\W?");
	/**
	 * Built when the class loads, from the default locale. It must stay below
	 * YEARLESS_DATE_PATTERN and DATA_TIME_ZONE, because static fields initialise in order and the
	 * pattern calculation reads both.
	 */
	private static DateFormat yearlessShortDate = new UtcDateFormatter(calculateYearlessShortDatePattern(null));

	/**
	 * Abbreviates the time string.
	 * @param timeStr
	 * @param localeStr
	 * @return
	 */
	protected static String abbreviateLocaleString(String timeStr, String localeStr) {

		// Null or empty input gives an empty string, never null.
		if (timeStr == null || timeStr.length() <= 0) {
			return "";
		}

		// pt-PT abbreviates "before midday" as "a.m." but prints it as "Antes do meio-dia".
		// We replace this with the abbreviated forms since they are much shorter.
		if (localeStr != null && localeStr.length() > 0) {
			// international portuguese AM PM translations

			if (localeStr.startsWith("pt")) { // used for pt-BR && pt-PT
				// Only the full Portuguese day-period phrases are shortened; other locales pass
				// through unchanged.
				timeStr = timeStr.replace("Antes do meio-dia", "AM");
				timeStr = timeStr.replace("Depois do meio-dia", "PM");
			}
		}

		return timeStr;
	}

	/**
	 * The Yearless date pattern will have different values depending on the system default
	 * locale. This function calculates the yearless date based on a passed in locale.
	 * For instance en-GB yearless date will return dd/MM where as en-US will return MM/dd
	 * @param locale
	 * @return
	 */
	public static String calculateYearlessShortDatePattern(Locale locale)
	{
		SimpleDateFormat df = null;
		if (locale == null) {
			// DateFormat itself has no toPattern, so the instance is cast.
			df = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
		} else {
			df = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);
		}
		df.setTimeZone(DATA_TIME_ZONE);
		String shortDaternoYear = df.toPattern();

		Matcher matcher = YEARLESS_DATE_PATTERN.matcher(shortDaternoYear);
		// Trimming drops spaces left where the year stood. For example, "yy. M. d." gives "M. d.".
		String trimmedPattern = matcher.replaceAll("");
		if(trimmedPattern != null ) {
			shortDaternoYear = trimmedPattern.trim();
		}

		return shortDaternoYear;
	}

	/**
	 * Convert a date JSON Format into the SQLite format.
	 * @param jsonDate Date JSON Format.
	 * @return Date SQLite Format.
	 */
	public static String convertFromJsonToSqlite(String jsonDate) {
		String result = null;
		// Empty input and parse failures both give null here, whereas the doFormat methods give an
		// empty string.
		if(validateDateString(jsonDate)){
			try {
				Date sourceDate = JSON_FORMAT.parse(jsonDate);
				result = SQLITE_FORMAT.format(sourceDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * Convert a date SQLite Format into the JSON format.
	 *
	 * @param sqliteDate
	 *            Date SQLite Format.
	 * @return Date JSON Format.
	 */
	public static String convertFromSqliteToJson(String sqliteDate) {
		return doFormatFromSqlite(JSON_FORMAT, sqliteDate);
	}

	/**
	 * Turns the date string into a Java Date.
	 *
	 * @param jsonDate
	 * @return
	 */
	public static Date convertJsonStringToDate(String jsonDate) {
		return convertToDate(JSON_FORMAT, jsonDate);
	}

	/**
	 * Turns the date string into a Java Date.
	 *
	 * @param sqLiteStr
	 * @return
	 */
	public static Date convertSqliteStringToDate(String sqLiteStr) {
		return convertToDate(SQLITE_FORMAT, sqLiteStr);
	}

	/**
	 * @param dataFormat
	 * @param dateStr
	 * @return
	 */
	public static Date convertToDate(DateFormat dataFormat, String dateStr) {

		Date date = null;

		try {
			// Convert the string into a date.
			if (dateStr != null) {
				date = dataFormat.parse(dateStr);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Attempts to format a date using the passed in DateFormat.
	 *
	 * @param df
	 * @param date
	 * @return
	 */
	public static String doFormat(DateFormat df, Date date) {

		return df.format(date);
	}

	/**
	 * Attempt to format a date using the passed in DateFormat. If there is a problem an empty string
	 * is returned.
	 *
	 * @param inputFormat DateFormat for the input string
	 * @param outputFormat DateFormat for the output string.
	 * @param input  The date string in the input format.
	 * @return The formatted date.
	 */
	public static String doFormat(DateFormat inputFormat, DateFormat outputFormat, String input) {
		String result = "";

		if(!validateDateString(input)){
			return result;
		}

		try {
			Date sourceDate = inputFormat.parse(input);
			result = outputFormat.format(sourceDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 *
	 * @param df
	 * @param dateStr
	 * @param conferenceTime
	 * @return
	 */
	public static String doFormat(DateFormat df, String dateStr, TimeZone conferenceTime) {
		return doFormatFromSqlite(df, dateStr); // localised
	}

	/**
	 * Attempts to format a json date using the passed in DateFormat.
	 * @param df
	 * @param jsonDate
	 * @return
	 */
	public static String doFormatFromJson(DateFormat df, String jsonDate) {
		String rtn = "";

		if(!validateDateString(jsonDate)){
			return rtn;
		}

		try {
			Date date = JSON_FORMAT.parse(jsonDate);
			rtn = df.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}

	/**
	 * Attempts to format a date SQLite using the passed in DataFormat.
	 *
	 * @param df DateFormat.
	 * @param sqliteDate Date in SQLite format.
	 * @return Formatted date.
	 */
	public static String doFormatFromSqlite(DateFormat df, String sqliteDate) {
		String rtn = "";

		if(!validateDateString(sqliteDate)){
			return rtn;
		}

		try {
			Date date = SQLITE_FORMAT.parse(sqliteDate);
			rtn = df.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}

	/**
	 * Returns only time from a date/time SQLite string
	 * @param df
	 * @param dateStr
	 * @return
	 */
	public static String doFormatTimeOnlyFromSqlite(DateFormat df, String dateStr, TimeZone conferenceTz) {
		String rtn = "";

		if(!validateDateString(dateStr)){
			return rtn;
		}

		try {
			// Parses with the full SQLite pattern, e.g. "2011-04-10 09:30:00". A parse failure gives
			// an empty string.
			Date date = SQLITE_FORMAT.parse(dateStr);
			rtn = df.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return rtn;
	}

	/**
	 * Uses the local timezone to format the date for display.
	 * @param df
	 * @param dateStr
	 * @return
	 */
	public static String doLocalTimeFormat(DateFormat df, String dateStr) {
		String rtn = "";

		if(!validateDateString(dateStr)){
			return rtn;
		}

		try {
			// Which zone is shown depends on df; the data string is always read with the SQLite
			// pattern.
			Date date = SQLITE_FORMAT.parse(dateStr);
			rtn = df.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return rtn;
	}

	/**
	 * Formats an RSS publication date for display.
	 * Dates ending in " Z" and dates that cannot be parsed are returned as given.
	 * @param df
	 * @param dateStr
	 * @return
	 */
	public static String doRSSLocalTimeFormat(DateFormat df, String dateStr) {

		String rtn = "";

		if(!validateDateString(dateStr)){
			return rtn;
		}

		try {
			dateStr = dateStr.trim();

			// Catches a string that is empty only after trimming.
			if(dateStr.length() <= 0){
				return rtn;
			}

			// A string ending in " Z" is returned unparsed. A parse failure also returns the
			// trimmed input rather than an empty string.
			if (!dateStr.endsWith(" Z"))
			{
				Date date = RSS_PUB_FORMAT.parse(dateStr);
				rtn = df.format(date);
			}
			else
			{
				rtn = dateStr;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			rtn = dateStr;
		}
		return rtn;
	}

	/**
	 * Formats the SqLite/Json date in a standard output. Locale specific.
	 * @param input
	 * @param date
	 * @param isConfTimeZone
	 * @return
	 */
	public static String formatMediumDateShortTime(INPUT input, String date, boolean isConfTimeZone) {

		if(!validateDateString(date)){
			return "";
		}

		String result = "";
		Date today = null;

		// No default branch: both INPUT values are handled, and a parse failure leaves today null
		// so the result stays empty.
		switch(input) {
			case JSON: {
				today = convertJsonStringToDate(date);
			}
			break;
			case SQLITE: {
				today = convertSqliteStringToDate(date);
			}
			break;
		}

		if (today != null) {

			// medium date, short time
			if (isConfTimeZone) { // UTC
				// The UTC formatter carries the data zone from resetTimeZones; the other shows the
				// default zone.
				result = TimeFormatter.doFormat(sJavaMediumDateShortTime_UTC, today);
			} else { // User defined
				result = TimeFormatter.doFormat(sJavaMediumDateShortTime_LocalTz, today);
			}
		}

		return result;
	}

	/**
	 * Returns the timezone data coming from.
	 * Usually UTC for backend
	 * @return
	 */
	public static TimeZone getDataTimeZone() {
		return TimeFormatter.DATA_TIME_ZONE;
	}

	/**
	 * Retrieves the hour from the time JSON.
	 *
	 * @param date
	 * @return
	 */
	public static String getHourFromJson(String date) {
		return doFormatFromJson(HOUR_ONLY, date);
	}

	/**
	 * Retrieves the minutes from the time JSON.
	 * @param date
	 * @return
	 */
	public static String getMinFromJson(String date) {
		return doFormatFromJson(MIN_ONLY, date);
	}

	/**
	 * Retrieves the month name given date to format from
	 *
	 * @return String for month for display
	 */
	public static String getMonthName(DateFormat df, String dateStr) {
		return doFormat(df, monthFormat, dateStr);
	}

	public static String getNowAsJsonString() {
		return JSON_FORMAT.format(new Date());
	}

	/**
	 * Retrieves the day of the week of JSON Format.
	 *
	 * @param jsonDate
	 *            Date in JSON Format.
	 * @return Day of the week of JSON Format.
	 */
	public static String getShortDayFromJson(String jsonDate) {
		return doFormatFromJson(shortDayNameFormat, jsonDate);
	}

	/**
	 * Retrieves the day of the week of SQLite Format.
	 *
	 * @param sqliteDate
	 *            Date in SQLite Format.
	 * @return Day of the week of SQLite Format.
	 */
	public static String getShortDayFromSqlite(String sqliteDate) {
		return doFormatFromSqlite(shortDayNameFormat, sqliteDate);
	}

	/**
	 * Returns the Date object corresponding to the start of the day in local time, which
	 *  corresponds to the given Date parameter.
	 *
	 * @param d Date for which we need to determine the start of the day time
	 */
	public static Date getStartOfDay(Date d) {

		// Uses the default zone, unlike the formatters above. A null date gives the start of
		// today.
		Calendar dCal = Calendar.getInstance(); // in local time

		if (d != null) {
			dCal.setTime(d);
		}

		// HOUR_OF_DAY, not HOUR, so the 24-hour field is set and a PM time also lands at midnight.
		dCal.set(Calendar.HOUR_OF_DAY, 0);
		dCal.set(Calendar.MINUTE, 0);
		dCal.set(Calendar.SECOND, 0);
		dCal.set(Calendar.MILLISECOND, 0);

		return dCal.getTime();
	}

	/**
	 * Retrieves the time of the day from JSON Format.
	 * @param jsonDate Date JSON Format.
	 * @return Time of the day Format.
	 */
	public static String getTimeFromJsonDate(String jsonDate) {
		return doFormatFromJson(TIME_FORMAT, jsonDate);
	}

	/**
	 * Retrieves the time of the day from SQLite Format.
	 * @param sqliteDate Date SQLite Format.
	 * @return Time of the day Format.
	 */
	public static String getTimeFromSqliteDate(String sqliteDate) {
		return doFormatFromSqlite(TIME_FORMAT, sqliteDate);
	}

	/**
	 * Retrieves a date from SQLite Format as a yearless date.
	 * e.g 04/10
	 *
	 * @param sqliteDate
	 *            Date in SQLite Format.
	 * @return Date in Short Format.
	 */
	public static String getYearlessShortDateFromSqlite(String sqliteDate) {
		return doFormatFromSqlite(yearlessShortDate, sqliteDate);
	}

	/**
	 * Initializes this class.
	 */
	public static void init() {
		// Applies the data zone to the formatters made at class load; unlike resetFormatting, it
		// rebuilds nothing.
		resetTimeZones();
	}

	/**
	 * Recreates the locale dependent formatters for the given locale.
	 * @param appLocale
	 */
	public static void resetFormatting(Locale appLocale) {

		sJavaDateFullFormat = DateFormat.getDateInstance(DateFormat.FULL, appLocale);
		sJavaDateLongFormat = DateFormat.getDateInstance(DateFormat.LONG, appLocale);
		sJavaDateMediumFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, appLocale);
		sJavaDateShortFormat = DateFormat.getDateInstance(DateFormat.SHORT, appLocale);
		sJavaMediumDateShortTime_UTC = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, appLocale);
		sJavaMediumDateShortTime_LocalTz = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, appLocale);
		timeFormat12Hr = new UtcDateFormatter("h:mm aa", appLocale);
		dayFormat = new UtcDateFormatter("EEEE d MMMM", appLocale);
		monthFormat = new UtcDateFormatter("MMMM", appLocale);
		shortDayFormat = new UtcDateFormatter("EEE d MMM", appLocale);
		shortDayNameFormat = new UtcDateFormatter("EEE", appLocale);
		yearlessShortDate = new UtcDateFormatter(calculateYearlessShortDatePattern(appLocale));
		shortDayFormat_3 = new UtcDateFormatter("d", appLocale);
		// After a reset this includes the time, e.g. "Monday 10 May, 2010 - 9:30 AM", unlike the
		// date-only LONG instance set at class load.
		longDayFormat = new UtcDateFormatter("EEEE d MMMM, yyyy - h:mm a", appLocale);
		// Dropped so no formatter built for the previous locale stays in use.
		userDefinedTimeFormat = null;
		// Must follow the rebuild above, since new instances from DateFormat start in the default
		// zone, not the data zone.
		resetTimeZones();
	}

	/**
	 * sJavaMediumDateShortTime_LocalTz is left out, so it keeps the default zone while the others
	 * show data time.
	 */
	private static void resetTimeZones() {
		final TimeZone dataTimeZone = getDataTimeZone();
		sJavaDateFullFormat.setTimeZone(dataTimeZone);
		sJavaDateLongFormat.setTimeZone(dataTimeZone);
		sJavaDateMediumFormat.setTimeZone(dataTimeZone);
		sJavaDateShortFormat.setTimeZone(dataTimeZone);
		sJavaMediumDateShortTime_UTC.setTimeZone(dataTimeZone);
	}

	/**
	 * Turns a date into a JSON format.
	 *
	 * @param date
	 * @return
	 */
	public static String toJsonString(Date date) {
		// A null date gives null, not an empty string.
		String rtn = null;

		if(date != null){
			try {
				rtn = JSON_FORMAT.format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return rtn;
	}

	/**
	 * Turns the time (in millis) into a JSON string.
	 *
	 * @param timeInMillis
	 * @return
	 */
	public static String toJsonString(long timeInMillis) {
		return toJsonString(new Date(timeInMillis));
	}

	/**
	 * Format a Java date into a numeric use only ISO 8601 string ONLY. e.g. 2011-04-10
	 *
	 * @param date  The date to format.
	 * @return		The numeric date ISO 8601 string.
	 */
	public static String toNumericDayString(Date date) {
		String rtn = null;

		if(date != null){
			try {
				rtn = ISO8601_DATE.format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return rtn;
	}

	/**
	 * Checks that the date string has content.
	 * @param value
	 * @return
	 */
	protected static boolean validateDateString(String value){
		return CommonStringUtils.has(value);
	}
}
