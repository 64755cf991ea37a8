/*
 * Reads and writes events in the device calendar through its content provider, limited to
 * calendars the user owns. The constructor chooses provider URI strings by API level, keeps the
 * activity in a static field and loads the owned calendars into the parallel arrays calendarIds_
 * and calendarNames_. calendarSelected has to run before put, because it is the only code here
 * that sets selectedCalendarId_, from the sys_settei setting; without it, events go to calendar id
 * 0. put, get and delete branch on API 14, using the stored URI strings below it and the
 * CalendarContract constants from it upward.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.util.Log;

/**
 * カレンダークラス。<br/>
 * Android標準カレンダーを扱う。<br/>
 *
 */
public class StdCalendar {

	/** カレンダーのID。 */
	public int[] calendarIds_;
	/** カレンダーの名前。 */
	public String[] calendarNames_;
	/** 選択しているカレンダーのID。 */
	private int selectedCalendarId_;
	/** カレンダー関係のContentProvider。 */
	private static String calendarProveName_;
	/** カレンダーイベント関係のContentProvider。 */
	private static String eventsProveName_;
	/** カレンダーリマインダー関係のContentProvider。 */
	private static String reminderProveName_;

	/** アクティビティ。 */
	private static Activity activity_;

	/**
	 * コンストラクタ。<br>
	 * デフォルトのカレンダーアプリで、カレンダー操作は行う。<br>
	 * ★Androidバージョンを振り分けて、カレンダー情報を取得する<br>
	 */
	public StdCalendar(Activity activity) {
		// Static, so each new instance replaces the activity and URIs used by every other
		// instance.
		activity_ = activity;

		// Below API 8 the provider uses the "calendar" authority; from API 8 to 13 the
		// "com.android.calendar" strings are used through the private branch.
		if (Build.VERSION.SDK_INT < 8) {
			// API8未満
			calendarProveName_ = "content://calendar/calendars";
			eventsProveName_ = "content://calendar/events";
			reminderProveName_ = "content://calendar/reminders";
		} else {
			// API8以上
			calendarProveName_ = "content://com.android.calendar/calendars";
			eventsProveName_ = "content://com.android.calendar/events";
			reminderProveName_ = "content://com.android.calendar/reminders";
		}

		getMycalendar();
	}

