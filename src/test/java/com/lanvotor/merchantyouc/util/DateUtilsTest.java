package com.lanvotor.merchantyouc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DateEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The date rules the booking, report, task and picker screens rest on ("yyyy-MM-dd HH:mm" text,
 * DateEntity fields with months 1-12).
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    @Test
    public void minuteTextParsesAndFormatsBack() {
        long t = DateUtils.getTime("2024-03-05 09:07");
        assertEquals("2024-03-05 09:07", DateUtils.getTime(t));
        assertEquals(30000, DateUtils.getTimeSecond("2024-03-05 09:07:30") - t);
        assertEquals(9 * HOUR + 7 * MINUTE, t - DateUtils.getTimeSecond2Date("2024-03-05"));
        // nothing, or a date without its time, parses to 0
        assertEquals(0, DateUtils.getTime(""));
        assertEquals(0, DateUtils.getTime("2024-03-05"));
    }

    @Test
    public void entityTakesItsFieldsFromText() {
        DateEntity d = new DateEntity();
        DateUtils.initDate(d, "2024-03-05 09:07");
        assertEquals("2024-03-05 09:07", d.getAllString());
        assertEquals(DateUtils.getTime("2024-03-05 09:07"), d.getTimeLong());
        // a date without a time leaves the entity as it was
        DateUtils.initDate(d, "2024-04-01");
        assertEquals("2024-03-05 09:07", d.getAllString());
        // from milliseconds: seconds are dropped
        DateUtils.initDate(d, DateUtils.getTimeSecond("2024-12-31 23:59:59"));
        assertEquals("2024-12-31 23:59", d.getAllString());
        // a birthday or day range: date only
        DateEntity day = new DateEntity();
        DateUtils.initDate2(day, "2024-02-29");
        assertEquals("2024-02-29", day.toString());
    }

    @Test
    public void durationsAreShownInHoursAndMinutes() {
        assertEquals("1小时30分钟", DateUtils.getDuringTime("2024-03-05 22:00", "2024-03-05 23:30"));
        assertEquals("2小时", DateUtils.getDuringTime("2024-03-05 23:00", "2024-03-06 01:00"));
        assertEquals("", DateUtils.getDuringTime("2024-03-05 23:00", "2024-03-05 23:00"));

        long now = System.currentTimeMillis();
        assertEquals("01:02:03", DateUtils.getDownTime(now - (HOUR + 2 * MINUTE + 3000 + 500)));
        assertEquals("00:00:00", DateUtils.getDownTime(now + HOUR));
    }

    @Test
    public void rangeEndMustNotBeBeforeItsStart() {
        String illegal = RuntimeEnvironment.getApplication().getString(R.string.date_illegal);
        // the same minute passes
        assertTrue(DateUtils.isDateTimeAllow(at("2024-03-05 09:07"), at("2024-03-05 09:07")));
        // the same day of month in a later month passes though its hour is earlier
        assertTrue(DateUtils.isDateTimeAllow(at("2024-01-05 10:00"), at("2024-02-05 09:00")));
        assertNull(ShadowToast.getTextOfLatestToast());

        assertFalse(DateUtils.isDateTimeAllow(at("2024-03-05 09:08"), at("2024-03-05 09:07")));
        assertEquals(illegal, ShadowToast.getTextOfLatestToast());
        assertFalse(DateUtils.isDateAllow(at("2025-01-01 00:00"), at("2024-12-31 00:00")));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void bookingTimeMustLieAhead() {
        assertTrue(DateUtils.compareBigNowTime(DateUtils.getTime(System.currentTimeMillis() + 2 * MINUTE)));
        assertFalse(DateUtils.compareBigNowTime(DateUtils.getTime(System.currentTimeMillis() - 2 * MINUTE)));
        // no limit set
        assertTrue(DateUtils.compareBigNowTime(""));
    }

    @Test
    public void reportRangesStartFromTheBusinessDay() {
        Calendar today = Calendar.getInstance();
        long now = today.getTimeInMillis();

        // the last 7 days, today included as the end
        DateEntity start = new DateEntity();
        DateEntity end = new DateEntity();
        DateUtils.initDate(start, end, 7);
        Calendar weekAgo = (Calendar) today.clone();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        assertEquals(dayOf(today), end.toString());
        assertEquals(dayOf(weekAgo), start.toString());

        // from the latest 08:00 to now
        start = new DateEntity();
        end = new DateEntity();
        DateUtils.initDateTime(start, end);
        assertEquals("08:00", start.getTime());
        assertTrue(start.getTimeLong() <= now && start.getTimeLong() > now - 24 * HOUR);
        assertEquals(dayOf(today), end.toString());
        assertTrue(Math.abs(end.getTimeLong() - now) < 2 * MINUTE);

        // a whole business day: 08:00 to 08:00 the day after
        DateEntity begin = new DateEntity();
        DateEntity close = new DateEntity();
        DateUtils.initDateTime2(begin, close);
        assertEquals(start.getAllString(), begin.getAllString());
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(begin.getTimeLong());
        next.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(DateUtils.getTime(next.getTimeInMillis()), close.getAllString());

        // the picker's day: the business day under way, yesterday before 08:00, else today
        DateEntity day = new DateEntity();
        DateUtils.initDateLast8(day);
        Calendar underWay = Calendar.getInstance();
        if (underWay.get(Calendar.HOUR_OF_DAY) < 8) underWay.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(dayOf(underWay), day.toString());

        // this month, first to last day
        DateEntity first = new DateEntity();
        DateEntity last = new DateEntity();
        DateUtils.initDateMonthTop(first);
        DateUtils.initDateMonthBottom(last);
        assertEquals(1, first.getDay());
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), last.getDay());
        assertEquals(first.getMonth(), last.getMonth());
    }

    private static DateEntity at(String text) {
        DateEntity d = new DateEntity();
        DateUtils.initDate(d, text);
        return d;
    }

    private static String dayOf(Calendar c) {
        return DateUtils.getDate(c.getTimeInMillis());
    }
}
