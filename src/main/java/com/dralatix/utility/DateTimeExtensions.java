package com.dralatix.utility;

import com.dralatix.quickstart.localization.L;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting for the conference data, whose dates read "yyyy-MM-dd" and times "H:mm"
 * in the device's time zone, and whose timestamps are Unix seconds.
 */
public class DateTimeExtensions {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "H:mm";

    /**
     * A "H:mm" time in the device locale's short time format, e.g. "14:30" as "2:30 PM"; a time
     * that does not read as "H:mm" is given back as it is.
     */
    public static String formatTime(String time) {
        try {
            Date date = new SimpleDateFormat(TIME_PATTERN, Locale.US).parse(time);
            return DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }

    /**
     * Unix seconds in the given SimpleDateFormat pattern.
     */
    public static String formatTime(long unixSeconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(unixSeconds * 1000L));
    }

    /**
     * A "yyyy-MM-dd" date in the device locale's date format of the given java.text.DateFormat
     * style (FULL 0, LONG 1, MEDIUM 2, SHORT 3); a date that does not read so is given back.
     */
    public static String formatLocaleDate(String date, int style) {
        try {
            Date parsed = new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date);
            return DateFormat.getDateInstance(style, Locale.getDefault()).format(parsed);
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /**
     * Unix seconds of a "yyyy-MM-dd" date at a time read with timePattern; 0 when either does not
     * read.
     */
    public static long convertToUnixTimestamp(String time, String date, String timePattern) {
        try {
            Date parsed = new SimpleDateFormat(DATE_PATTERN + " " + timePattern, Locale.US).parse(date + " " + time);
            return parsed.getTime() / 1000L;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * What a popular-session card says about its time: "happening now" between start and end, the
     * start time before it, and how long ago it ended after it.
     */
    public static String showDelayedTimeFromDateTimeForPopularEvents(long startUnixSeconds, long endUnixSeconds) {
        long now = System.currentTimeMillis() / 1000L;
        if (now < startUnixSeconds) {
            return formatTime(startUnixSeconds, TIME_PATTERN);
        }
        if (now <= endUnixSeconds) {
            return L.getString(L.LABEL_HAPPENING_NOW);
        }
        long ago = now - endUnixSeconds;
        if (ago < 60) {
            return agoLabel(ago, L.LABEL_SECOND_AGO, L.LABEL_SECONDS_AGO);
        } else if (ago < 3600) {
            return agoLabel(ago / 60, L.LABEL_MINUTE_AGO, L.LABEL_MINUTES_AGO);
        } else if (ago < 86400) {
            return agoLabel(ago / 3600, L.LABEL_HOUR_AGO, L.LABEL_HOURS_AGO);
        }
        return agoLabel(ago / 86400, L.LABEL_DAY_AGO, L.LABEL_DAYS_AGO);
    }

    private static String agoLabel(long count, L singular, L plural) {
        return L.getString(count == 1 ? singular : plural, String.valueOf(count));
    }
}
