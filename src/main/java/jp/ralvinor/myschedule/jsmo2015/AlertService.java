/*
 * Service that re-arms every alert stored in trn_alerm. It joins each stored session to its date
 * and start time and computes the time ten minutes before. It then schedules the same
 * NotificationReceiver broadcast that Alert.setAlert uses, so later cancellation still matches.
 * Finally it closes the database and stops itself.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 ***********************************************************************
 * 登録済みアラームを再登録するサービス
 ***********************************************************************
 */
public class AlertService extends Service {
    /**
     * DBに登録済みのAlarmを再設定する
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        Log.d("MySchedule", "Alert Service started.");

        // All the work runs synchronously in onStart, on the service's main thread.
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(this.getApplicationContext());
        SQLiteDatabase mDB = helper.getReadableDatabase();

        String sql = "SELECT trn_alerm.fk_trn_session, mst_nittei.kaisaibi_naibu, trn_session.start_time " +
                "FROM trn_alerm " +
                "INNER JOIN trn_session ON trn_alerm.fk_trn_session = trn_session.pk_trn_session " +
                "INNER JOIN mst_nittei ON trn_session.fk_mst_nittei = mst_nittei.pk_mst_nittei";
        // Rows whose alarm time has passed are skipped but stay in trn_alerm, so they are read
        // again on every start.
        Cursor cursor = mDB.rawQuery(sql, null);

        /** アラーム再設定 */
        while(cursor.moveToNext()) {
            /** SessionID取得 */
            int sessionId = cursor.getInt(0);

            /** 開催日、時刻の取得 */
            String startDateStr = String.format("%s %s", cursor.getString(1),cursor.getString(2));
            
            /** 時刻設定 */
            Calendar startCal = Calendar.getInstance();
            // Same pattern and ten-minute offset as Alert.setAlert; a parse failure leaves the
            // current time, which the shift puts in the past, so that row is skipped.
            DateFormat formatter = new SimpleDateFormat("yyyy/M/d H:mm");
            try {
                startCal.setTime(formatter.parse(startDateStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            startCal.add(Calendar.MINUTE, -10);

            /** アラート時間が現在よりも未来の場合のみAlarmを設定する */
            Calendar nowCal = Calendar.getInstance();
            if (startCal.compareTo(nowCal) >= 0) {

                /** AlarmManagerにアラートを設定する */
                Intent newIntent = new Intent(this.getApplicationContext(), NotificationReceiver.class);
                // Same data URI, extra, request code and flags as Alert, so this PendingIntent
                // matches the one Alert.cancelAlert builds. Setting it again replaces any alarm
                // already held for that session.
                newIntent.setData(Common.makeUri(sessionId));
                newIntent.putExtra("sessionId", sessionId);

                PendingIntent sender =
                        PendingIntent.getBroadcast(this.getApplicationContext(), 0, newIntent, 0);
                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

                am.set(AlarmManager.RTC_WAKEUP, startCal.getTimeInMillis(), sender);
                Log.d("MySchedule", String.format("Alert set at %s.", formatter.format(startCal.getTime())));
            }
        }
        cursor.close();
        mDB.close();
        Log.d("MySchedule", "Alert Service ended.");

        /** Serviceを終了する */
        this.stopSelf();
    }
    /** onBind */
    @Override
    public IBinder onBind(Intent intent) {
        // Nothing to do.
        return null;
    }
}
