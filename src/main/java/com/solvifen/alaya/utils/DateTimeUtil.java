/*
 * Static helpers that turn millisecond or second counts into clock-style strings, format and parse
 * dates with SimpleDateFormat, build relative "time ago" labels from string resources, split and
 * convert time text, and throttle repeated clicks. Every formatter is created per call rather than
 * shared, and those without an explicit zone use the device default time zone. The only shared
 * state is two static click timestamps, each read and written by its own guard method.
 */
package com.solvifen.alaya.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.torbelio.voice.ui.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtil {

    /**
     * 将传入的时间毫秒参数转换为：00:00 模式的字符串
     *
     * @param time 时间：毫秒 Millisecond
     * @return 字符串：00:00 分：秒
     */
    public static String timeConverts(long time) {
        // Minutes are not wrapped into hours: 3,725,000 ms gives s = 3725, m = 62 and s = 5, so
        // "62:05".
        long s = time / 1000;
        long m = s / 60;
        s = s % 60;
        return String.format("%02d:%02d", m, s);
    }

    /**
     * 获取当前日期，格式为yyyy-MM-dd
     *
     * @return 日期格式
     */
    public static String getCurrSystemDate() {
        // Uses the device default time zone and locale; a fresh formatter per call avoids sharing
        // a SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return simpleDateFormat.format(date);

    }

    /**
     * 获取当前时间 自定义格式
     *
     * @param mDateFormat 格式
     * @return 当前时间
     */
    public static String getCurrentTime(String mDateFormat) {
        Date currentTime = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat(mDateFormat, Locale.getDefault());
        return formatter.format(currentTime);
    }

    /**
     * 获取当前时间
     *
     * @return 当前时间
     */
    public static String getCurrentTime() {
        // The default pattern has two spaces between date and time, which matters to anything that
        // splits the result, such as getDataTime.
        return getCurrentTime("yyyy-MM-dd  HH:mm:ss");
    }

    /**
     * 按照指定规则格式化日期
     *
     * @param time    毫秒时间戳
     * @param pattern 自定义格式
     * @return 按照指定规则格式化日期
     */

    public static String millis2CalendarString(long time, String pattern) {
        // Zero and negative timestamps, including the epoch itself, yield an empty string instead
        // of a date, and a formatting exception also gives "".
        if (time > 0) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            try {
                return sdf.format(calendar.getTime());
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * 将毫秒数转化为日期，显示格式为yyyy-MM-dd
     *
     * @param modified 毫秒时间戳
     * @return 日期字符串
     */
    public static String modifiedValue(long modified) {

        // Unlike millis2CalendarString, any value is formatted, so 0 gives the epoch date in the
        // local time zone.
        Date date = new Date(modified);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 将毫秒数转化为年月，显示格式为yyyy-MM
     */

    public static String yearsAndMonth(long times) {
        Date date = new Date(times);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    /**
     * String转Date格式
     *
     * @param strDate 格式为yyyy-MM-dd HH:mm的时间
     * @return 解析得到的日期
     */
    public static Date stringToDate(String strDate) {
        // The ParsePosition overload returns null rather than throwing when the text does not
        // match "yyyy-MM-dd HH:mm", so callers must check for null.
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .parse(strDate, pos);
        return strtodate;
    }

    /**
     * 电位保留两位小数
     *
     * @param time
     * @return
     */
    public static String formatDecimal(double time) {
        // Splits into an integer part and hundredths rounded half up: 3.456 gives 3 and (0.456 *
        // 100 + 0.5) = 46.1, truncated to 46, so "3.46"; 1.05 gives 5 hundredths and prints as
        // "1.05" through the leading-zero branch.
        int timeIntegerPart = (int) time;
        // 小数进行四舍五入留取2位小数
        int timeDecimalPart = (int) (((time - timeIntegerPart) * 100 + 0.5));
        // 如果小数进行四舍五入后是100
        if (timeDecimalPart >= 100) {
            timeIntegerPart++;
            timeDecimalPart -= 100;
            if (timeDecimalPart < 10) {
                timeDecimalPart *= 10;
            }
        }
        String timeString;
        if (timeDecimalPart < 10) {
            timeString = String.valueOf(timeIntegerPart) + ".0"
                    + String.valueOf(timeDecimalPart);
        } else {
            timeString = String.valueOf(timeIntegerPart) + "."
                    + String.valueOf(timeDecimalPart);
        }

        return timeString;
    }

    /**
     * 将long型转换为时分秒的格式
     *
     * @param duration 毫秒
     * @return 时:分:秒
     */
    public static String getRecordingTimeFromMillis(long duration) {
        // Produces HH:mm:ss without wrapping the hour: 3,725,000 ms gives 3725 s, 62 min and 1 h,
        // printed as "01:02:05" once minutes and seconds are reduced modulo 60.
        int seconds_Origion = (int) (duration / 1000);
        int minute_Origion = (seconds_Origion / 60);
        int hour_Origion = (minute_Origion / 60);
        int seconds = seconds_Origion;
        int minute = minute_Origion;
        int hour = hour_Origion;

        StringBuilder durationTime = new StringBuilder();
        // 获取小时
        if (hour >= 0 && hour < 10) {
            durationTime = durationTime.append("0").append(hour)
                    .append(":");
        } else {
            durationTime = durationTime.append(hour).append(":");
        }
        // 获取分钟
        if (hour > 0) {
            minute %= 60;
        }
        if (minute >= 0 && minute < 10) {
            durationTime = durationTime.append("0").append(minute)
                    .append(":");
        } else {
            durationTime = durationTime.append(minute).append(":");
        }
        // 获取秒数
        seconds %= 60;
        if (seconds >= 0 && seconds < 10) {
            durationTime = durationTime.append("0").append(seconds);
        } else {
            durationTime = durationTime.append(seconds);
        }
        return durationTime.toString();
    }

    /**
     * 统计时间
     *
     * @param time 毫秒
     * @return 00h00m00s
     */
    public static String showTimeCount(long time) {
        // Inputs of 100 hours (360,000,000 ms) or more lose 100 hours once, so 361,000,000 ms
        // becomes 1,000,000 ms and prints "00h16m40s"; inputs of 200 hours or more still print
        // three hour digits.
        if (time >= 360000000) {
            time = time - 360000000;
        }
        String hou = "";
        String min = "";
        String sec = "";

        // Hours, minutes and seconds come from successive remainders, each padded to two digits
        // when below 10.
        long ho_l = time / (3600000);
        hou = ho_l < 10 ? "0" + ho_l : "" + ho_l;
        long mi_l = ((time - ho_l * 3600000) / 60000);
        min = mi_l < 10 ? "0" + mi_l : "" + mi_l;

        long se_l = ((time - ho_l * 3600000)
                - mi_l * 60000) / 1000;
        sec = se_l < 10 ? "0" + se_l : "" + se_l;

        return hou + "h" + min + "m" + sec + "s";
    }

    /**
     * Same arithmetic and 100-hour reduction as showTimeCount, joined with colons: 3,725,000 ms
     * gives "01:02:05".
     */
    public static String showTimeCount1(long time) {
        if (time >= 360000000) {
            time = time - 360000000;
        }
        String hou = "";
        String min = "";
        String sec = "";

        long ho_l = time / (3600000);
        hou = ho_l < 10 ? "0" + ho_l : "" + ho_l;
        long everyTime = time - ho_l * 3600000;
        long mi_l = everyTime / 60000;
        min = mi_l < 10 ? "0" + mi_l : "" + mi_l;
        long se_l = (everyTime - mi_l * 60000) / 1000;

        sec = se_l < 10 ? "0" + se_l : "" + se_l;

        return hou + ":" + min + ":" + sec;
    }

    /**
     * Same as showTimeCount1 but drops the hour field when it is zero: 125,000 ms gives "02:05",
     * while 3,725,000 ms still gives "01:02:05".
     */
    public static String showTimeCount2(long time) {
        if (time >= 360000000) {
            time = time - 360000000;
        }
        String hou = null;
        String min = "";
        String sec = "";
        long ho_l = time / (3600000);
        if (ho_l != 0) {
            hou = ho_l < 10 ? "0" + ho_l : "" + ho_l;
        }
        long everyTime = time - ho_l * 3600000;
        long mi_l = everyTime / 60000;
        min = mi_l < 10 ? "0" + mi_l : "" + mi_l;
        long se_l = (everyTime - mi_l * 60000) / 1000;

        sec = se_l < 10 ? "0" + se_l : "" + se_l;
        if (hou == null) {
            return min + ":" + sec;
        } else {
            return hou + ":" + min + ":" + sec;
        }
    }

    /**
     * 此函数将传进来的毫秒数转换为 分:秒
     *
     * @param second 毫秒
     * @return 00:00
     */
    public static String calculatTime(int second) {

        String finalHour = "";
        String finalMinute = "";
        String finalSecond = "";

        int uh;
        int umin;
        int us;

        // The argument is milliseconds despite its name; hours are split off but never printed, so
        // 3,725,000 ms gives 1 h, 2 min and 5 s and returns only "02:05".
        uh = second / 3600 / 1000;    //获得小时

        us = second - uh * 60 * 60 * 1000;
        //减去小时后剩余的毫秒数

        umin = us / 60000;    //获得分钟
        us = us - umin * 60 * 1000;    //减去分钟后剩余的毫秒数
        us = us / 1000;    //获得秒数
        if (us >= 60) {
            us = us % 60;
            umin += us / 60;
        }
        if (umin >= 60) {
            umin = umin % 60;
            uh += umin / 60;
        }

        if (uh < 10) {
            finalHour = String.valueOf(uh);
        } else {
            finalHour = String.valueOf(uh);
        }

        if (umin < 10) {
            finalMinute = "0" + String.valueOf(umin);
        } else {
            finalMinute = String.valueOf(umin);
        }

        if (us < 10) {
            finalSecond = "0" + String.valueOf(us);
        } else {
            finalSecond = String.valueOf(us);
        }

        return finalMinute + ":" + finalSecond;
    }

    /**
     * 将秒数转换为 00h00m00s
     */
    public static String showTimer(long seconds) {

        String finalHour = "";
        String finalMinute = "";
        String finalSecond = "";


        // Input is whole seconds: 3725 gives uh = 1 and umin = (3725 - 3600) / 60 = 2.
        Long uh = seconds / 3600;    //获得小时

        Long umin = (seconds - uh * 60 * 60) / 60;    //获得分钟
        // Seconds come from the full count modulo 60, so 3725 gives 5 and the result "01h02m05s".
        long us = seconds;
        if (us >= 60) {
            us = us % 60;
            umin += us / 60;
        }
        if (umin >= 60) {
            umin = umin % 60;
            uh += umin / 60;
        }

        if (uh < 10) {
            finalHour = "0" + String.valueOf(uh);
        } else {
            finalHour = String.valueOf(uh);
        }

        if (umin < 10) {
            finalMinute = "0" + String.valueOf(umin);
        } else {
            finalMinute = String.valueOf(umin);
        }

        if (us < 10) {
            finalSecond = "0" + String.valueOf(us);
        } else {
            finalSecond = String.valueOf(us);
        }

        return finalHour + "h" + finalMinute + "m" + finalSecond + "s";
    }

    /**
     * 获取当前格林时间
     *
     * @return
     */
    public static String getCurrentGMTTime() {
        // Formats the current instant in GMT with a literal 'T' and no zone suffix, the same text
        // shape that sqlTimeToLocalTime parses.
        Date date = new Date();
        SimpleDateFormat simpleDateFormater = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss");
        simpleDateFormater.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormater.format(date);
    }

    /**
     * 将格林时间格式的SQL时间转换为本地时间
     *
     * @return
     */
    public static String sqlTimeToLocalTime(String SqlTime) {
        String localTime = null;
        // Null input and unparseable text both give null; the latter also prints the stack trace.
        if (SqlTime == null) {
            return localTime;
        }
        try {
            SimpleDateFormat simpleDateFormater = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss");
            simpleDateFormater.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The text is read as GMT and written by a formatter in the device default zone, so
            // 12:00:00 GMT shows as 20:00:00 on a device set to UTC+8.
            Date sql = simpleDateFormater.parse(SqlTime);
            // 设定当地时区
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            localTime = df1.format(sql);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return localTime;
    }

    /**
     * 标准时间格式转化
     *
     * @param time
     * @return
     */
    public static String getStandardDate(String time, Context context) {
        long recentlyTime = 0;
        SimpleDateFormat simpleDateFormater = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            // A parse failure leaves recentlyTime at 0, so the elapsed time is measured from the
            // epoch and the raw input string is returned with the suffix.
            recentlyTime = simpleDateFormater.parse(time).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuffer sb_ = new StringBuffer();
        // 距离现在的毫秒数
        long totalSeconds = (System.currentTimeMillis() - recentlyTime * 1000);
        // 秒
        long seconds = ((long) Math.ceil(totalSeconds / 1000L));
        long minutes = ((long) Math.ceil(totalSeconds / 60 / 1000.f));
        long hours = ((long) Math.ceil(totalSeconds / 60 / 60 / 1000.f));
        long days = ((long) Math.ceil(totalSeconds / 24 / 60 / 60 / 1000.f));
        // 转换时间内容
        if (days - 1 > 0) {
            // 超过一天显示原时间
            sb_.append(time);
        } else {
            if (hours - 1 > 0) {
                // hours equals 24 only when more than 23 and at most 24 hours have passed, which
                // is labelled as one day instead of a count of hours.
                if (hours >= 24) {
                    sb_.append(context.getResources().getString(R.string.comment_one_day));
                } else {
                    sb_.append((hours) +
                            context.getResources().getString(R.string.comment_hour));
                }
            } else {
                if (minutes - 1 > 0) {
                    // A span above 59 and up to 60 minutes rounds minutes to 60 while hours stays
                    // 1, so it lands here and shows the one-hour string.
                    if (minutes == 60) {
                        sb_.append(context.getResources().getString(R.string.comment_one_hour));
                    } else {
                        sb_.append((minutes) +
                                context.getResources().getString(R.string.comment_minute));
                    }
                } else {
                    // Up to 1 second (seconds floored to 0 or 1) shows the "just" string; exactly
                    // 60 s shows the one-minute string.
                    if (seconds - 1 > 0) {
                        if (seconds == 60) {
                            sb_.append(context.getResources().getString(R.string.comment_one_minute));
                        } else {
                            sb_.append((seconds) +
                                    context.getResources().getString(R.string.comment_second));
                        }
                    } else {
                        sb_.append(context.getResources().getString(R.string.comment_just));
                    }
                }
            }
        }
        // Every result except the "just" string gets the suffix appended, including the original
        // timestamp shown after more than a day.
        if (!sb_.toString().equals(context.getResources().getString(R.string.comment_just))) {

            sb_.append(context.getResources().getString(R.string.comment_front));
        }
        return sb_.toString();
    }

    /**
     * 日期切割
     *
     * @param data_time
     * @return
     */
    public static String[] getDataTime(String data_time) {
        String[] data_timearr = null;
        // Null input gives null; splitting on single spaces turns the two-space output of
        // getCurrentTime() into three parts with an empty middle one.
        if (data_time != null) {
            data_timearr = data_time.split(" ");
        }
        return data_timearr;

    }

    /**
     * Java文件操作 获取不带扩展名的文件名
     *
     * @param filename
     * @return
     */
    public static String getFileNameNoEx(String filename) {

        // Null and empty names come back unchanged; otherwise everything from the last dot on is
        // removed, so "a.b.mp3" gives "a.b", ".hidden" gives "", and a name without a dot is
        // returned as is.
        if ((filename != null) && (filename.length() > 0)) {
            try {
                int dot = filename.lastIndexOf('.');
                if ((dot > -1) && (dot < (filename.length()))) {
                    return filename.substring(0, dot);
                }
            } catch (Exception e) {
                e.printStackTrace();
                filename = "";
            }
        }
        return filename;
    }

    /**
     * 时间转换毫秒
     *
     * @param time
     * @return
     */
    public static long timeToMS(String time) {
        // Expects "H:M:S.ms": "01:02:03.450" gives 3,600,000 + 120,000 + 3,000 + 450 = 3,723,450;
        // the fraction is read as a whole number, so ".45" adds 45 ms, not 450. Null, empty,
        // missing parts or non-numeric text give 0.
        if ((time != null) && (!time.equals(""))) {
            long hrs;
            long min;
            long sec;
            long ms;
            try {
                String[] parts = time.split(":");
                String[] partstwo = parts[2].split("\\.");
                hrs = Long.valueOf(parts[0]);
                min = Long.valueOf(parts[1]);
                sec = Long.valueOf(partstwo[0]);
                ms = Long.valueOf(partstwo[1]);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return hrs * 60 * 60 * 1000 + min * 60 * 1000 + sec * 1000 + ms;
        } else {
            return 0;
        }

    }

    /**
     * Timestamp of the last accepted call, shared by every caller of isFastDoubleClick in the
     * process.
     */
    private static long lastClickTime;

    /**
     * 防止 快速点击事件
     *
     * @param millis
     * @return
     */
    public static boolean isFastDoubleClick(long millis) {
        // Returns true when called again within millis of the last accepted call; rejected calls
        // leave the timestamp alone, so the window counts from the accepted one. With millis 500,
        // a call 300 ms after an accepted one returns true, and one 600 ms after it returns false
        // and becomes the new reference; a difference of 0 also returns false.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < millis) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * A separate timestamp, so isDoubleClickTime and isFastDoubleClick do not throttle each other.
     */
    private static long clickTime;

    /**
     * 防止快速点击
     *
     * @param millis
     * @return
     */

    public static boolean isDoubleClickTime(long millis) {
        long time = System.currentTimeMillis();
        long timeD = time - clickTime;
        if (0 < timeD && timeD < millis) {
            return true;
        }
        clickTime = time;
        return false;
    }

    //格式化时间为HH:mm:ss
    public static String formatDate2String(Date value) {
        // Null dates give "", and the time of day is formatted in the device default zone.
        if (value != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                return sdf.format(value);
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }
}
