/*
 * Static helpers that convert between date strings, Date objects and epoch milliseconds. They can
 * also read the current time from a web server's response headers. Each parse or format call
 * builds its own SimpleDateFormat.
 */
package com.ralvitec.evaluation.common.base.storage.util;

import android.text.TextUtils;
import android.util.Log;

import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类
 *
 */
public class DateUtils {

    /**
     * 将日期转为毫秒
     *
     * @param date 要转换成毫秒的日期
     */
    public static long toMillis(Date date) {
        return date.getTime();
    }


    /**
     * 从网络获取时间.
     *
     * @param webUrl  web站点URL地址.
     * @param dataFmt 返回的日期格式.默认:yyyy-MM-dd HH:mm:ss.
     * @return 返回dataFmt 指定格式的网络日期.
     */
    public static String getNetworkDate(String webUrl, String dataFmt) {
        long date = 0;
        try {
            if (!TextUtils.isEmpty(webUrl)) {
                URL url = new URL(webUrl);
                URLConnection uc = url.openConnection();
                uc.connect();
                // getDate reads the response's Date header and returns 0 when the header is
                // absent, which then formats as the start of the epoch.
                date = uc.getDate();
                Date d = new Date(date);
                // The date is formatted in the device's default time zone, and a null pattern
                // falls back to the default shown here.
                SimpleDateFormat sdf = new SimpleDateFormat(dataFmt != null ? dataFmt : "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                Log.d("DateUtils","sssss");
                return sdf.format(d);
            } else {
                System.out.println("URL Error!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("DateUtils","excet::"+e.toString());
        }
        // Reached for an empty URL or for any exception, such as a failed connection.
        return null;
    }

    /**
     * 将日期字符串转为毫秒数
     *
     * @param pattern 日期格式，如 yyyy-MM-dd hh:mm:ss SSS
     */
    public static long parseMillis(String dateString, String pattern) throws ParseException {
        Date date = parseDate(dateString, pattern);
        return date == null ? 0 : toMillis(date);
    }

    /**
     * 将字符串转为日期
     *
     * @param dateString 要转换成日期的字符串
     * @param pattern    日期格式，如 yyyy-MM-dd hh:mm:ss SSS
     */
    public static Date parseDate(String dateString, String pattern) throws ParseException {
        // Uses the default locale. parse reads from the start of the string and may leave trailing
        // text unparsed, and it throws ParseException instead of returning null on a mismatch.
        return new SimpleDateFormat(pattern).parse(dateString);
    }

}
