package com.ixnelio.common.utils.date;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A SimpleDateFormat that formats and parses in UTC, the zone of all data dates. TimeFormatter shares
 * its instances between the syncs' threads, so each call holds the formatter.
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

	@Override
	public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
		return super.format(date, toAppendTo, pos);
	}

	@Override
	public synchronized Date parse(String text, ParsePosition pos) {
		return super.parse(text, pos);
	}
}
