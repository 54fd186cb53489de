package com.pelroria.yelps.tool;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期格式化及倒计时工具类。The formatters are shared and SimpleDateFormat is not thread-safe, so
 * they are meant for the main thread, where every caller uses them. format() takes a Date or a
 * millisecond Number.
 */
public class DateUtils {

    /** 日期（月-日），如 "06-15"，用于直播周历的日期标签 */
    public static final SimpleDateFormat dFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);

    /** 时:分，如 "09:05" */
    public static final SimpleDateFormat hmFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    /** 月-日 时:分，如 "06-15 09:05" */
    public static final SimpleDateFormat mdhmFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    /** 年-月-日 时:分，如 "2016-06-15 09:05" */
    public static final SimpleDateFormat ymdhmFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /** 年-月-日 时:分:秒，如 "2016-06-15 09:05:30" */
    public static final SimpleDateFormat ymdhmsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    /**
     * DAY is 86,400,000 ms.
     */
    private static final long DAY = 24 * HOUR;
    /** The digit views hold two places for the days. */
    private static final long MAX_DAYS = 99;

    private DateUtils() {
    }

    /**
     * 倒计时：把剩余毫秒数转成 "dd hh mm ss"，每段两位数字，如 3,599,500 ms 得到 "00 00 59 59".
     * The countdown views drop the spaces and read eight digits. Remaining seconds are cut off, not
     * rounded; zero or a negative value gives all zeros, and more than 99 days shows 99 days.
     */
    public static String countDown(long millis) {
        long[] parts = split(millis);
        // The locale is fixed so the digits stay ASCII whatever the device language.
        return String.format(Locale.CHINA, "%02d %02d %02d %02d", parts[0], parts[1], parts[2], parts[3]);
    }

    /**
     * 倒计时文字：如 "1天02时03分04秒"，不足一天时为 "02时03分04秒"。Zero or a negative value
     * gives "00时00分00秒".
     */
    public static String countDown2(long millis) {
        long[] parts = split(millis);
        StringBuilder sb = new StringBuilder();
        // Days are not padded, unlike the other parts: one day gives "1天".
        if (parts[0] > 0) {
            sb.append(parts[0]).append("天");
        }
        sb.append(String.format(Locale.CHINA, "%02d时%02d分%02d秒", parts[1], parts[2], parts[3]));
        return sb.toString();
    }

    /**
     * Splits a duration into days, hours, minutes and seconds, with days capped at 99.
     */
    private static long[] split(long millis) {
        if (millis <= 0) {
            return new long[]{0, 0, 0, 0};
        }
        // E.g. 90,061,000 ms splits into 1 day, 1 hour, 1 minute and 1 second.
        long days = millis / DAY;
        long hours = (millis % DAY) / HOUR;
        long minutes = (millis % HOUR) / MINUTE;
        long seconds = (millis % MINUTE) / SECOND;
        // Past 99 days the largest value that fits two places is shown, 99 23 59 59, rather than a
        // three-digit day count.
        if (days > MAX_DAYS) {
            return new long[]{MAX_DAYS, 23, 59, 59};
        }
        return new long[]{days, hours, minutes, seconds};
    }
}