	/**
	 * APIレベルを判断し、APIで操作するか独自関数で操作するか。
	 */
	private boolean calendarAPIisPrivate() {
		// True below API 14, where CalendarContract is unavailable and the URI strings from the
		// constructor are used instead.
		if (Build.VERSION.SDK_INT < 14) {
			// API14未満はCalendarContractが使えないため、独自のURIで操作する
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 所有者権限のカレンダーの配列を取得する。
	 */
	private void getMycalendar() {
		// Fills the parallel arrays with index i matching id to name, sized from the cursor's row
		// count before reading.
		if (!calendarAPIisPrivate()) {
			// ★API14以上の扱い(Build.VERSION.SDK_INT >= 14)
			// Calendarテーブルの参照用カラムを定義
			String[] projection = {CalendarContract.Calendars._ID,
					CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};
			// 所有者権限のカレンダーを一覧取得
			String selection =  CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + "=?";
			String[] selectionArgs = {
					  CalendarContract.Calendars.CAL_ACCESS_OWNER + ""};
			Cursor cur = activity_.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, selection, selectionArgs, null);
			// カレンダーの配列を作成
			int i = 0;
			calendarIds_ = new int[cur.getCount()];
			calendarNames_ = new String[cur.getCount()];
			while (cur.moveToNext()) {
				calendarIds_[i] = cur.getInt(0);
				calendarNames_[i] = cur.getString(1);
				Log.d("test", String.format("calendar_id=%d, name=%s", calendarIds_[i], calendarNames_[i]));
				i++;
			}
			cur.close();
		} else {
			// ★API14未満の扱い(Build.VERSION.SDK_INT < 14)
			// カレンダー一覧を取得
			String[] projection = {"_id", "name"};
			String selection = "access_level=?";
			String[] selectionArgs = {	CalendarContract.Calendars.CAL_ACCESS_OWNER + ""};
			Uri uri = Uri.parse(calendarProveName_);

			// When the cursor is null or has no rows, calendarIds_ and calendarNames_ stay empty.
			calendarIds_ = new int[0];
			calendarNames_ = new String[0];
			Cursor cur = activity_.getContentResolver().query(uri, projection, selection, selectionArgs, null);

			if (cur != null) {
				// moveToFirst guards the do-while so an empty cursor leaves the empty arrays set
				// just above.
				if (cur.moveToFirst()) {
					calendarIds_ = new int[cur.getCount()];
					calendarNames_ = new String[cur.getCount()];
					int idColumnIndex = cur.getColumnIndex("_id");
					int nameColumnIndex = cur.getColumnIndex("name");
					int i =0;
					do {
						calendarIds_[i] = cur.getInt(idColumnIndex);
						calendarNames_[i] = cur.getString(nameColumnIndex);
						Log.d("test", String.format("calendar_id=%d, name=%s", calendarIds_[i], calendarNames_[i]));
						i++;
					} while (cur.moveToNext());
				}
				cur.close();
			}
		}
	}

	/**
	 * 設定されたカレンダーが取得したカレンダーの中にあるかをチェックする。
	 * @param db DB
	 * @return　カレンダー有無。
	 */
	public boolean calendarSelected(SQLiteDatabase db) {
		// Reads the chosen calendar name from the sys_settei row whose key is 3.
		Cursor cursor = db.query("sys_settei",
									new String[] {"cal_name"},
									"pk_sys_settei=3",
									null,
									null,
									null,
									null);
		cursor.moveToNext();
		String calName = cursor.getString(0);
		cursor.close();

		// An empty name returns false without searching. Otherwise the first calendar with a
		// matching name wins: with names ["Work","Home"] and ids [3,5], "Home" sets
		// selectedCalendarId_ to 5.
		if (calName.length() != 0) {
			for (int i = 0; i < calendarIds_.length; i++) {
				if (calName.equals(calendarNames_[i])){
					selectedCalendarId_ = calendarIds_[i];
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * セッションの情報を登録しに行く。
	 * @param calEvent カレンダーイベントクラス
	 * @return 登録したイベントのID
	 */
	public long put(MyCalendarEvent calEvent) {
		if (calendarAPIisPrivate()) {
			// ★APIレベル14未満の処理
			long eventId;

			ContentResolver cr = activity_.getContentResolver();
			// 登録するカレンダーのイベントの値をセットする
			ContentValues cv = new ContentValues();
			cv.put(Events.CALENDAR_ID, selectedCalendarId_);
			cv.put(Events.TITLE, calEvent.title_);
			cv.put(Events.EVENT_LOCATION, calEvent.eventLocation_);
			cv.put(Events.DESCRIPTION, calEvent.description_);
			// ミリ秒を切り捨て
			cv.put(Events.DTSTART, (calEvent.dtstart_.getTimeInMillis() / 1000L) * 1000L);
			cv.put(Events.DTEND, calEvent.dtend_.getTimeInMillis());
			cv.put(Events.HAS_ALARM, calEvent.alert_);

			Uri uri = cr.insert(Uri.parse(eventsProveName_), cv);
			// The provider returns the new row's URI, whose last path segment is the event id used
			// for the reminder and returned to the caller.
			eventId = Long.parseLong(uri.getLastPathSegment());

			// A reminder row is added only when alert_ is exactly 1, using alertTime_ as the
			// minutes before the event.
			if (calEvent.alert_ == 1) {
				// アラームの登録
				cv.clear();
				cv.put(Reminders.EVENT_ID, eventId);
				cv.put(Reminders.METHOD, Reminders.METHOD_ALERT);
				cv.put(Reminders.MINUTES, calEvent.alertTime_);
				cr.insert(Uri.parse(reminderProveName_), cv);
			}
			return eventId;
		} else {
			// ★APIレベル14以上の処理
			long eventId;

			ContentResolver cr = activity_.getContentResolver();
			// 登録するカレンダーのイベントの値をセットする
			ContentValues cv = new ContentValues();
			cv.put(Events.CALENDAR_ID, selectedCalendarId_);
			cv.put(Events.TITLE, calEvent.title_);
			cv.put(Events.EVENT_LOCATION, calEvent.eventLocation_);
			cv.put(Events.DESCRIPTION, calEvent.description_);
			cv.put(Events.DTSTART, (calEvent.dtstart_.getTimeInMillis() / 1000L) * 1000L);
			cv.put(Events.DTEND, calEvent.dtend_.getTimeInMillis());
			cv.put(Events.HAS_ALARM, calEvent.alert_);
			// Only this branch sets a time zone, and it is always Asia/Tokyo.
			cv.put(Events.EVENT_TIMEZONE, "Asia/Tokyo");

			Uri uri = cr.insert(Events.CONTENT_URI, cv);
			eventId = Long.parseLong(uri.getLastPathSegment());

			if (calEvent.alert_ == 1) {
				// アラームの登録
				cv.clear();
				cv.put(Reminders.EVENT_ID, eventId);
				cv.put(Reminders.METHOD, Reminders.METHOD_ALERT);
				cv.put(Reminders.MINUTES, calEvent.alertTime_);
				cr.insert(Reminders.CONTENT_URI, cv);
			}

			return eventId;
		}

	}

	/**
	 * 指定したIDで、カレンダーイベントを削除する。
	 * @param eventId カレンダーイベントID
	 */
	public void delete(long eventId) {
		boolean rc = calendarAPIisPrivate();
		if (rc) {
			// ★API14未満の処理
			Uri uri = Uri.parse(eventsProveName_);
			// Appends the id as the last path segment, e.g. events/42, so only that event is
			// deleted.
			uri = ContentUris.withAppendedId(uri, eventId);
			activity_.getContentResolver().delete(uri, null, null);
		} else {
			// ★API14以上の処理
			Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId);
			activity_.getContentResolver().delete(uri, null, null);
		}
	}

	/**
	 * 指定したIDのカレンダーイベントを取得する。
	 * @param eventId カレンダーイベントID
	 * @param calEvent 取得した値をセットするカレンダーイベントクラス
	 * @return 取得件数
	 */
	public int get(long eventId, MyCalendarEvent calEvent) {
		// Returns the number of matching event rows; calEvent is filled only when that count is
		// above 0, and the reminder lookup below depends on the alert_ value at that point.
		int cnt = 0;

		if (calendarAPIisPrivate()) {
			// ★API14未満の処理

			Uri uri = Uri.parse(eventsProveName_);
			uri = ContentUris.withAppendedId(uri, eventId);
			Cursor cur = activity_.getContentResolver().query(uri,
					new String[] { "calendar_id", "title", "eventLocation", "description", "dtstart", "dtend", "hasAlarm" },
					null,null,null
			);
			cnt = cur.getCount();
			if (cnt > 0) {
				cur.moveToNext();
				calEvent.title_ = cur.getString(1);
				calEvent.eventLocation_ = cur.getString(2);
				calEvent.description_ = cur.getString(3);
				calEvent.dtstart_.setTimeInMillis(cur.getLong(4));
				calEvent.dtend_.setTimeInMillis(cur.getLong(5));
				calEvent.alert_ = cur.getInt(6);
			}
			cur.close();

			// Takes the minutes of the first reminder row for the event; if there is none, both
			// alert fields are reset to 0 so the event reads as having no alarm.
			if (calEvent.alert_ != 0) {
				uri = Uri.parse(reminderProveName_);
				cur = activity_.getContentResolver().query(uri,
						new String[] { "minutes" },
						"event_id=?",
						new String[] { Long.toString(eventId)},
						null);
				if (cur.moveToNext()) {
					calEvent.alertTime_ = cur.getInt(0);
				} else {
					// アラーム指定ナシと判断
					calEvent.alert_ = 0;
					calEvent.alertTime_ = 0;
				}
				cur.close();
			}
		} else {
			// ★API14以上の処理

			// 指定したeventIDとのカーソルを取得する

			Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId);
			Cursor cur = activity_.getContentResolver().query(uri,
					new String[] { "calendar_id", "title", "eventLocation", "description", "dtstart", "dtend", "hasAlarm" },
					null,null,null
			);
			cnt = cur.getCount();
			if (cnt > 0) {
				cur.moveToNext();
				calEvent.title_ = cur.getString(1);
				calEvent.eventLocation_ = cur.getString(2);
				calEvent.description_ = cur.getString(3);
				calEvent.dtstart_.setTimeInMillis(cur.getLong(4));
				calEvent.dtend_.setTimeInMillis(cur.getLong(5));
				calEvent.alert_ = cur.getInt(6);
				
			}
			cur.close();

			if (calEvent.alert_ != 0) {
				// Reminders.query limits the rows to those of this event id.
				cur = Reminders.query(activity_.getContentResolver(),
						eventId,
						new String[] { "minutes" });
				if (cur.moveToNext()) {
					calEvent.alertTime_ = cur.getInt(0);
				} else {
					// アラーム指定ナシと判断
					calEvent.alert_ = 0;
					calEvent.alertTime_ = 0;
				}
				cur.close();
			}
		}

		return cnt;
	}

	/**
	 * 指定したカレンダー名が存在しているかを返す。
	 * @param calName
	 * @return true:存在、false:存在しない
	 */
	public boolean isCalendarName(String calName) {

		// A null or empty name returns false; otherwise it searches the names loaded by
		// getMycalendar in order.
		if (calName != null && calName.length() != 0) {
			for (String name : calendarNames_) {
				if (calName.equals(name)) { return true; }
			}
		}

		return false;
	}

}
