/*
 * Static helpers that convert between Date objects, epoch milliseconds or seconds, and date
 * strings in patterns such as yyyy-MM-dd and yyyy-MM-dd HH:mm:ss. They also format durations and
 * do calendar arithmetic: month start and end, week Monday and Sunday, and month lists. Parsers
 * such as strToDateDB feed the month-boundary and week methods, which format their results back to
 * yyyy-MM-dd strings. The shared dateTimeFormat is the only mutable static state, and it is used
 * only inside static synchronized methods. Many methods catch parse failures and return null, 0,
 * an empty string or one of their inputs instead of throwing.
 */
package com.quaratec.tool;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间类
 */
public class DateTimeUtil {


  /**
   * Millisecond lengths of each unit. The L on the last factor makes the final multiplication
   * long, so 24*60*60 is 86400 as an int and then times 1000L gives 86,400,000.
   */
  private static final long DAY = 24 * 60 * 60 * 1000L;// 天
  private static final long HOUR = 60 * 60 * 1000L;// 小时
  private static final long MINUTE = 60 * 1000L;// 分钟
  private static final long SECOND = 1000L;// 秒

  // SimpleDateFormat is not thread-safe: every method that uses this one is static synchronized.
  private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  /**
   * Local midnight of 1970-01-01 in the default time zone, as epoch milliseconds. It is 0 only
   * when that zone has UTC offset zero then; in a UTC+8 zone it is -28,800,000. This lets getDays
   * count local days rather than UTC days.
   */
  private static final long bigantime = new GregorianCalendar(1970, Calendar.JANUARY, 1).getTimeInMillis();

  /**
   * 毫秒转换时分秒
   * 
   * @param times
   * @return
   */
  public static String toHMS(long times) {

    // Hours are not wrapped at 24, so 90,061,000 ms gives hour 25, minute 1, second 1, printed as
    // "25:01:01".
    long hour = times / HOUR;
    long minute = (times % HOUR) / MINUTE;
    // (times % HOUR) % MINUTE equals times % MINUTE; milliseconds below a whole second are
    // dropped.
    long second = ((times % HOUR) % MINUTE) / SECOND;

    // Java division and remainder keep the sign of negative input, so each part is clamped to 0.
    // For example, -5000 gives second -5, which becomes "00:00:00".
    hour = Math.max(hour, 0);
    minute = Math.max(minute, 0);
    second = Math.max(second, 0);

    // Only single digits are padded; hours of 100 or more print with three or more digits.
    String hourS = (hour > 9 ? String.valueOf(hour) : "0" + hour);
    String minuteS = (minute > 9 ? String.valueOf(minute) : "0" + minute);
    String secondS = (second > 9 ? String.valueOf(second) : "0" + second);

    return hourS + ":" + minuteS + ":" + secondS;
  }

  /**
   * 秒转换时分秒
   * 
   * @param times
   * @return
   */
  public static String formSecondtoHMS(long times) {

    // Same split as toHMS, but the input is in seconds: 3725 gives 1 hour, 2 minutes and 5
    // seconds, so "01:02:05".
    long hour = times / 3600;
    long minute = (times % 3600) / 60;
    long second = ((times % 3600) % 60);

    hour = Math.max(hour, 0);
    minute = Math.max(minute, 0);
    second = Math.max(second, 0);

    String hourS = (hour > 9 ? String.valueOf(hour) : "0" + hour);
    String minuteS = (minute > 9 ? String.valueOf(minute) : "0" + minute);
    String secondS = (second > 9 ? String.valueOf(second) : "0" + second);

    return hourS + ":" + minuteS + ":" + secondS;
  }

  /** 按指定格式格式化日期 */
  public static String format(String p, Date date) {
    // A new formatter is built on each call, so no lock is needed. A pattern that SimpleDateFormat
    // rejects makes the constructor throw IllegalArgumentException.
    SimpleDateFormat sdf = new SimpleDateFormat(p);
    return sdf.format(date);
  }

  /** 按指定格式格式化毫秒时间 */
  public static String format(String p, long time) {
    SimpleDateFormat sdf = new SimpleDateFormat(p);
    return sdf.format(new Date(time));
  }

