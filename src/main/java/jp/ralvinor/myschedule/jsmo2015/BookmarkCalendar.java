/*
 * Mirrors session bookmarks as events in the device calendar, one event per session, and records
 * each event id in trn_session_event. addEvent and removeEvent both take an endai id and do
 * nothing when the cal_renkei setting is off. Both resolve the endai's session, and any recorded
 * event, through sessionExistInCalendar. addEvent builds the event from the session, nittei and
 * kaijo rows and writes it through StdCalendar. removeEvent deletes the calendar event only while
 * it still matches the session, then drops the mapping row.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Calendar;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class BookmarkCalendar {
	/**
	 * カレンダー連携の設定を読む
	 */
	private static boolean isRenkei(SQLiteDatabase db) {
		// Reads cal_renkei from the sys_settei row keyed 3; linking is on only when the value is
		// 1. That row must exist, because the cursor is read without checking.
		Cursor cursor = db.query("sys_settei",
									new String[]{"cal_renkei"},
									"pk_sys_settei=3",
									null,
									null,
									null,
									null);
		
		cursor.moveToNext();
		int cal_renkei = cursor.getInt(0);
		cursor.close();
		
		return cal_renkei == 1;
	}
	
	/**
	 * One-element arrays act as output parameters. sessionID[0] is always set, while eventID[0] is
	 * set only when the method returns true.
	 */
	private static boolean sessionExistInCalendar(SQLiteDatabase db,int endaiID,int[] sessionID,long[] eventID) {
		// 演題IDからセッションIDを取得する
		Cursor cursor = db.query("trn_endai",
									new String[]{"fk_trn_session"},
									"pk_trn_endai=?",
									new String[]{Integer.toString(endaiID)},
									null,
									null,
									null);
		
		cursor.moveToNext();
		sessionID[0] = cursor.getInt(0);
		cursor.close();
		
		// セッションがカレンダーに登録済みか
		boolean result = false;
		cursor = db.query("trn_session_event",
							new String[]{"eventid"},
							"fk_trn_session=?",
							new String[]{Integer.toString(sessionID[0])},
							null,
							null,
							null);
		
		if (cursor.getCount() > 0) {
			result = true;
			cursor.moveToNext();
			// Event ids are stored as text, hence the parse. Only the first mapping row for the
			// session is used.
			eventID[0] = Long.parseLong(cursor.getString(0));
		}
		
		cursor.close();
		
		return result;
	}
	
	public static boolean addEvent(int endaiID,SQLiteDatabase db,Activity activity) {
		// カレンダー連携チェック
		if (!isRenkei(db)) {
			// Linking off counts as success, so Bookmark still inserts its rows.
			return true;
		}
		
		// セッションがすでにカレンダーに登録されているか調べる
		int[] sessionID = new int[1];
		long[] eventID = new long[1];
		if (sessionExistInCalendar(db,endaiID,sessionID,eventID)) {
			return true;
		}

		// カレンダーでカレンダーが選択されていなければ警告
		StdCalendar stdCal = new StdCalendar(activity);
		if (!stdCal.calendarSelected(db)) {
			Common.showDialog(activity,
								activity.getString(ResourceConverter.convertId(R.string.ja_canNotBookmark)),
								activity.getString(ResourceConverter.convertId(R.string.ja_canNotBookmarkDetail)));
			// This is the only false result, returned after the dialog has told the user.
			return false;
		}
		
		// セッションの情報を取得する
		Cursor cursor = db.rawQuery("SELECT session_name, kaijo_name, kaisaibi_naibu, start_time, end_time, kyosaisha_name "+
									"FROM trn_session INNER JOIN mst_nittei ON fk_mst_nittei=pk_mst_nittei INNER JOIN mst_kaijo ON fk_mst_kaijo=pk_mst_kaijo "+
									"WHERE pk_trn_session=?",
									new String[]{Integer.toString(sessionID[0])});
		
		cursor.moveToNext();
		
		MyCalendarEvent calEvent = new MyCalendarEvent();
		calEvent.title_ = Common.toPlainText(Common.toSessionNameWithKyosai(activity.getResources(), cursor.getString(0), cursor.getString(5)));
		calEvent.eventLocation_ = cursor.getString(1);
		// Start and end are parsed from "date time" strings that join kaisaibi_naibu with
		// start_time or end_time, so both fall on the same date.
		calEvent.dtstart_ = Common.stringToCalendar(String.format("%s %s", cursor.getString(2), cursor.getString(3)));
		calEvent.dtend_ = Common.stringToCalendar(String.format("%s %s", cursor.getString(2), cursor.getString(4)));
		
		cursor.close();
		
		// カレンダーに記録する
		long eventid = stdCal.put(calEvent);
        
		// セッションとの対応を記録
		ContentValues values = new ContentValues();
		values.put("fk_trn_session", sessionID[0]);
		values.put("eventid", Long.toString(eventid));
		// This mapping row is what sessionExistInCalendar finds next time, so bookmarking another
		// endai of the same session adds no second event.
		db.insert("trn_session_event", "", values);
		Log.d("test", String.format("session=%d,eventid=%d", sessionID[0], eventid));
		
		return true;
	}
	
	public static void removeEvent(int endaiID,SQLiteDatabase db,Activity activity) {
		// カレンダー連携チェック
		if (!isRenkei(db)) {
			return;
		}
		
		// セッションがカレンダーに登録されているか調べる
		int[] sessionID = new int[1];
		long[] eventID = new long[1];
		if (sessionExistInCalendar(db,endaiID,sessionID,eventID)) {
			// イベントを取得する
			StdCalendar stdCal = new StdCalendar(activity);
			MyCalendarEvent calEvent = new MyCalendarEvent();
			if (stdCal.get(eventID[0], calEvent) > 0) {
				// セッションの情報を取得する
				Cursor cursor = db.rawQuery("SELECT session_name, kaisaibi_naibu, start_time, kyosaisha_name "+
											"FROM trn_session INNER JOIN mst_nittei ON fk_mst_nittei=pk_mst_nittei "+
											"WHERE pk_trn_session=?",
											new String[]{Integer.toString(sessionID[0])});
				
				// The calendar event is deleted only if its title and start still equal what
				// addEvent would build now, so an event changed in the calendar is kept. The
				// mapping row below is removed either way.
				cursor.moveToNext();
				String sessionName = Common.toPlainText(Common.toSessionNameWithKyosai(activity.getResources(), cursor.getString(0), cursor.getString(3)));
				Calendar startTime = Common.stringToCalendar(String.format("%s %s", cursor.getString(1), cursor.getString(2)));
				cursor.close();
				
				// 登録されているイベントが登録したイベントと一致するか
				if (sessionName.equals(calEvent.title_) &&
						startTime.compareTo(calEvent.dtstart_) == 0)
				{
					// 対応するカレンダーイベントを削除
					stdCal.delete(eventID[0]);
				}
			}
			
			// セッションとの対応を削除
			db.delete("trn_session_event",
						"fk_trn_session=?",
						new String[]{Integer.toString(sessionID[0])});
		}
	}
}
