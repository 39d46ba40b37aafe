package biz.solmevan.main.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date parsing and day arithmetic for the models and the events screens.
 */
public class DateParser {

    /**
     * Null when the text is null or does not match the format.
     */
    public static Date parse(String text, SimpleDateFormat format) {
        if (text == null) {
            return null;
        }
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The start (00:00:00.000) of the day that lies the given number of days after the date's
     * day, so two dates of the same day give equal results.
     */
    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * True for today and the days after it.
     */
    public static boolean isUpcomingDay(Date date) {
        return !addDays(date, 0).before(addDays(new Date(), 0));
    }
}
