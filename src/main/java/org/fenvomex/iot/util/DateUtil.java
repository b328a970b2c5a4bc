/*
 * Date checks relative to the current time, and minute-resolution time-of-day ranges. isDay and
 * isYear compare calendar fields through the deprecated Date getters in the default time zone,
 * while isToday and isWeek only measure elapsed milliseconds. Time compares hour and minute, and
 * isTimeIn uses its inclusive after and before to test a window that may wrap past midnight.
 */
package org.fenvomex.iot.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	private static final long day = 86400000L, week = 7 * day;

	public static boolean isDay(Date date) {
		Date now = new Date();
		if (date.getYear() != now.getYear())
			return false;

		if (date.getMonth() != now.getMonth())
			return false;

		return date.getDate() == now.getDate();
	}

	public static boolean isYear(Date date) {
		Date now = new Date();
		return date.getYear() == now.getYear();
	}

	public static boolean isToday(Date date) {
		Date now = new Date();
		// This is a rolling 24 hours, not the calendar day: a date 23 hours ago gives true even if
		// it fell yesterday. Any future date also gives true because the difference is negative.
		return now.getTime() - date.getTime() <= day;
	}

	public static boolean isWeek(Date date) {
		Date now = new Date();
		return now.getTime() - date.getTime() <= week;
	}

	public static boolean isBetween(long time1, long time2, int interval) {
		long t = time1;
		t -= time2;
		t = Math.abs(t);
		// True when the absolute gap is at most interval; for example, 1000 and 1500 with interval
		// 500 leave 0, so the result is true.
		return t - interval <= 0;
	}

	public static boolean isTimeIn(Time t, Time start, Time end) {
		// 开始晚于结束时，时间段跨越午夜
		if (start.after(end)) {
			return t.after(start) || t.before(end);
		} else {
			return t.after(start) && t.before(end);
		}
	}

	public static Date getNow() {
		return Calendar.getInstance().getTime();
	}

	public static Date addDay(Date date, int count) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_YEAR, count);
		return calendar.getTime();
	}

	public static class Time implements Comparable<Time> {
		private int hour, minute;

		public Time() {

		}

		public Time(int hour, int minute) {
			this.hour = hour;
			this.minute = minute;
		}

		public int getHour() {
			return hour;
		}

		public void setHour(int hour) {
			this.hour = hour;
		}

		public int getMinute() {
			return minute;
		}

		public void setMinute(int minute) {
			this.minute = minute;
		}

		public boolean after(Time other) {
			if (this.hour > other.getHour()) {
				return true;
			} else if (this.hour == other.getHour()) {
				// Equal times count as after, and before accepts them too, so both return true for
				// the same time.
				return this.minute >= other.getMinute();
			}
			return false;
		}

		public boolean before(Time other) {
			if (this.hour < other.getHour()) {
				return true;
			} else if (this.hour == other.getHour()) {
				return this.minute <= other.getMinute();
			}
			return false;
		}

		@Override
		public int compareTo(Time other) {
			int cp = Integer.valueOf(hour).compareTo(other.getHour());
			if (cp == 0) {
				cp = Integer.valueOf(minute).compareTo(other.getMinute());
			}
			return cp;
		}
	}
}
