/*
 * Static helpers that fill DateEntity year, month, day and sometimes hour and minute from the
 * device clock, optionally shifted by days, months or years. They also check that a start entity
 * is not after an end entity, showing a toast when it is, and convert between millisecond
 * timestamps and date text through SimpleDateFormat. Further helpers format elapsed durations and
 * resize or hide the NumberPicker children of a picker FrameLayout. Each method builds its own
 * Calendar or SimpleDateFormat, so calls share no state. Calendar months are 0-based, so every
 * month read from a Calendar gets 1 added before it is stored.
 */
package com.lanvotor.merchantyouc.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DateEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils {

	/**
	 * Both entities get today's date; their hour and minute are left untouched.
	 */
	public static void initDate(DateEntity startDE, DateEntity endDE){
		initDate(startDE, endDE, 0);
	}
	
	/**
	 * End is set first because the add below mutates the same calendar that start then reads. With
	 * day = 7, start is a week before end, and Calendar rolls across month and year boundaries.
	 */
	public static void initDate(DateEntity startDE, DateEntity endDE, int day){
		Calendar calendar = Calendar.getInstance();
		endDE.setYear(calendar.get(Calendar.YEAR));
		endDE.setMonth(calendar.get(Calendar.MONTH)+1);
		endDE.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		
		calendar.add(Calendar.DAY_OF_MONTH, -day);
		startDE.setYear(calendar.get(Calendar.YEAR));
		startDE.setMonth(calendar.get(Calendar.MONTH)+1);
		startDE.setDay(calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Epoch seconds; integer division drops the milliseconds.
	 */
	public static long getNowTimeSecond() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTimeInMillis()/1000;
	}

	/**
	 * Calendar clamps the day when the target month is shorter: the 31st minus one month lands on
	 * the 30th of a 30-day month.
	 */
	public static void initDateMonthBettween(DateEntity startDE, DateEntity endDE, int month){
		Calendar calendar = Calendar.getInstance();
		endDE.setYear(calendar.get(Calendar.YEAR));
		endDE.setMonth(calendar.get(Calendar.MONTH)+1);
		endDE.setDay(calendar.get(Calendar.DAY_OF_MONTH));

		calendar.add(Calendar.MONTH, -month);
		startDE.setYear(calendar.get(Calendar.YEAR));
		startDE.setMonth(calendar.get(Calendar.MONTH)+1);
		startDE.setDay(calendar.get(Calendar.DAY_OF_MONTH));
	}
	/**
	 * Unlike its siblings, this one sets start to today and end to day days ahead.
	 */
	public static void initDateDayBettween(DateEntity startDE, DateEntity endDE, int day){
		Calendar calendar = Calendar.getInstance();
		startDE.setYear(calendar.get(Calendar.YEAR));
		startDE.setMonth(calendar.get(Calendar.MONTH)+1);
		startDE.setDay(calendar.get(Calendar.DAY_OF_MONTH));

		calendar.add(Calendar.DAY_OF_MONTH, day);
		endDE.setYear(calendar.get(Calendar.YEAR));
		endDE.setMonth(calendar.get(Calendar.MONTH)+1);
		endDE.setDay(calendar.get(Calendar.DAY_OF_MONTH));
	}
	/**
	 * A leap day minus one year clamps to the last day of that month in the target year.
	 */
	public static void initDateYearBettween(DateEntity startDE, DateEntity endDE, int year){
		Calendar calendar = Calendar.getInstance();
		endDE.setYear(calendar.get(Calendar.YEAR));
		endDE.setMonth(calendar.get(Calendar.MONTH)+1);
		endDE.setDay(calendar.get(Calendar.DAY_OF_MONTH));

		calendar.add(Calendar.YEAR, -year);
		startDE.setYear(calendar.get(Calendar.YEAR));
		startDE.setMonth(calendar.get(Calendar.MONTH)+1);
		startDE.setDay(calendar.get(Calendar.DAY_OF_MONTH));
	}
	
	public static void initDateTime(DateEntity endDE){
		initDateTime(endDE, 0);
	}
	
	/**
	 * A positive day moves forward and a negative one moves back; hour and minute are the current
	 * clock time.
	 */
	public static void initDateTime(DateEntity dateEntity, int day){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, day);
		
		dateEntity.setYear(calendar.get(Calendar.YEAR));
		dateEntity.setMonth(calendar.get(Calendar.MONTH)+1);
		dateEntity.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		
		dateEntity.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		dateEntity.setMin(calendar.get(Calendar.MINUTE));
		
	}
	/**
	 * The returned text is whatever DateEntity.toString produces for the date fields alone.
	 */
	public static String getNowData() {
		DateEntity dateEntity = new DateEntity();
		Calendar calendar = Calendar.getInstance();

		dateEntity.setYear(calendar.get(Calendar.YEAR));
		dateEntity.setMonth(calendar.get(Calendar.MONTH)+1);
		dateEntity.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		return dateEntity.toString();
	}

	/**
	 * Builds a range from the most recent 08:00 up to now: at 06:30, start becomes yesterday at
	 * 08:00 and end becomes today at 06:30.
	 */
	public static void initDateTime(DateEntity startDE, DateEntity endDE){
		Calendar calendar = Calendar.getInstance();

		startDE.setHour(8);
		startDE.setMin(0);
		endDE.setYear(calendar.get(Calendar.YEAR));
		endDE.setMonth(calendar.get(Calendar.MONTH)+1);
		endDE.setDay(calendar.get(Calendar.DAY_OF_MONTH));

		endDE.setHour(8);
		endDE.setMin(0);
		// End briefly holds today at 08:00 so it can be compared with the current time. If that is
		// still in the future, the calendar steps back one day. If getAllString yields text
		// getTime cannot parse, getTime returns 0 and no step back happens.
		if(getTime(endDE.getAllString())>calendar.getTimeInMillis()){//起始时间比现在时间大,就用昨天时间
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}

		startDE.setYear(calendar.get(Calendar.YEAR));
		startDE.setMonth(calendar.get(Calendar.MONTH)+1);
		startDE.setDay(calendar.get(Calendar.DAY_OF_MONTH));

		// The one-day step leaves the time of day unchanged, so end gets the current hour and
		// minute.
		endDE.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		endDE.setMin(calendar.get(Calendar.MINUTE));
	}
	/**
	 * Same 08:00 check as initDateTime, but end stays at 08:00 and moves to the day after start,
	 * giving a full 24-hour window.
	 */
	public static void initDateTime2(DateEntity startDE, DateEntity endDE){
		Calendar calendar = Calendar.getInstance();

		startDE.setHour(8);
		startDE.setMin(0);
		endDE.setYear(calendar.get(Calendar.YEAR));
		endDE.setMonth(calendar.get(Calendar.MONTH)+1);
		endDE.setDay(calendar.get(Calendar.DAY_OF_MONTH));

		endDE.setHour(8);
		endDE.setMin(0);
		if(getTime(endDE.getAllString())>calendar.getTimeInMillis()){//起始时间比现在时间大,就用昨天时间
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}

		startDE.setYear(calendar.get(Calendar.YEAR));
		startDE.setMonth(calendar.get(Calendar.MONTH)+1);
		startDE.setDay(calendar.get(Calendar.DAY_OF_MONTH));

		// The advance starts from start's date, not from today. At 06:30 the window runs from
		// yesterday 08:00 to today 08:00; at 09:00 it runs from today 08:00 to tomorrow 08:00.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		endDE.setYear(calendar.get(Calendar.YEAR));
		endDE.setMonth(calendar.get(Calendar.MONTH)+1);
		endDE.setDay(calendar.get(Calendar.DAY_OF_MONTH));

	}

	/**
	 * End is now, including hour and minute. Start is day days earlier and fixed at 08:00.
	 */
	public static void initDateTime(DateEntity startDE, DateEntity endDE, int day){
		Calendar calendar = Calendar.getInstance();
		endDE.setYear(calendar.get(Calendar.YEAR));
		endDE.setMonth(calendar.get(Calendar.MONTH)+1);
		endDE.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		endDE.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		endDE.setMin(calendar.get(Calendar.MINUTE));

		calendar.add(Calendar.DAY_OF_MONTH, -day);
		startDE.setYear(calendar.get(Calendar.YEAR));
		startDE.setMonth(calendar.get(Calendar.MONTH)+1);
		startDE.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		startDE.setHour(8);
		startDE.setMin(0);
	}
	
	/**
	 * Month-based variant of the previous method: end is now and start is month months back at
	 * 08:00, with the same day clamping as initDateMonthBettween.
	 */
	public static void initDateTimeBetweenMonth(DateEntity startDE, DateEntity endDE, int month){
		Calendar calendar = Calendar.getInstance();
		endDE.setYear(calendar.get(Calendar.YEAR));
		endDE.setMonth(calendar.get(Calendar.MONTH)+1);
		endDE.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		endDE.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		endDE.setMin(calendar.get(Calendar.MINUTE));
		
		calendar.add(Calendar.MONTH, -month);
		startDE.setYear(calendar.get(Calendar.YEAR));
		startDE.setMonth(calendar.get(Calendar.MONTH)+1);
		startDE.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		startDE.setHour(8);
		startDE.setMin(0);
	}
	
	public static void initDate(DateEntity dateEntity){
		initDate(dateEntity, 0);
	}
	
	/**
	 * Unlike initDate(start, end, day), this single-entity overload also sets hour and minute.
	 */
	public static void initDate(DateEntity dateEntity, int day){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, day);

		dateEntity.setYear(calendar.get(Calendar.YEAR));
		dateEntity.setMonth(calendar.get(Calendar.MONTH)+1);
		dateEntity.setDay(calendar.get(Calendar.DAY_OF_MONTH));

		dateEntity.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		dateEntity.setMin(calendar.get(Calendar.MINUTE));
	}
	/**
	 * Only year, month and day are set, so any hour and minute already on the entity remain.
	 */
	public static void initDateMonthTop(DateEntity dateEntity){
		Calendar calendar = Calendar.getInstance();
		dateEntity.setYear(calendar.get(Calendar.YEAR));
		dateEntity.setMonth(calendar.get(Calendar.MONTH)+1);
		dateEntity.setDay(1);

	}
	public static void initDateMonthBottom(DateEntity dateEntity){
		Calendar calendar = Calendar.getInstance();
		// getActualMaximum gives the real length of the current month, 28 to 31, and accounts for
		// leap years.
		calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));//本月最后一天

		dateEntity.setYear(calendar.get(Calendar.YEAR));
		dateEntity.setMonth(calendar.get(Calendar.MONTH)+1);
		dateEntity.setDay(calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * The business day under way (08:00 to 08:00): today's date, or yesterday's before 08:00, with
	 * the current hour and minute.
	 */
	public static void initDateLast8(DateEntity dateEntity){
		Calendar calendar = Calendar.getInstance();
		dateEntity.setYear(calendar.get(Calendar.YEAR));
		dateEntity.setMonth(calendar.get(Calendar.MONTH)+1);
		dateEntity.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		dateEntity.setHour(8);
		dateEntity.setMin(0);
		// The entity itself temporarily holds today at 08:00 for the comparison. It is then
		// overwritten with the possibly shifted date and the real current hour and minute.
		if(getTime(dateEntity.getAllString())>calendar.getTimeInMillis()){//起始时间比现在时间大,就用昨天时间
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
		dateEntity.setYear(calendar.get(Calendar.YEAR));
		dateEntity.setMonth(calendar.get(Calendar.MONTH)+1);
		dateEntity.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		dateEntity.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		dateEntity.setMin(calendar.get(Calendar.MINUTE));
	}
	
	
	
	
	/**
	 * Months are added before minutes, and the minutes can roll the date over: at 23:50, minutes =
	 * 20 gives 00:10 on the next day.
	 */
	public static void initDate(DateEntity dateEntity, int month, int minutes){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, month);
		calendar.add(Calendar.MINUTE, minutes);
		dateEntity.setYear(calendar.get(Calendar.YEAR));
		dateEntity.setMonth(calendar.get(Calendar.MONTH)+1);
		dateEntity.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		
		dateEntity.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		dateEntity.setMin(calendar.get(Calendar.MINUTE));
	}

	/**
	 * Round-trips through "yyyy-MM-dd HH:mm" text, so seconds and milliseconds are dropped.
	 */
	public static void initDate(DateEntity dateEntity, long time){
		initDate(dateEntity, getTime(time));
	}
	
	/**
	 * Expects "yyyy-MM-dd HH:mm". Any exception is swallowed, which can leave the entity partly
	 * updated: with a valid date part but a non-numeric hour, the date fields are set and the time
	 * fields are not. Input with no time part fails before any setter runs.
	 */
	public static void initDate(DateEntity dateEntity, String time){
		try {
			// The space becomes a comma so one split separates the date from the time; a comma
			// already in the input also splits there.
			String middle = time.replace(" ", ",");
			String[] dayTime = middle.split(",");
			String[] days = dayTime[0].split("-");
			String[] times = dayTime[1].split(":");
			dateEntity.setYear(Integer.parseInt(days[0]));
			dateEntity.setMonth(Integer.parseInt(days[1]));
			dateEntity.setDay(Integer.parseInt(days[2]));
			
			dateEntity.setHour(Integer.parseInt(times[0]));
			dateEntity.setMin(Integer.parseInt(times[1]));
		} catch (Exception e) {
		}
		
		
	}
	
	/**
	 * There is no try here: a malformed value throws NumberFormatException or
	 * ArrayIndexOutOfBoundsException to the caller. Only the date fields are set.
	 */
	public static void initDate2(DateEntity dateEntity, String time){
		String[] days = time.split("-");
		dateEntity.setYear(Integer.parseInt(days[0]));
		dateEntity.setMonth(Integer.parseInt(days[1]));
		dateEntity.setDay(Integer.parseInt(days[2]));
		
	}
	
	public static long getCurrentTime(){
		Calendar calendar = Calendar.getInstance();
		return calendar.getTimeInMillis();
	}
	
	/**
	 * The date check runs first and shows its own toast. When both toString texts match, the dates
	 * count as equal and hour, then minute, decide. Equal times are allowed.
	 */
	public static boolean isDateTimeAllow(DateEntity dateEntityStart, DateEntity dateEntityEnd){
		if(isDateAllow(dateEntityStart, dateEntityEnd)){
			if(dateEntityStart.toString().equals(dateEntityEnd.toString())){
				if(dateEntityStart.getHour() > dateEntityEnd.getHour()){
					ToastUtils.showToast(R.string.date_illegal);
					return false;
				}else if(dateEntityStart.getHour() == dateEntityEnd.getHour()) {
					if(dateEntityStart.getMin() > dateEntityEnd.getMin()){
						ToastUtils.showToast(R.string.date_illegal);
						return false;
					}
				}
			}
		}else {
			return false;
		}
		return true;
	}
	/**
	 * Empty input counts as later than now. Unparsable text parses to 0, so the result is false.
	 */
	public static boolean compareBigNowTime(String time){
		if(TextUtils.isEmpty(time)){
			return true;
		}
		return getTime(time) > Calendar.getInstance().getTimeInMillis();
	}
	/**
	 * Compares year, then month, then day. Equal dates pass, and each rejection shows the same
	 * toast.
	 */
	public static boolean isDateAllow(DateEntity dateEntityStart, DateEntity dateEntityEnd){
		if(dateEntityStart.getYear() > dateEntityEnd.getYear()){
			ToastUtils.showToast(R.string.date_illegal);
			return false;
		}else if(dateEntityStart.getYear() == dateEntityEnd.getYear()){
			if(dateEntityStart.getMonth() > dateEntityEnd.getMonth()){
				ToastUtils.showToast(R.string.date_illegal);
				return false;
			}else if(dateEntityStart.getMonth() == dateEntityEnd.getMonth()){
				if(dateEntityStart.getDay() > dateEntityEnd.getDay()){
					ToastUtils.showToast(R.string.date_illegal);
					return false;
				}
			}
		}
		return true;
	}
	
	public static void resizePikcer(Context context, FrameLayout tp) {
		List<NumberPicker> npList = findNumberPicker(tp);
		for (NumberPicker np : npList) {
			resizeNumberPicker(context, np);
		}
	}
	
	/**
	 * Only the first NumberPicker found is hidden; nothing happens when none is found.
	 */
	public static void hideYearPikcer(Context context, FrameLayout tp){
		List<NumberPicker> npList = findNumberPicker(tp);
		if(npList.size() != 0){
			NumberPicker np = npList.get(0);
			np.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Acts only when exactly two pickers are found, and disables the second rather than hiding it.
	 */
	public static void hideMinPicker(Context context, FrameLayout tp){
		List<NumberPicker> npList = findNumberPicker(tp);
		if(npList.size() == 2){
			NumberPicker np = npList.get(1);
			np.setEnabled(false);
		}
	}
	
	/**
	 * 得到viewGroup里面的numberpicker组件
	 * 
	 * @param viewGroup
	 * @return
	 */
	private static List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		View child = null;
		if (null != viewGroup) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				child = viewGroup.getChildAt(i);
				if (child instanceof NumberPicker) {
					npList.add((NumberPicker) child);
				} else if (child instanceof LinearLayout) {
					List<NumberPicker> result = findNumberPicker((ViewGroup) child);
					if (result.size() > 0) {
						return result;
					}
				}
			}
		}
		return npList;
	}

	/**
	 * 调整numberpicker大小
	 * 
	 * @param np
	 */
	private static void resizeNumberPicker(Context activity, NumberPicker np) {
		int margin = ScreenUtils.dp2px(activity, 5);
		// Five pickers share the screen width after 25 margins are reserved. If dp2px gives 10 px
		// on a 1080 px screen, each picker gets (1080 - 250) / 5 = 166 px.
		int width = (ScreenUtils.getScreenWidth(activity) - 25*margin) / 5;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.setMargins(margin, 0, margin, 0);
		
		np.setLayoutParams(layoutParams);
	}

	/**
	 * mill
	 */
	public static long getTime(String time){
		// A return of 0 means either empty input or text that does not match "yyyy-MM-dd HH:mm".
		// Parsing uses the default time zone.
		if(TextUtils.isEmpty(time)){
			return 0;
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		try {
			date = formatter.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(date!=null){
			return date.getTime();
		}
		return 0;
	}

	public static String getDate(long time){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(time);
		return formatter.format(date);
	}

	public static String getTime(long time){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(time);
		return formatter.format(date);
	}
	/**
	 * Output includes milliseconds, separated from the seconds by a colon rather than a dot.
	 */
	public static String getTimeSecond(long time){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		Date date = new Date(time);
		return formatter.format(date);
	}

	/**
	 * The string parsers below differ only in pattern. Each returns epoch milliseconds and gives 0
	 * after printing the stack trace when parsing fails.
	 */
	public static long getTimeSecond(String time){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = formatter.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(date!=null){
			return date.getTime();
		}
		return 0;
	}
	public static long getTimeSecond2Date(String time){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = formatter.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(date!=null){
			return date.getTime();
		}
		return 0;
	}
	public static long getTimeSecond2Min(String time){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		try {
			date = formatter.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(date!=null){
			return date.getTime();
		}
		return 0;
	}

	/**
	 * 距离指定时间已过去的时长,格式如 00:50:00
	 * @param time
	 * @return
	 */
	public static String getDownTime(long time){
		long now = Calendar.getInstance().getTimeInMillis();
		long duration = now - time;
		if(duration <= 0){
			return "00:00:00";
		}
		// Example: 3,050,000 ms gives 0 hours, 50 minutes and 50 seconds, so the result is
		// "00:50:50".
		long hour = duration/(1000*60*60);
		long minute = (duration % (1000*60*60))/(1000*60);
		long second = (duration % (1000*60))/(1000);
		StringBuffer durat = new StringBuffer();
		String hourS = hour +"";
		// Only hours of up to two digits are zero-padded: 5 becomes "05", while 120 prints as
		// "120".
		if(hourS.length()<=2){
			hourS = String.format("%02d",hour);
		}

		durat.append(hourS).append(":");
		durat.append(String.format("%02d",minute)).append(":").append(String.format("%02d",second));
		return durat.toString();
	}
	public static String getDuringTime(String start, String end){
		// Text that cannot be parsed counts as 0 ms. An end that is not after start gives an empty
		// string.
		long duration = getTime(end) - getTime(start);
		if(duration <= 0){
			return "";
		}
		long hour = duration/(1000*60*60);
		long minute = (duration % (1000*60*60))/(1000*60);
		StringBuffer durat = new StringBuffer();
		durat.append(hour+"").append("小时");
		// Minutes are appended only when nonzero: 90 minutes gives 1小时30分钟, and 120 minutes gives
		// 2小时.
		if(minute != 0){
			durat.append(minute+"").append("分钟");
		}
		return durat.toString();
	}

}