  /** 毫秒时间转换为日期对象 */
  public static Date format(long time) {
    // Only wraps the epoch milliseconds in a Date; no pattern is applied.
    return new Date(time);
  }

  /** 将 yyyy-MM-dd HH:mm:ss 格式的字符串按指定格式输出，格式为空时输出 Date.toString() */
  public static synchronized String format(String p, String date) {
    try {
	  String s;
      // A null or empty pattern yields Date.toString() text in the default zone and locale instead
      // of a custom pattern.
      if (p == null || "".equals(p)) {
        // The input must begin with yyyy-MM-dd HH:mm:ss and is read by the shared formatter, which
        // is why the method is synchronized.
        Date d = dateTimeFormat.parse(date);
        s = d.toString();
      } else {
        SimpleDateFormat sdf1 = new SimpleDateFormat(p);
        Date d = dateTimeFormat.parse(date);
        s = sdf1.format(d);
      }
      return s;
    } catch (ParseException e) {
      // On a parse failure the trace is printed and null is returned, so callers must check for
      // null.
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 获取两个时间之间相差几天
   * 
   * @param beginDate
   * @param endDate
   * @return
   */
  public static long getDateMargin(Date beginDate, Date endDate) {
    // Raw millisecond difference divided by whole days, truncating toward zero. A span of 47 hours
    // gives 1, and an end before the begin gives 0 or a negative count.
    return (endDate.getTime() - beginDate.getTime()) / (DAY);
  }


  /**
   * 日期计算 Function: 在一个指定的日期上,增加参数中指定的天数、月数、年数,返回一个新的日期 示例: calDate(new
   * Date(),0,1,0,"-"):计算出当前日期在一个月之后的日期
   * 
   * @param date 被计算的指定日期 yearNum 要增加的年数 monthNum 要增加的月数 dateNum 要增加的天数 return date
   */
  public static String calDate(Date date, int yearNum, int monthNum, int dateNum, String split) {
    // Stays "" if anything in the try fails, for example a null date, because the catch swallows
    // it.
    String result = "";
    try {
      // split is placed into the pattern unquoted, so "-" gives yyyy-MM-dd and "" gives yyyyMMdd.
      StringBuffer param = new StringBuffer();
      param.append("yyyy");
      param.append(split);
      param.append("MM");
      param.append(split);
      param.append("dd");

      SimpleDateFormat sd = new SimpleDateFormat(param.toString());
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      // Months are added first, then years, then days, and Calendar.add clamps the day of month at
      // each step. January 31 of a leap year plus one month and one year becomes February 29, then
      // February 28 of the next year.
      cal.add(Calendar.MONTH, monthNum);
      cal.add(Calendar.YEAR, yearNum);
      cal.add(Calendar.DAY_OF_MONTH, dateNum);
      result = sd.format(cal.getTime());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }


  /**
   * 日期转换毫秒值 Function: 获取当前时间毫秒 return long System.currentTimeMillis()
   * 
   **/
  public static long getLongTime() {

    return System.currentTimeMillis();
  }

  /**
   * 日期转换秒值 Function: 获取当前时间秒 return long
   **/
  public static long getLongTimeSecond() {

    return System.currentTimeMillis() / 1000;
  }

  /**
   * Epoch seconds, truncated, as decimal text.
   */
  public static String getStringTimeSecond() {
    return String.valueOf(System.currentTimeMillis() / 1000);
  }

  /**
   * Returns epoch seconds parsed in the default zone by the shared formatter. Any failure returns
   * 0, the same value as the epoch instant itself.
   */
  public static synchronized long getTimeStamp(String date) {
    long ret = 0;
    try {
      ret = dateTimeFormat.parse(date).getTime() / 1000;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Formats with the shared yyyy-MM-dd HH:mm:ss formatter under the class lock.
   */
  public static synchronized String getDateAsString(Date d) {
    return dateTimeFormat.format(d);
  }

  /**
   * Parses with strToDate, so it uses the locale's default date style. The Calendar step returns
   * the same instant, which is then turned into seconds. Unparsable text gives a null Date, and
   * Calendar.setTime then throws NullPointerException rather than returning.
   */
  public static long getTime(String date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(strToDate(date));
    return cal.getTimeInMillis() / 1000;
  }

  /**
   * Uses the same locale-dependent default date style as strToDate, so which text is accepted
   * depends on the JVM locale. Failures are swallowed and give 0.
   */
  public static long getTime1(String date) {
    long ret = 0;
    DateFormat defaultDate = DateFormat.getDateInstance();
    try {
      ret = defaultDate.parse(date).getTime() / 1000;
    } catch (ParseException e) {
    }
    return ret;
  }

  /**
   * Unlike getTime and getTimeStamp, this returns milliseconds. Null or empty input gives the
   * current time, and a parse failure gives 0. parse reads only the leading yyyy-MM-dd, so
   * "2018-01-01 10:00:01" yields local midnight of that day.
   */
  public static long getTime2(String date) {
    long ret = 0;
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      Date d = new Date();
      if (date != null && !"".equals(date)) {
        d = sdf.parse(date);
      }
      ret = d.getTime();
    } catch (ParseException e) {
    }
    return ret;
  }

  /** 将日期转换成字符串类型 */
  public static String dateToLongStr(Date date) {
    String s;
    // Null in gives null out. Otherwise it uses the same pattern as getDateAsString, but with its
    // own formatter and no lock.
    if (date == null) {
      s = null;
    } else {
      SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
      s = sdFormat.format(date);
    }
    return s;
  }

  /**
   * 获取当月的第一天
   * 
   * @param date
   * @return
   */
  public static String getMonthFirstDay(Date date) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    // Setting DATE to 1 keeps the year and month. The time of day is kept too, but the pattern
    // drops it.
    c.set(Calendar.DATE, 1);
    return format.format(c.getTime());
  }

  public static String getMonthFirstDay() {
    return getMonthFirstDay(new Date());
  }


  /**
   * 获取当月的最后一天
   * 
   * @param date
   * @return
   */
  public static String getMonthLastDay(Date date) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // getActualMaximum reads the length of this particular month, so February gives 29 in a leap
    // year and 28 otherwise.
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    return format.format(calendar.getTime());
  }


  /**
   * 获取当月的最后一天
   * 
   * @return
   */
  public static String getMonthLastDay() {
    return getMonthLastDay(new Date());
  }

  /**
   * 获取当月的指定一天
   * 
   * @param day
   * @return
   */
  public static String getMonthDay(int day) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    Calendar c = Calendar.getInstance();
    // Adding 0 months changes nothing, so the result falls in the current month.
    c.add(Calendar.MONTH, 0);
    // Calendar is lenient by default, so a day past the month's end rolls forward. Day 32 in a
    // 31-day month gives the 1st of the next month, and day 0 gives the last day of the previous
    // month.
    c.set(Calendar.DATE, day);
    return format.format(c.getTime());
  }

  /**
   * 获取指定日期所在月的最后一天
   * 
   * @param history
   * @return
   */
  public static String getMonthLastDay_History(String history) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    Calendar calendar = Calendar.getInstance();
    // history must begin with a yyyy-MM-dd date. Otherwise strToDateDB returns null and setTime
    // throws NullPointerException.
    calendar.setTime(strToDateDB(history));
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    return format.format(calendar.getTime());
  }

