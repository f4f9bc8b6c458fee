/*
 * Converts between millisecond timestamps, Date objects and formatted strings, and builds relative
 * "time ago" labels. Each method creates its own SimpleDateFormat, which uses the default time
 * zone and locale. The unit constants exist for getTimeFormatText, which compares an elapsed time
 * against them from the largest unit down.
 */
package com.torleria.qianqian.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {
    public static final long minute = 60 * 1000;
    public static final long hour = 60 * minute; // 1小时
    public static final long day = 24 * hour; // 1天
    /**
     * A month is a fixed 31 days and a year is 12 of those (372 days), so long spans give
     * approximate labels.
     */
    public static final long month = 31 * day; // 月
    public static final long year = 12 * month; // 年

    /**
     * Returns true only when date1 is strictly earlier than date2; an unparsable string throws
     * ParseException.
     */
    public static boolean compare(String date1, String date2) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date first = formatter.parse(date1);
        Date second = formatter.parse(date2);
        if (first.before(second)) {
            return true;
        }
        return false;
    }

    //将String类型转换为Date类型
    public static Date formStringToDate(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String fromLongToString(Long millis) {
        String res;
        // The Long is unboxed here, so a null argument throws NullPointerException.
        Date date = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        res = simpleDateFormat.format(date);
        return res;
    }

    public static String fromLongToDate(Long millis) {
        String res;
        Date date = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        res = simpleDateFormat.format(date);
        return res;
    }

    public static String fromLongToDottedDate(Long millis) {
        String res;
        Date date = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        res = simpleDateFormat.format(date);
        return res;
    }

    public static String fromLongToHourMinute(Long millis) {
        String res;
        Date date = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        res = simpleDateFormat.format(date);
        return res;
    }

    public static String fromLongToMonthDay(Long millis) {
        String res;
        Date date = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
        res = simpleDateFormat.format(date);
        return res;
    }

    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return null;
        }
        // The elapsed time is now minus date, so a date in the future gives a negative diff and
        // falls through to 刚刚.
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        // Each check uses a strict > and the quotient is truncated. For 90 minutes ago, diff is
        // 5400000, which is above hour but below day, and 5400000 / 3600000 = 1 gives 1个小时前.
        // Exactly 60 minutes is not above hour, so it gives 60分钟前.
        if (diff > year) {
            r = (diff / year);
            return r + "年前";
        }
        if (diff > month) {
            r = (diff / month);
            return r + "个月前";
        }
        if (diff > day) {
            r = (diff / day);
            return r + "天前";
        }
        if (diff > hour) {
            r = (diff / hour);
            return r + "个小时前";
        }
        if (diff > minute) {
            r = (diff / minute);
            return r + "分钟前";
        }
        // Reached for any diff of one minute or less, including zero and negative values.
        return "刚刚";
    }
}
