package com.zenberel.utils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeUtils {

	private static DateTimeFormatter dateTimeFormatter = DateTimeFormat
			.forPattern("dd.MM.yyyy HH:mm");

	public static String getFormattedDate(DateTime time) {
		return dateTimeFormatter.print(time);
	}

	public static boolean isToday(DateTime time) {

		LocalDate today = LocalDate.now();
		return today.compareTo(new LocalDate(time)) == 0;
	}

	public static String getPrettyFormattedDate(DateTime date) {
		DateTime now = DateTime.now();
		DateTime yesterday = DateTime.now().minusDays(1);
		
		// "Today" means the past 24 hours, not since midnight. 9:05 prints as "9:5".
		if (date.isBefore(now) && date.isAfter(yesterday))
			return "Today at "+date.getHourOfDay()+":"+date.getMinuteOfHour();
		// This covers 24 to 48 hours ago. Future dates and exact boundary instants fall through to
		// the full format.
		if (date.isBefore(yesterday) && date.isAfter(yesterday.minusDays(1)))
			return "Yesterday at "+date.getHourOfDay()+":"+date.getMinuteOfHour();
		
		return getFormattedDate(date);
	}
}
