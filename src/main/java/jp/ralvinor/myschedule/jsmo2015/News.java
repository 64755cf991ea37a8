package jp.ralvinor.myschedule.jsmo2015;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Fetches a tab-separated news feed and keeps the items that are currently visible. It then
 * answers questions about them.
 */
public class News {
	private static final String DATE_PATTERN = "yyyy/MM/dd HH:mm:ss";
	private List<New> news_ = new ArrayList<New>();
	@SuppressWarnings("unused")
	private Context Context_ = null;

	/**
	 * Throws on a non-200 status or a network failure. Items are appended to news_, so repeated
	 * calls add to the same list.
	 */
	public void getNews(String newsUrl) throws Exception {
		// ニュースのURL
		HttpGet newsHttpMethod = new HttpGet(newsUrl);

		// 通信オブジェクトのセットアップ
		DefaultHttpClient newsHttpClient = new DefaultHttpClient();
		HttpParams newsParams = newsHttpClient.getParams();
		// Both the connect timeout and the read timeout are 10 seconds.
		HttpConnectionParams.setConnectionTimeout(newsParams, 10000 );
		HttpConnectionParams.setSoTimeout(newsParams, 10000 );

		// HTTPヘッダの設定
		newsHttpMethod.setHeader( "Connection", "Keep-Alive" );
		// HTTP通信の実行
		HttpResponse newsResponse = newsHttpClient.execute(newsHttpMethod);

		// ステータスコードを取得
		int statusCode = newsResponse.getStatusLine().getStatusCode();

		// ステータスコードで処理きりわけ
		if( statusCode != 200 ){
			String errText = "";
			// ステータスコードが 200 以外のときはエラー
			throw new Exception( errText );
		}

		String entityString = EntityUtils.toString(newsResponse.getEntity(),"UTF-8");

		String[] news = entityString.split("\n");

		for(int i = 0 ; i < news.length ; i++){
			String[] contents = news[i].split("\t");

			// Lines with fewer than nine fields are skipped, and extra fields are ignored. A
			// non-numeric id or flag throws NumberFormatException, which ends the call but keeps
			// the items already added.
			if(contents.length > 8){
				New mNew = new New(
						Integer.valueOf(contents[0]),
						contents[1],
						Integer.valueOf(contents[2]),
						contents[3],
						contents[4],
						contents[5],
						contents[6],
						contents[7],
						contents[8]);

				// An item is kept only once its date has passed and while its drop date has not.
				if(!isDroped(mNew) && !isNotYet(mNew)){
					news_.add(mNew);
				}
			}
		}
	}

	public List<New> getList(){
		return news_;
	}

	/**
	 * An unparseable date returns false, so the item is treated as already started and is kept.
	 * Dates are parsed in the device's default time zone.
	 */
	private boolean isNotYet(New mNew){
		boolean result = false;

		Date nowDate = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
		Date contentDate = null;
		try {
			contentDate = sdf.parse(mNew.getDate());
		} catch (ParseException e) {
			Log.w("MySchedule", e.getMessage());
			return result;
		}

		if(nowDate.before(contentDate)){
			result = true;
		}

		return result;
	}

	/**
	 * An empty drop date means the item is never dropped. An unparseable one is treated the same
	 * way.
	 */
	private boolean isDroped(New mNew){
		boolean result = false;

		if(mNew.getDropdate().equals("")){
			return result;
		}

		Date nowDate = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
		Date dropdate = null;
		try {
			dropdate = sdf.parse(mNew.getDropdate());
		} catch (ParseException e) {
			Log.w("MySchedule", e.getMessage());
			return result;
		}

		if(nowDate.after(dropdate)){
			result = true;
		}

		return result;
	}

	public boolean hasImportant(){
		boolean result = false;
		for(New mNew : news_){
			if(mNew.isImportant()){
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean hasNotImportant(){
		boolean result = false;
		for(New mNew : news_){
			if(!mNew.isImportant()){
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * An item is unread when no trn_news_read row matches both its id and its update string, so a
	 * changed update string makes it unread again. Items with a future or unparseable date are
	 * skipped. The method returns at the first unread item.
	 */
	public boolean hasNotRead(SQLiteDatabase mDB){
		boolean result = false;
		Date contentDate = null;
		Date nowDate = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
		for(New mNew : news_){
			try {
				contentDate = sdf.parse(mNew.getDate());
			} catch (ParseException e) {
				Log.w("MySchedule", e.getMessage());
				continue;
			}

			if(nowDate.before(contentDate)){
				continue;
			}
			Cursor cursor = mDB.query(
					"trn_news_read",
					new String[] {
							"pk_trn_news_read"},
					"pk_trn_news_read" + " = ?" +
					" AND " + "last_modified" + " = ?",
					new String[] {
							String.valueOf(mNew.getId()),
							mNew.getUpdate()
							},
					null,
					null,
					null);

			if(cursor.getCount() == 0){
				result = true;
				cursor.close();
				return result;
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Counts unread items using the same rule and the same skips as hasNotRead.
	 */
	public int getNotRead(SQLiteDatabase mDB){
		int result = 0;
		Date contentDate = null;
		Date nowDate = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
		for(New mNew : news_){
			try {
				contentDate = sdf.parse(mNew.getDate());
			} catch (ParseException e) {
				Log.w("MySchedule", e.getMessage());
				continue;
			}

			if(nowDate.before(contentDate)){
				continue;
			}
			Cursor cursor = mDB.query(
					"trn_news_read",
					new String[] {
							"pk_trn_news_read"},
					"pk_trn_news_read" + " = ?" +
					" AND " + "last_modified" + " = ?",
					new String[] {
							String.valueOf(mNew.getId()),
							mNew.getUpdate()
							},
					null,
					null,
					null);

			if(cursor.getCount() == 0){
				result++;
			}
			cursor.close();
		}
		return result;
	}
}