  /**
   * 获取指定日期所在月的第一天
   * 
   * @param history
   * @return
   */
  public static String getMonthFristDay_History(String history) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(strToDateDB(history));
    // The actual minimum of DAY_OF_MONTH is 1 for Gregorian months, so this matches
    // getMonthFirstDay applied to the parsed date.
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
    return format.format(calendar.getTime());
  }

  /**
   * 将日期转换成日期字符串 IN: Date out: String 形式：yyyy-mm-dd
   * 
   * @param date
   * @return
   */
  public static String dateToShortStr(Date date) {
    String s;
    if (date == null) {
      s = null;
    } else {
      SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
      s = sdFormat.format(date);
    }
    return s;
  }

  /** 将字符串转换成日期对象 */
  public static Date strToDate(String str) {
    Date date;
    if (str == null) {
      date = null;
    } else {
      // Uses the default (medium) style in the default locale. The expected text therefore varies
      // by locale, and any parse error leaves date null.
      DateFormat defaultDate = DateFormat.getDateInstance();
      date = null;
      try {
        date = defaultDate.parse(str);
      } catch (ParseException e) {
      }
    }
    return date;
  }

  /** String转换成日期对象 */
  public static Date strToDateDB(String str) {
    Date date;
    if (str == null) {
      date = null;
    } else {
      date = null;
      try {
        // Reads a leading yyyy-MM-dd and ignores trailing text such as a time. Parsing is lenient,
        // so a month of 13 rolls into January of the next year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date = simpleDateFormat.parse(str);
      } catch (ParseException e) {
      }
    }
    return date;
  }

  public static Date strToLongDate(String str) {
    Date date = null;
    if (str != null) {
      // Needs a full yyyy-MM-dd HH:mm:ss prefix; on failure the trace is printed and null is
      // returned.
      SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      try {
        date = myFmt.parse(str);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return date;
  }

  /**
   * 日期计算 Function: 在一个指定的日期上,增加参数中指定的天数、月数、年数,返回一个新的日期 示例: calDate("2011-3-28",0,1,0,"-"):计算出当前日期在一个月之后的日期
   * 
   * @param date 被计算的指定日期 yearNum 要增加的年数 monthNum 要增加的月数 dateNum 要增加的天数 return date
   */
  public static String calDate(String date, int yearNum, int monthNum, int dateNum, String split) {
    String result = "";
    try {
      StringBuffer param = new StringBuffer();
      param.append("yyyy");
      param.append(split);
      param.append("MM");
      param.append(split);
      param.append("dd");

      // One pattern both parses the input and formats the result, so the input must use the same
      // separator. With "-", "2011-3-28" plus one month gives "2011-04-28".
      SimpleDateFormat sd = new SimpleDateFormat(param.toString());
      Calendar cal = Calendar.getInstance();
      cal.setTime(sd.parse(date));
      cal.add(Calendar.MONTH, monthNum);
      cal.add(Calendar.YEAR, yearNum);
      cal.add(Calendar.DAY_OF_MONTH, dateNum);
      result = sd.format(cal.getTime());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /** 转换为当地时间 */
  public static String getLocalDate() {
    Date dt = new Date();
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // A new SimpleDateFormat already uses the default zone, so this call leaves the output
    // unchanged.
    df.setTimeZone(TimeZone.getDefault());
    return df.format(dt);
  }

  /** 当期日期yyyyMMddHHmmss */
  public static String getSimpleDate() {
    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
    Date dt = new Date();
    return df.format(dt);
  }

  public static String getAllMonth() {
    Date dt = new Date();
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
    df.setTimeZone(TimeZone.getDefault());
    return df.format(dt);
  }

  /** 当前日期yyMMddHHmm */
  public static String getSimpleDate1() {
    // Two-digit year and no seconds, giving ten digits instead of getSimpleDate's fourteen.
    SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm");
    Date dt = new Date();
    return df.format(dt);
  }

  /** HH:mm:ss */
  public static String getCombatDate(Date dt) {
    SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
    return df.format(dt);
  }

  /**
   * 指定格式的当前日期
   * 
   * @param f
   * @return
   */
  public static String getFormatDate(String f) {
    SimpleDateFormat df = new SimpleDateFormat(f);
    Date dt = new Date();
    return df.format(dt);
  }


  /**
   * 秒数转换为天、小时、分的描述
   * 
   * @param time
   * @return
   */
  public static String getStrTime(long time) {
    // Zero parts are skipped and leftover seconds are dropped. So 90061 gives "1天1小时1分", and any
    // value under 60 gives an empty string.
    StringBuffer sb = new StringBuffer();
    if (time / (86400) > 0) {
      sb.append(time / (86400) + "天");
    }
    long tem = time % 86400;
    if (tem / 3600 > 0) {
      sb.append(tem / 3600 + "小时");
    }
    // 86400 is a multiple of 3600, so time % 3600 gives the remainder within the hour even when
    // days are present.
    tem = time % 3600;
    if (tem / 60 > 0) {
      sb.append(tem / 60 + "分");
    }
    return sb.toString();
  }


  /**
   * 
   * 根据毫秒数转换为周数
   * 
   * @param time
   * @return
   */
  public static long getWeek(long time) {
    // Whole weeks in a millisecond span: 13 days gives 1.
    return ((time / DAY) / 7);
  }

  /**
   * 从毫秒到天
   * 
   * @param time
   * @return
   */
  public static long getDay(long time) {
    return (time / DAY);
  }

  /**
   * 根据小时数转换为毫秒数
   * 
   * @param hour
   * @return
   */
  public static long getSecondByHour(int hour) {
    // HOUR is a long, so the product cannot overflow int. The result is in milliseconds: 2
    // gives 7,200,000.
    return hour * HOUR;
  }

  /**
   * 差值时间转换小时数
   * 
   * @param time1
   * @param time2
   * @return
   */
  public static int diffDateToHour(long time1, long time2) {
    // Each time is first truncated to its hour count, so 10:59 and 11:00 differ by 1 hour while
    // 11:00 and 11:59 differ by 0.
    return (int) ((time1 / HOUR) - (time2 / HOUR));
  }

  /**
   * 获取大于1970-1-1的天数
   * 
   * @param date
   * @return
   */
  public static long getDays(java.util.Date date) {
    // Counts days since local midnight of 1970-01-01, because bigantime absorbs the zone offset.
    // Local noon on 1970-01-02 gives 1.
    return (date.getTime() - bigantime) / DAY;
  }

  /**
   * 获取小时
   * 
   * @return
   */
  public static int getHour() {
    Date date = new Date();
    // Reads the hour, 0 to 23, of the current time in the default zone.
    return date.getHours();
  }

  /**
   * 获取分
   * 
   * @return
   */
  public static int getMinute() {
    Date date = new Date();
    return date.getMinutes();
  }

  /**
   * 差值转换分钟
   * 
   * @param time1
   * @param time2
   * @return
   */
  public static int diffDateToMinute(long time1, long time2) {
    return (int) ((time1 / MINUTE) - (time2 / MINUTE));

  }

  /**
   * 获取月
   * 
   * @return
   */
  public static int getMonth() {
    Date date = new Date();
    // Zero-based: January returns 0 and December returns 11.
    return date.getMonth();
  }

  /**
   * 
   * 获取大于1970-1-1的天数
   * 
   * @param time 单位为毫秒
   * @return
   */
  public static long getDays(long time) {
    return (time - bigantime) / DAY;
  }

  public static int getWeed(java.util.Date date) {
    Calendar c = Calendar.getInstance();
    c.setTime(date);

    // Calendar numbers Sunday as 1 through Saturday as 7. Subtracting one and mapping 0 to 7 gives
    // Monday 1 through Sunday 7.
    int week = c.get(Calendar.DAY_OF_WEEK) - 1;
    if (week == 0) {
      week = 7;
    }
    return week;
  }

  public static int getWeek(Date date) {
    Calendar c = Calendar.getInstance();
    c.setTime(date);

    // WEEK_OF_YEAR follows the default locale's first day of week and minimal days in the first
    // week, so days near New Year may count as week 1 of the next year.
    return c.get(Calendar.WEEK_OF_YEAR);
  }

  public static String getMonths(java.util.Date slndate) {
    // "M" prints the month, 1 to 12, without padding; getMonthdays does the same for the day with
    // "d".
    SimpleDateFormat df = new SimpleDateFormat("M");
    return df.format(slndate);
  }

  public static String getMonthdays(java.util.Date slndate) {
    SimpleDateFormat df = new SimpleDateFormat("d");
    return df.format(slndate);
  }

  public static String getNowWeekMonday(Date date) {
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    // In a Sunday-first locale, stepping back a day before moving to Monday makes a Sunday go to
    // the Monday six days earlier instead of the next day. A Wednesday goes to the Monday two days
    // earlier, and a Monday stays the same.
    cal.add(Calendar.DATE, -1);
    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    return df.format(cal.getTime());
  }

  public static String getNowWeekSunday(Date date) {
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    // In a Sunday-first locale this gives the Sunday that ends the date's Monday-to-Sunday week,
    // the week getNowWeekMonday starts. For example, Wednesday 2024-05-15 and Sunday 2024-05-19
    // both give 2024-05-19.
    cal.add(Calendar.DATE, 6);
    cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
    return df.format(cal.getTime());
  }

  /** 日期0点时间 */
  public static long dateZeroClockTime(Date date) {
    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    // Formatting to yyyy-MM-dd and parsing back drops the time of day, giving the epoch seconds of
    // local midnight.
    return strToDateDB(sdFormat.format(date)).getTime() / 1000;
  }

  public static String getCenStri(String time) {
    String tem = null;
    try {
      // Turns a 14-digit yyyyMMddHHmmss string, as getSimpleDate produces, into yyyy-MM-dd
      // HH:mm:ss. A shorter or null input throws inside the try and yields null, and characters
      // past the 14th are ignored.
      tem = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " " + time.substring(8, 10) + ":" + time.substring(10, 12) + ":"
          + time.substring(12, 14);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return tem;
  }

  /**
   * 获取某月第几个周一或者周日
   */
  public static String getWeekStartAndEnd(String startdate, String enddate, int weeknum, int startandend) {
    Calendar c_begin = new GregorianCalendar();
    Calendar c_end = new GregorianCalendar();
    // Weekday names come from the default locale and are indexed by Calendar.DAY_OF_WEEK, where 1
    // is Sunday. Only Chinese or English names can match the checks below.
    DateFormatSymbols dfs = new DateFormatSymbols();
    String[] weeks = dfs.getWeekdays();
    String s = "";

    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      c_begin.setTime(strToDateDB(startdate));
      c_end.setTime(strToDateDB(enddate));

      // Moving the end forward one day lets the before test include the end date itself.
      c_end.add(Calendar.DAY_OF_YEAR, 1 );// 结束日期下滞一天
      int count = 1;

      while (c_begin.before(c_end)) {
        String week_days = weeks[c_begin.get(Calendar.DAY_OF_WEEK)];
        s = sdf.format(c_begin.getTime());

        // startandend 0 looks for the Monday of week number weeknum and 1 looks for its Sunday. If
        // the range starts after a Monday, week 1 has no Monday, so weeknum 1 with 0 falls back to
        // startdate.
        if (count == weeknum) {
          if (((week_days.equals("星期一") || (week_days.equalsIgnoreCase("Monday"))) && startandend == 0) || ((week_days.equals("星期日") || (week_days.equalsIgnoreCase("Sunday"))) && startandend == 1)) {
            return s;
          }
        }

        // The count grows after the Sunday check, so a Sunday closes its week. With weeknum 1 and
        // startandend 1, the first Sunday in the range is returned.
        if (c_begin.get(Calendar.DAY_OF_WEEK) == 1) count++;

        c_begin.add(Calendar.DAY_OF_YEAR, 1);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    // If no day matches, or either date fails to parse, the matching input string is returned
    // unchanged.
    if (startandend == 0) {
      return startdate;
    } else {
      return enddate;
    }
  }

  /**
   * 比较两个时间的大小比较标准：日期型字符串
   */
  public static int compare_date(String DATE1, String DATE2) {
    // Stays 0 on a parse failure, so bad input looks the same as equal times.
    int i = 0;

    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    try {
      Date dt1 = df.parse(DATE1);
      Date dt2 = df.parse(DATE2);
      if (dt1.getTime() > dt2.getTime()) {
        i = 1;
      } else if (dt1.getTime() < dt2.getTime()) {
        i = -1;
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return i;
  }

  /**
   * 获取两个时间段的所有月份
   */
  public static List<String> getMatchTime(String start, String end) {

    List<String> time = new ArrayList<String>();
    try {
      // Removes dashes and keeps six characters, so each input must start with a four-digit year
      // and a two-digit month. "2020-01-01 22:02:01" gives "202001".
      String s = start.replace("-", "").substring(0, 6);
      String s1 = end.replace("-", "").substring(0, 6);
      Calendar cal = Calendar.getInstance();
      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");

      cal.setTime(sdf.parse(s));
      Date endDate = sdf.parse(s1);

      // A start month after the end month gives an empty list.
      if (sdf.parse(s).after(endDate)) {
        return time;
      }
      time.add(s);

      // Steps one month at a time until the end month is reached, so both ends are included:
      // 2020-01 to 2020-03 gives 202001, 202002 and 202003. Equal months give a single entry.
      while (cal.getTime().before(endDate)) {
        cal.add(Calendar.MONTH, 1);
        time.add(sdf.format(cal.getTime()));
      }

    } catch (Exception e) {
      // On failure, for example input shorter than six digits, whatever was gathered so far is
      // returned.
      e.printStackTrace();
    }
    return time;

  }

  public static void main(String[] args) {
    System.out.println(compare_date("2016-09-01 00:00:01", "2017-10-01 00:00:01"));

    // Five days before the first of this month falls in the previous month, so this prints last
    // month as yyyy-MM.
    System.out.println((getMonthFristDay_History(calDate(getMonthFirstDay(), 0, 0, -5, "-"))).substring(0, 7));

    System.out.println(getMonth());
    System.out.println("================");

    System.out.println(format("yyyyMM",new Date()));
    System.out.println(format("yyyyMM","2017-08-09 00:00:01"));
    String a="yyyyMM";
    System.out.println(a.substring(0, 4)+ "-" + a.substring(4, 6) );

    String time = "201704";
    // Prints the six months ending at time, oldest first: 201611 through 201704.
    for (int i = 5; i >= 0; i--) {
      String addtime_start = getMonthFristDay_History(time.substring(0, 4) + "-" + time.substring(4, 6) + "-01");
      String addtime_s = calDate(addtime_start, 0, 0 - i, 0, "-");
      System.out.println("====" + addtime_s.substring(0, 7).replaceAll("-", ""));
    }


    String start_time_jisuan = "201704";
    String end_time_jisuan = "201804";

    int start_year_time = Integer.parseInt(start_time_jisuan.substring(0, 4));
    int start_m_time = Integer.parseInt(start_time_jisuan.substring(4, 6));

    int end_year_time = Integer.parseInt(end_time_jisuan.substring(0, 4));
    int end_m_time = Integer.parseInt(end_time_jisuan.substring(4, 6));

    // The month difference is (2018-2017)*12 + 4 - 4 = 12, so the loop prints 13 months, 201704
    // through 201804.
    int cha_year = end_year_time - start_year_time;
    int max_m = end_m_time + (cha_year * 12);
    int cha_m = max_m - start_m_time;

    System.out.println("cha_year=" + cha_m);

    for (int i = 0; i <= cha_m; i++) {
      String addtime_start2 = getMonthFristDay_History(start_time_jisuan.substring(0, 4) + "-" + start_time_jisuan.substring(4, 6) + "-01");
      String addtime_s2 = calDate(addtime_start2, 0, 0 + i, 0, "-");
      System.out.println("====" + addtime_s2.substring(0, 7).replaceAll("-", ""));
    }



    String ast = "2018-01-01 10:00:01";
    // getTime2 prints local midnight in milliseconds. getTime1 prints 0 unless the locale's
    // default date style can read this text.
    System.out.println(getTime2(ast));
    System.out.println(getTime1(ast));
    System.out.println(dateZeroClockTime(strToDateDB(ast)));

    // substring(5, 6) keeps only "2", giving "2019-2-01". The MM field still reads this as
    // February, so the line prints 2019-02-28.
    System.out.println(getMonthLastDay_History("201902".substring(0, 4) + "-" + "201902".substring(5, 6) + "-01"));

    Date nowdate_date = new Date();
    Date endtime_datt = strToLongDate("2020-06-27 11:00:01");

    long diff = getDateMargin(endtime_datt, nowdate_date);
    System.out.println(diff);

    // Adds three days to 2018-01-01 and keeps yyyy-MM, printing 2018-01.
    System.out.println(calDate(ast.substring(0, 10), 0, 0, 3, "-").substring(0, 7));
    System.out.println("==" + ast.substring(10, ast.length()));

    List<String> lis = getMatchTime("2020-01-01 22:02:01", "2020-03-01 22:02:01");
    for (String sa : lis) {
      System.out.println(sa);

    }
  }

}
