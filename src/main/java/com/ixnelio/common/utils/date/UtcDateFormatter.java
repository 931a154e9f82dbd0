package com.ixnelio.common.utils.date;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A SimpleDateFormat that formats and parses in UTC, the zone of all data dates.
 */
public class UtcDateFormatter extends SimpleDateFormat {
	private static final long serialVersionUID = 1L;

	public UtcDateFormatter(String pattern) {
		super(pattern);
		setTimeZone(TimeZone.getTimeZone(TimeFormatter.TIMEZONE_UTC));
	}

	public UtcDateFormatter(String pattern, Locale locale) {
		super(pattern, locale);
		setTimeZone(TimeZone.getTimeZone(TimeFormatter.TIMEZONE_UTC));
	}
}
