/*
 * Schedules and cancels a wake-up broadcast to NotificationReceiver ten minutes before a session
 * starts, and records each scheduled session in the trn_alerm table. setAlert and cancelAlert
 * build the same Intent, with a per-session data URI and the sessionId extra, so the PendingIntent
 * made in cancelAlert matches the one passed to AlarmManager. isAlerted only checks the table.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 ***********************************************************************
 * アラート登録設定クラス
 ***********************************************************************
 */
public class Alert {
    /** コンテキスト */
    private Context context_;

    /** AlarmManager */
    private AlarmManager am_;
    
    /**
     * アラート用クラスのコンストラクタ
     * @param context   コンテキスト
     * @param am        AlarmManager
     */
    public Alert(Context context, AlarmManager am) {
        context_    = context;
        am_         = am;
    }

    /**
     * アラート登録状態を返す
     * @param sessionId SessionID
     * @param db        SQLite DB
     * @return アラート登録済: trueを返す
     */
    public static boolean isAlerted(final int sessionId, SQLiteDatabase db) {
        // True when at least one trn_alerm row exists for the session; duplicate rows still count
        // as one alert.
        boolean ret = true;

        String sql      = "SELECT * FROM trn_alerm "
                            + "WHERE fk_trn_session=?";
        Cursor cursor   = db.rawQuery(sql, new String[] { Integer.toString(sessionId) } );

        if (cursor.getCount() > 0) {
            cursor.close();
        } else {
            cursor.close();
            ret = false;
        }

        return ret;
    }
    
    /**
     * アラートを登録する
     * @param sessionId SessionID
     * @param db        SQLite DB
     */
    public void setAlert(final int sessionId, SQLiteDatabase db) {   
        
        /** 開催日、時刻の取得 */

        String sql = "SELECT kaisaibi_naibu, start_time FROM trn_session " +
                "INNER JOIN mst_nittei ON fk_mst_nittei=pk_mst_nittei " +
                "WHERE pk_trn_session=?";
        
        // Expects the session to exist: the first row's date and time are read without checking
        // whether the cursor moved.
        Cursor cursor = db.rawQuery(sql, new String[]{Integer.toString(sessionId)});
        
        cursor.moveToNext();
        
        String startDateStr = String.format("%s %s", cursor.getString(0),cursor.getString(1));
        
        cursor.close();

        Calendar startCal = Calendar.getInstance();
        // The date and time are joined with a space and parsed with this pattern, so a start time
        // of 9:30 gives an alarm at 9:20. If parsing fails, startCal keeps the current time, which
        // the shift puts in the past. No alarm is set in that case, but the table row is still
        // inserted.
        DateFormat formatter = new SimpleDateFormat("yyyy/M/d H:mm");
        
        try {
            startCal.setTime(formatter.parse(startDateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        /* アラート時間を設定（10分前)*/
        startCal.add(Calendar.MINUTE, -10);

        /** アラート時間が現在よりも未来の場合のみAlarmを設定する */
        Calendar nowCal = Calendar.getInstance();
        if (startCal.compareTo(nowCal) >= 0) {
            /** AlarmManagerにアラートを設定する */
            Intent intent = new Intent(context_, NotificationReceiver.class);
            // The session URI makes each session's Intent distinct under Intent.filterEquals,
            // which ignores extras; with the shared request code 0 and flags 0, sessions would
            // otherwise share one PendingIntent.
            intent.setData(Common.makeUri(sessionId));
            intent.putExtra("sessionId", sessionId);
            PendingIntent sender = PendingIntent.getBroadcast(context_, 0, intent, 0);
            am_.set(AlarmManager.RTC_WAKEUP, startCal.getTimeInMillis(), sender);
        }

        /** DBにも設定 */
        ContentValues values = new ContentValues();
        values.put("fk_trn_session",sessionId);
        // The row is inserted even when the alarm time is past, and every call adds another row.
        db.insert("trn_alerm", "", values);
    }
    
    /**
     * アラートを解除する
     * @param sessionId SessionID
     * @param db        SQLite DB
     */
    public void cancelAlert(final int sessionId, SQLiteDatabase db) {
        /** Alarmの登録解除 */
        Intent intent = new Intent(context_, NotificationReceiver.class);
        intent.setData(Common.makeUri(sessionId));
        intent.putExtra("sessionId", sessionId);
        PendingIntent sender = PendingIntent.getBroadcast(context_, 0, intent, 0);
        // The delete below then removes every trn_alerm row for the session, including duplicates.
        am_.cancel(sender);

        /** DBからの削除 */
        db.delete("trn_alerm", "fk_trn_session=?", new String[]{Integer.toString(sessionId)});
    }
}
