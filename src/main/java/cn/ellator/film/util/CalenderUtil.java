package cn.ellator.film.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The "want to see" reminder of a coming film: an event in the phone's calendar on the film's
 * first day. The event id is kept per film number so the reminder can be taken away again. Where
 * there is no calendar (or no permission) nothing is written.
 */
public class CalenderUtil {

	private static final String PREFS = "film_calendar_events";

	/**
	 * @param firstDate the first day as "yyyyMMdd"
	 */
	public static void WriteFilmEvent(Context context, String filmNo, String title, String description, String firstDate) {
		try {
			long calendarId = firstCalendarId(context.getContentResolver());
			if (calendarId < 0) {
				return;
			}
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
			Calendar start = Calendar.getInstance();
			start.setTime(f.parse(firstDate));
			start.set(Calendar.HOUR_OF_DAY, 10);
			ContentValues values = new ContentValues();
			values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
			values.put(CalendarContract.Events.TITLE, title);
			values.put(CalendarContract.Events.DESCRIPTION, description);
			values.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
			values.put(CalendarContract.Events.DTEND, start.getTimeInMillis() + 60 * 60 * 1000L);
			values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
			if (uri != null) {
				prefs(context).edit().putLong(filmNo, ContentUris.parseId(uri)).commit();
			}
		} catch (ParseException e) {
			// 日期格式不对，不写提醒
		} catch (RuntimeException e) {
			// 没有日历或没有权限
		}
	}

	public static void deleteFilmEvent(Context context, String filmNo) {
		long eventId = prefs(context).getLong(filmNo, -1);
		if (eventId < 0) {
			return;
		}
		try {
			context.getContentResolver().delete(
					ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
		} catch (RuntimeException e) {
			// 没有日历或没有权限
		}
		prefs(context).edit().remove(filmNo).commit();
	}

	private static long firstCalendarId(ContentResolver resolver) {
		Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI,
				new String[] { CalendarContract.Calendars._ID }, null, null, null);
		if (c == null) {
			return -1;
		}
		try {
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
