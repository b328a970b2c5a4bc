/*
 * Checks the date helpers: time-of-day spans, adding days, and windows measured back from now.
 */
package org.fenvomex.iot.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.fenvomex.iot.util.DateUtil.Time;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DateUtilTest {

	@Test
	public void timeSpansIncludeTheirBoundsAndMayCrossMidnight() {
		// Both bounds count: 8:00 is inside 8:00 to 18:00, and 18:01 is not.
		Time start = new Time(8, 0), end = new Time(18, 0);
		assertTrue(DateUtil.isTimeIn(new Time(12, 30), start, end));
		assertTrue(DateUtil.isTimeIn(new Time(8, 0), start, end));
		assertFalse(DateUtil.isTimeIn(new Time(18, 1), start, end));
		// A start later than the end means the span wraps past midnight: 22:00 to 6:00 holds 23:00
		// and 5:00 but not noon.
		Time night = new Time(22, 0), morning = new Time(6, 0);
		assertTrue(DateUtil.isTimeIn(new Time(23, 0), night, morning));
		assertTrue(DateUtil.isTimeIn(new Time(5, 0), night, morning));
		assertFalse(DateUtil.isTimeIn(new Time(12, 0), night, morning));
		// Times are ordered by hour, then by minute.
		assertTrue(new Time(9, 5).compareTo(new Time(9, 10)) < 0);
		assertTrue(new Time(10, 0).compareTo(new Time(9, 59)) > 0);
	}

	@Test
	public void addDayCarriesIntoMonthAndYear() {
		// One day after 31 December 2020 is 1 January 2021, with the time kept; one day before 1
		// March 2020 is the leap day 29 February.
		assertEquals(new GregorianCalendar(2021, Calendar.JANUARY, 1, 10, 0).getTime(),
				DateUtil.addDay(new GregorianCalendar(2020, Calendar.DECEMBER, 31, 10, 0).getTime(), 1));
		assertEquals(new GregorianCalendar(2020, Calendar.FEBRUARY, 29).getTime(),
				DateUtil.addDay(new GregorianCalendar(2020, Calendar.MARCH, 1).getTime(), -1));
	}

	@Test
	public void dayWeekAndYearAreMeasuredFromNow() {
		Date now = DateUtil.getNow();
		long hour = 3600000L;
		// isDay checks the calendar day, so yesterday fails.
		assertTrue(DateUtil.isDay(now));
		assertFalse(DateUtil.isDay(DateUtil.addDay(now, -1)));
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		assertFalse(DateUtil.isDay(lastMonth.getTime()));
		// isToday is a rolling 24-hour window: 23 hours back passes even when that falls on
		// yesterday, and 25 hours back fails.
		assertTrue(DateUtil.isToday(new Date(now.getTime() - 23 * hour)));
		assertFalse(DateUtil.isToday(new Date(now.getTime() - 25 * hour)));
		// isWeek covers the last seven days: six days back passes and eight fails.
		assertTrue(DateUtil.isWeek(new Date(now.getTime() - 6 * 24 * hour)));
		assertFalse(DateUtil.isWeek(new Date(now.getTime() - 8 * 24 * hour)));
		assertTrue(DateUtil.isYear(now));
		assertFalse(DateUtil.isYear(DateUtil.addDay(now, -370)));
		// isBetween compares the gap between the first two values with the third: 1500 and 1000
		// differ by 500, which is within 500, while 1000 and 1501 differ by 501.
		assertTrue(DateUtil.isBetween(1500, 1000, 500));
		assertFalse(DateUtil.isBetween(1000, 1501, 500));
	}
}
