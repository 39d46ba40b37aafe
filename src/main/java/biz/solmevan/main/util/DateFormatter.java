package biz.solmevan.main.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Dates as the screens show them, in the device's locale. A null date gives "".
 */
public class DateFormatter {

    public static String formatDate(Date date) {
        return date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    /**
     * "start - end", or one date when both fall on the same day.
     */
    public static String formatRange(Date start, Date end) {
        if (start == null || end == null || DateParser.addDays(start, 0).equals(DateParser.addDays(end, 0))) {
            return formatDate(start != null ? start : end);
        }
        return formatDate(start) + " - " + formatDate(end);
    }

    /**
     * A day heading, with the day of the week.
     */
    public static String formatDay(Date date) {
        return date == null ? "" : DateFormat.getDateInstance(DateFormat.FULL).format(date);
    }
}
