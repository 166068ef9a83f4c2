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
		
		// "Today" means since midnight. 9:05 prints as "9:05".
		if (date.isBefore(now) && isToday(date))
			return "Today at "+date.toString("H:mm");
		// This covers the calendar day before. Future dates fall through to the full format.
		if (new LocalDate(date).equals(new LocalDate(yesterday)))
			return "Yesterday at "+date.toString("H:mm");
		
		return getFormattedDate(date);
	}
}
