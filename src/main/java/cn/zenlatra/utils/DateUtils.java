/*
 * Formats, parses and compares dates with SimpleDateFormat in the device's default time zone, and
 * turns timestamps into Chinese relative-time labels. The relative labels measure the gap to
 * System.currentTimeMillis() and sort it into buckets using the seconds-per-unit constants; the
 * chat and day labels compare against local midnight instead. normalizeDate formats a timestamp
 * with a pattern and parses it back, which truncates it to that pattern's precision;
 * formatTimestamp and getChatTime build on it. One static formatter is shared, and formatNow
 * re-applies its pattern on every call. The week helpers produce seven consecutive daily dates
 * from a base day.
 */
package cn.zenlatra.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Util - 日期时间格式化类
 */

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /**
     * 年字符串格式
     */
    public static final String YEAR_FORMAT = "yyyy";
    public static final String YEAR_MONTH_FORMAT = "yyyy/MM";
    /**
     * 月日字符串格式
     */
    public static final String MONTH_DAY_CHINESE_FORMAT = "MM月dd日";
    public static final String MONTH_DAY_FORMAT = "MM/dd";
    public static final String MONTH_DAY_DASH_FORMAT = "MM-dd";
    /**
     * 日期字符串格式
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_SLASH_FORMAT = "yyyy/MM/dd";
    public static final String DATE_WEEK_FORMAT = "yyyy-MM-dd (EEE)";
    /**
     * 时间字符串格式
     */
    public static final String HOUR_MINUTE_FORMAT = "HH:mm";
    public static final String MONTH_DAY_TIME_FORMAT = "MM月dd日  HH:mm";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String DATE_TIME_SLASH_FORMAT = "yyyy/MM/dd HH:mm";
    public static final String DATE_TIME_SECOND_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TIME_SLASH_SECOND_FORMAT = "yyyy/MM/dd HH:mm:ss";

    /**
     * 年、月、日、小时、分钟对应的秒数，用于计算相对时间
     */
    public static final int SECONDS_PER_YEAR = 365 * 24 * 60 * 60;
    public static final int SECONDS_PER_MONTH = 30 * 24 * 60 * 60;
    public static final int SECONDS_PER_DAY = 24 * 60 * 60;
    public static final int SECONDS_PER_HOUR = 60 * 60;
    public static final int SECONDS_PER_MINUTE = 60;

    /**
     * In this class only formatNow uses this instance; applyPattern changes it in place, so any
     * other user sees whichever pattern was applied last.
     */
    public static SimpleDateFormat formatter = new SimpleDateFormat();


    /**
     * 根据给定时间戳，获得动态相对时间
     *
     * @param timestamp 时间戳
     * @return
     */
    public static String getTimeAgo(long timestamp) {

        long currentTime = System.currentTimeMillis();
        // Positive for past timestamps. A future timestamp gives a negative gap, which falls
        // through every bucket to "刚刚".
        long timeGap = (currentTime - timestamp) / 1000;// 与现在时间相差秒数

        System.out.println("timeGap: " + timeGap);

        String timeStr;

        // Buckets are checked from largest to smallest with a strict comparison, and integer
        // division truncates. For example, 7,200 s gives 2小时前, 90,000 s gives 1天前, and exactly 60
        // s still gives 刚刚.
        if (timeGap > SECONDS_PER_YEAR) {
            timeStr = timeGap / SECONDS_PER_YEAR + "年前";
        } else if (timeGap > SECONDS_PER_MONTH) {
            timeStr = timeGap / SECONDS_PER_MONTH + "个月前";
        } else if (timeGap > SECONDS_PER_DAY) {
            timeStr = timeGap / SECONDS_PER_DAY + "天前";
        } else if (timeGap > SECONDS_PER_HOUR) {
            timeStr = timeGap / SECONDS_PER_HOUR + "小时前";
        } else if (timeGap > SECONDS_PER_MINUTE) {
            timeStr = timeGap / SECONDS_PER_MINUTE + "分钟前";
        } else {
            timeStr = "刚刚";
        }

        return timeStr;
    }

    /**
     * 根据给定时间戳，获得动态相对时间，超过一天则显示日期
     *
     * @param timestamp 时间戳
     * @return
     */
    public static String getTimeAgoOrDate(long timestamp) {

        long currentTime = System.currentTimeMillis();
        long timeGap = (currentTime - timestamp) / 1000;// 与现在时间相差秒数

        System.out.println("timeGap: " + timeGap);

        String timeStr;
        // Anything older than 24 hours switches from a relative label to an absolute date with
        // minute precision.
        if (timeGap > SECONDS_PER_DAY) {
            timeStr = formatTimestamp(timestamp, "yyyy/MM/dd HH:mm");
        } else if (timeGap > SECONDS_PER_HOUR) {
            timeStr = timeGap / SECONDS_PER_HOUR + "小时前";
        } else if (timeGap > SECONDS_PER_MINUTE) {
            timeStr = timeGap / SECONDS_PER_MINUTE + "分钟前";
        } else {
            timeStr = "刚刚";
        }

        return timeStr;
    }


    /**
     * 根据时间戳获取聊天显示时间
     * @return
     */
    public static String getChatTime(long time) {
        String display = "";
        // These units are milliseconds; tDay is 86,400,000, which still fits in an int.
        int tMin = 1 * 60 * 1000;
        int tHour = tMin * 60;
        int tDay = tHour * 24;
        if (time > 0) {
            try {
                // Round-tripping through a pattern with seconds drops the milliseconds from the
                // timestamp.
                Date tDate = normalizeDate(time, "yyyy-MM-dd HH:mm:ss");//获取要显示的时间
                Date nowday = new Date();//获取当前时间
                SimpleDateFormat thisYearDf = new SimpleDateFormat("yyyy");//获取该年的时间
                // Formatting and then parsing only the year gives 00:00 local time on January 1 of
                // the current year.
                Date thisYear = new Date(thisYearDf.parse(thisYearDf.format(nowday)).getTime());
                if (tDate != null) {
                    if (tDate.before(thisYear)) {//判断当前的时间小于今年
                        display = new SimpleDateFormat("yyyy年MM月dd日  HH:mm").format(tDate);
                    } else {
                        long dTime = nowday.getTime() - tDate.getTime();//计算两个时间的时间戳
                        SimpleDateFormat todayDf = new SimpleDateFormat("yyyy-MM-dd");//获取当天的时间
                        // Local midnight today; yesterday and beforeYesterday are built from it in
                        // 24-hour steps back.
                        Date today = new Date(todayDf.parse(todayDf.format(nowday)).getTime());
                        Date yesterday = new Date(today.getTime() - tDay);
                        Date beforeYesterday = new Date(yesterday.getTime() - tDay);

                        // The minute and hour buckets are checked before the day boundaries, so a
                        // message 30 minutes old that was sent just before midnight shows 分钟前
                        // rather than 昨天.
                        if (dTime < tMin) {//一分钟以内显示刚刚
                            display = "刚刚";
                        } else if (dTime < tHour) {//一个的以上一小时以内显示多少分钟前
                            // dTime / tMin is long division and truncates before ceil runs, so
                            // 90,000 ms gives 1 and the label is 1分钟前.
                            display = (int) Math.ceil((dTime / tMin)) + "分钟前";
                        } else if (dTime < tDay && tDate.after(today)) {//今天以内，显示多少小时前
                            display = (int) Math.ceil(dTime / tHour) + "小时前";
                        } else if (tDate.after(yesterday) && tDate.before(today)) {//大于一天，显示昨天的时间
                            display = "昨天" + new SimpleDateFormat("HH:mm").format(tDate);
                        } else if (tDate.after(beforeYesterday) && tDate.before(yesterday)) {//大于昨天的，显示前天的时间
                            display = "前天" + new SimpleDateFormat("HH:mm").format(tDate);
                        } else {
                            display = new SimpleDateFormat("MM月dd日 HH:mm").format(tDate);
                        }
                    }
                }
            } catch (Exception e) {
                // A timestamp of zero or less, or any exception, returns the empty string.
                e.printStackTrace();
            }

        }
        return display;
    }

    public static String getExpiryText(long timestamp) {

        long currentTime = System.currentTimeMillis();
        // The subtraction is the reverse of getTimeAgo, so the gap is positive for a deadline
        // still in the future.
        long timeGap = (timestamp - currentTime) / 1000;// 与现在时间相差秒数

        System.out.println("timeGap: " + timeGap);

        String timeText;

        // Only a deadline within the next 24 hours, 0 < gap ≤ 86,400 s, yields 即将过期; later
        // deadlines and past ones both give "".
        if (timeGap > SECONDS_PER_DAY) {
            timeText = "";
        } else if (timeGap > 0) {
            timeText = "即将过期";
        } else {
            timeText = "";
        }
        return timeText;
    }

    /**
     * 以格式format返回当前日期
     * if kit 为空, 默认为yyyy-MM-dd HH:mm
     *
     * @return String
     */
    public static String formatNow(String kit) {
        // A null or blank pattern falls back to minute precision.
        if (kit == null || kit.trim().equals("")) {
            formatter.applyPattern("yyyy-MM-dd HH:mm");
        } else {
            formatter.applyPattern(kit);
        }
        return formatter.format(new Date());
    }

    /**
     * 根据formatType返回格式化后的日期字符串
     *
     * @param data
     * @return
     */
    public static String formatDate(Date data, String formatType) {
        // A new formatter is created on each call, so this method does not touch the shared
        // instance.
        return new SimpleDateFormat(formatType).format(data);
    }


    /**
     * 获取日期
     * @param timestamp 日期的毫秒时间戳
     * @param formatType 要格式化的日期格式
     * @return
     */
    public  static String formatTimestamp(long timestamp,String formatType) {
        // The output is the same text as formatting the timestamp directly with formatType,
        // because the round trip keeps exactly the fields that pattern prints.
        Date date = normalizeDate(timestamp, formatType); //Date 转为与时区相关的日期
        return formatDate(date, formatType);// date --> formatType 格式的字符串
    }


    /**
     * 将字符串转日期
     *
     * @param strTime
     * @param format
     * @return
     */
    public static Date parseDate(String strTime, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = null;
        try {
            // On a ParseException the stack trace is printed and null is returned.
            date = formatter.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 日期格式转为与时区相关的
     * @return
     */
    public static Date normalizeDate(long timestamp, String formatType) {
        Date dateOld = new Date(timestamp); //根据long类型的毫秒数生命一个date类型的时间
        String sDateTime = formatDate(dateOld,formatType);  //把date类型的时间转换为string
        // For example, the pattern yyyy-MM-dd turns 15:30 on some day into 00:00 local time on
        // that same day.
        return parseDate(sDateTime,formatType); //把String类型转换为Date类型
    }

    public static long parseToMillis(String strTime, String format) {
        Date date = parseDate(strTime, format);
        // An unparseable string yields 0.
        return (date == null ? 0 : toMillis(date));
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }
    
    
	public static String formatShortDateTime(long time) {
		// Uses a two-digit year.
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
		return format.format(new Date(time));
	}
	public static String formatHourMinute(long time) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(new Date(time));
	}

	public static boolean isBefore(Date date1, Date date2)
			throws ParseException {
		return date1.before(date2);

	}

	/**
	 * 
	 * 判断是否同一年
	 * 
	 * @param timestamp1
	 * 
	 * @param timestamp2
	 * 
	 * @return
	 */

	public static boolean isSameYear(long timestamp1, long timestamp2) {

		// Compares the local calendar years as strings.
		String year1 = formatTimestamp(timestamp1, "yyyy");

		String year2 = formatTimestamp(timestamp2, "yyyy");

		return year1.equals(year2);

	}

	/**
	 * 
	 * 获取今天以前几天，只精确到天
	 */

	public static String formatRelativeDay(long msg_timestamp) {

		String result;

		// The input is in seconds, not milliseconds.
		long millis = msg_timestamp * 1000;

		TimeZone zone = TimeZone.getDefault();

		Date today = new Date(System.currentTimeMillis());

		Date otherDay = new Date(millis);

		// Whole local days between the two dates, across months and years. Today the 3rd against
		// the 1st gives 2, which shows "前天".
		int daysAgo = (int) ((today.getTime() + zone.getOffset(today.getTime())) / 86400000L

		- (otherDay.getTime() + zone.getOffset(otherDay.getTime())) / 86400000L);

		// A timestamp on a later day gives a negative count and goes to the default format; a
		// later time today still gives 0, which shows 今天.
		switch (daysAgo) {

		case 0:

			result = "今天 " + formatHourMinute(millis);

			break;

		case 1:

			result = "昨天 " + formatHourMinute(millis);

			break;

		case 2:

			result = "前天 " + formatHourMinute(millis);

			break;

		default:

			result = formatShortDateTime(millis);

			break;

		}

		return result;

	}

	/**
	 * 获取日期是周几
	 *
	 * @param date：待判断时间戳：参考new Date()
	 * @param isDayInCurrentWeek：要获取的那天是不是本周，true -> 本周，-> 下周
	 * @param someDaysLater：如果不是本周，要指定从周几开始
	 * @return
	 */
	public static List<Date> getWeekDates(Date date, boolean isDayInCurrentWeek, int someDaysLater) {

		// The deprecated Date.getDay returns the local day of the week, with Sunday as 0.
		int day_of_week = date.getDay();//判断是周几，周日为0，周一为1，周二为2，以此类推

		List<Date> list = new ArrayList<>();

		// When true, the base moves back to this week's Sunday at the same time of day; when
		// false, the given date itself is the base.
		Long baseTime = date.getTime() - (isDayInCurrentWeek ? day_of_week * 24 * 3600000 : 0); // 第1种情况：获取本周日的日期，date为本周内的日期。day_of_week如果返回0，说明该天本来就是周日

		// Always yields seven dates, from base plus someDaysLater days onward. For example, a
		// Wednesday with true and 1 gives Monday through the following Sunday. The offset is int
		// arithmetic, so someDaysLater + 6 must be at most 24 to stay in range.
		for (int day = someDaysLater; day < someDaysLater + 7; day++) {

			Date dayDate = new Date();

			dayDate.setTime(baseTime + (day * 24 * 3600000));

			// The index equals the list's current size, so this simply appends in order.
			list.add(day - someDaysLater, dayDate);

		}

		return list;

	}

	/**
	 * 获取周几的日期
	 * @param formatType：现在日期格式化成什么样
	 * @param isDayInCurrentWeek：是不是本周
	 * @param someDaysLater：如果不是本周，要指定从周几开始
	 * @return
	 */
	public static ArrayList<String> getWeekDateStrings(String formatType, boolean isDayInCurrentWeek, int someDaysLater) {

		SimpleDateFormat sdf = new SimpleDateFormat(formatType);

		Date cur_date = new Date();


		// Seven dates based on the current moment, which also supplies their time of day.
		List<Date> days = getWeekDates(cur_date, isDayInCurrentWeek, someDaysLater);

		System.out.println("今天的日期: " + sdf.format(cur_date));

		ArrayList<String> daysItems = new ArrayList<String>();

		for (Date date : days) {
			System.out.println(sdf.format(date));
			// Each date is formatted with the caller's pattern, keeping the list's order.
			daysItems.add(sdf.format(date));
		}

		return daysItems;
	}
}
