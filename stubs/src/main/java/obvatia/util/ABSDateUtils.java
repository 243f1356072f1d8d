/*
 * Stand-in for the ABSSolute client library class obvatia.util.ABSDateUtils (not served by any registry): date
 * arithmetic as the ABSSolute server counts it. ABS days of the week run from 1 = Monday to 7 = Sunday, weeks are
 * ISO weeks, month numbers run from 1 (a month given to getDateFromYearMonthDay from 0, as in java.util.Calendar),
 * and the "ABS max date" 9999-12-31 stands for "no end date".
 */
package obvatia.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ABSDateUtils {

    private static final LocalDate ABS_MAX_DATE = LocalDate.of(9999, 12, 31);
    private static final LocalDate ABS_MIN_DATE = LocalDate.of(1900, 1, 1);

    private ABSDateUtils() {
    }

    private static LocalDate local(Date date) {
        if (date instanceof java.sql.Date) {
            return ((java.sql.Date) date).toLocalDate();
        }
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static java.sql.Date sql(LocalDate date) {
        return java.sql.Date.valueOf(date);
    }

    public static java.sql.Date getABSMaxDate() {
        return sql(ABS_MAX_DATE);
    }

    public static java.sql.Date getABSMinDate() {
        return sql(ABS_MIN_DATE);
    }

    public static Timestamp getABSMaxTimestamp() {
        return Timestamp.valueOf(ABS_MAX_DATE.atStartOfDay());
    }

    /** @return today without the time */
    public static java.sql.Date getTruncSysdate() {
        return sql(LocalDate.now());
    }

    /** Compares the days of two dates, ignoring the time; null comes first. */
    public static int compareSQLDates(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            return d1 == d2 ? 0 : (d1 == null ? -1 : 1);
        }
        return Integer.signum(local(d1).compareTo(local(d2)));
    }

    /** Compares two timestamps; with {@code withMillis} false only to the second. */
    public static int compareTimestamps(Timestamp t1, Timestamp t2, boolean withMillis) {
        if (t1 == null || t2 == null) {
            return t1 == t2 ? 0 : (t1 == null ? -1 : 1);
        }
        long m1 = withMillis ? t1.getTime() : t1.getTime() / 1000;
        long m2 = withMillis ? t2.getTime() : t2.getTime() / 1000;
        return Long.compare(m1, m2);
    }

    public static int compareTimestampsBySeconds(Timestamp t1, Timestamp t2) {
        return compareTimestamps(t1, t2, false);
    }

    /** @return true when the two periods have at least one day in common */
    public static boolean doOverLapSQL(Date start1, Date end1, Date start2, Date end2) {
        return compareSQLDates(start1, end2) <= 0 && compareSQLDates(start2, end1) <= 0;
    }

    /** @return true when today lies within the period */
    public static boolean isActive(Date from, Date to) {
        Date today = getTruncSysdate();
        return compareSQLDates(from, today) <= 0 && (to == null || compareSQLDates(today, to) <= 0);
    }

    public static long fromDateToLong(Date date) {
        return date == null ? 0L : date.getTime();
    }

    public static java.sql.Date fromLongToDate(long time) {
        return new java.sql.Date(time);
    }

    public static Timestamp fromLongToTimestamp(long time) {
        return new Timestamp(time);
    }

    public static long fromTimestampToLong(Timestamp timestamp) {
        return timestamp == null ? 0L : timestamp.getTime();
    }

    /** @return the time of the start of the day, in milliseconds */
    public static long getDateWithoutTime(long time) {
        return java.sql.Date.valueOf(new java.sql.Date(time).toLocalDate()).getTime();
    }

    public static java.sql.Date getDatePlusDays(Date date, int days) {
        return sql(local(date).plusDays(days));
    }

    public static java.sql.Date getDatePlusWeeks(Date date, int weeks) {
        return sql(local(date).plusWeeks(weeks));
    }

    public static int getDaysBetween(Date from, Date to) {
        return (int) ChronoUnit.DAYS.between(local(from), local(to));
    }

    /** @return the number of days from the first to the last date, both counted */
    public static int getNoDaysInBetween(Date from, Date to) {
        return getDaysBetween(from, to) + 1;
    }

    /** @return the number of weeks from the first week to the last, both counted */
    public static int getNoWeeksInBetween(int fromYear, int fromWeek, int toYear, int toWeek) {
        return (int) ChronoUnit.WEEKS.between(getDateFromYearWeekDay(fromYear, fromWeek, 1).toLocalDate(),
                getDateFromYearWeekDay(toYear, toWeek, 1).toLocalDate()) + 1;
    }

    /** @param month as java.util.Calendar counts it, from 0 = January */
    public static java.sql.Date getDateFromYearMonthDay(int year, int month, int day) {
        return sql(LocalDate.of(year, month + 1, day));
    }

    /**
     * @param week the ISO week; 0 and below count back into the previous year
     * @param absDay 1 = Monday ... 7 = Sunday
     */
    public static java.sql.Date getDateFromYearWeekDay(int year, int week, int absDay) {
        LocalDate mondayOfWeekOne = LocalDate.of(year, 1, 4).with(DayOfWeek.MONDAY);
        return sql(mondayOfWeekOne.plusWeeks(week - 1L).plusDays(absDay - 1L));
    }

    /** @return the Sunday of the ISO week */
    public static java.sql.Date getLastWeekDate(int year, int week) {
        return getDateFromYearWeekDay(year, week, 7);
    }

    public static int getWeekNumber(Date date) {
        return local(date).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    /** @return the year the (ISO) week of the date belongs to */
    public static int getYearNumberOfWeek(Date date) {
        return local(date).get(IsoFields.WEEK_BASED_YEAR);
    }

    public static int getYearNumberOfWeek(Date date, Locale locale) {
        return getYearNumberOfWeek(date);
    }

    public static int getWeeksInYear(int year, Locale locale) {
        return (int) LocalDate.of(year, 6, 1).range(IsoFields.WEEK_OF_WEEK_BASED_YEAR).getMaximum();
    }

    public static int getYearNumber(Date date) {
        return local(date).getYear();
    }

    public static int getMonthNumber(Date date) {
        return local(date).getMonthValue();
    }

    public static int getMonthNumber(Date date, Locale locale) {
        return getMonthNumber(date);
    }

    public static int getDayOfMonth(Date date) {
        return local(date).getDayOfMonth();
    }

    /** @return 1 = Monday ... 7 = Sunday */
    public static int getABSDayOfWeek(Date date) {
        return local(date).getDayOfWeek().getValue();
    }

    /** @return the java.util.Calendar day of the week (1 = Sunday ... 7 = Saturday) */
    public static int getJAVADayOfWeek(Date date) {
        return local(date).getDayOfWeek().getValue() % 7 + 1;
    }

    /** @return the java.util.Calendar day for an ABS day (1 = Monday ... 7 = Sunday) */
    public static int fromABSToJavaDayOfWeek(int absDay) {
        return absDay % 7 + 1;
    }

    /** @return the first date after the given one that falls on the Calendar day of the week */
    public static java.sql.Date getNextDayAfterDate(Date date, int javaDayOfWeek) {
        DayOfWeek day = DayOfWeek.of(javaDayOfWeek == Calendar.SUNDAY ? 7 : javaDayOfWeek - 1);
        return sql(local(date).with(TemporalAdjusters.next(day)));
    }

    /** @return the Monday of the date's week */
    public static java.sql.Date getDateABSFirstDayOfWeek(Date date) {
        return sql(local(date).with(DayOfWeek.MONDAY));
    }

    /** @return the Sunday of the date's week */
    public static java.sql.Date getDateABSLastDayOfWeek(Date date) {
        return sql(local(date).with(DayOfWeek.SUNDAY));
    }

    /** @return the first day of the date's week as the server's calendar counts it (Monday) */
    public static java.sql.Date getDateFirstDayOfWeek(Date date) {
        return getDateABSFirstDayOfWeek(date);
    }

    public static java.sql.Date getDateFirstDayOfMonth(Date date) {
        return sql(local(date).withDayOfMonth(1));
    }

    /** @return the short date pattern of the locale with a four-digit year, e.g. MM/dd/yyyy */
    public static String getDatePattern(Locale locale) {
        String pattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale)).toPattern();
        pattern = pattern.replaceAll("y+", "yyyy");
        if (!pattern.contains("dd")) {
            pattern = pattern.replace("d", "dd");
        }
        if (!pattern.contains("MM")) {
            pattern = pattern.replace("M", "MM");
        }
        return pattern;
    }
}
