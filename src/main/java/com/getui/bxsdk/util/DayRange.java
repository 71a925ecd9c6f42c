package com.getui.bxsdk.util;

import java.util.Calendar;

/**
 * Bounds of the current day and hour in local time, as epoch milliseconds. Each end is the next
 * start minus one, for inclusive range queries.
 */
public final class DayRange {

    public static long startOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long endOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startOfDay());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    public static long startOfHour() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long endOfHour() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startOfHour());
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        return calendar.getTimeInMillis() - 1;
    }
}
