/*
 * A WebView that turns short taps into lookups in a rectangle table in the local database and
 * opens a screen for the hit region. onTouchEvent records the down point, and on an up within 10
 * pixels of it on both axes converts it to page coordinates and calls touchedAction. touchedAction
 * queries mst_kaijo_zahyo for zumenId_ and picks the next activity by the host activity's type,
 * the returned number and nextIsZumen_.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchableWebView extends WebView {
	private static final float RATE = 1;

	private int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
	
	private boolean isKaijoList_ = false;
	
	private Activity activity_;
	
	private int zumenId_;

	private boolean isMoving_ = false;

	private boolean nextIsZumen_ = false;
	
	public TouchableWebView(Context context, int zumenId, boolean nextIsZumen) {
		super(context);
		// The context must be an Activity; any other context fails this cast.
		activity_ = (Activity) context;
		zumenId_ = zumenId;
		nextIsZumen_ = nextIsZumen;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN) {
			x1 = (int) event.getX();
			y1 = (int) event.getY();

		} else if (action == MotionEvent.ACTION_UP) {
			x2 = (int) event.getX();
			y2 = (int) event.getY();

			// Treat as a tap only when the pointer barely moved
			if (Math.abs(x1 - x2) < 10 && Math.abs(y1 - y2) < 10) {
				int x, y;
				if (zumenId_ == 0) {
					// Uses the down point: scroll offset added, then divided by scale. For example
					// x1 100, scrollX 200 and scale 2 give 150.
					x = (int) ((x1 + getScrollX()) / getScale() * RATE);
					y = (int) ((y1 + getScrollY()) / getScale() * RATE);
					
				} else {
					x = (int) ((x1 + getScrollX()) / getScale() * RATE);
					y = (int) ((y1 + getScrollY()) / getScale() * RATE);
				}
				
				touchedAction(x, y);
			}

		} else if (isKaijoList_ && action == MotionEvent.ACTION_MOVE) {
			// In list mode, move events are not passed to the WebView, so dragging does not scroll
			// it.
			return false;
		}

		return super.onTouchEvent(event);
	}

	protected void touchedAction(int x, int y) {
		String sx = Integer.toString(x);
		String sy = Integer.toString(y);
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(activity_);
		SQLiteDatabase mDB = helper.getReadableDatabase();

		// Bounds are inclusive, and only the first matching row is used.
		Cursor cursor = mDB.query("mst_kaijo_zahyo", new String[]{"fk_mst_kaijo"}, "zumen_no=? AND x1<=? AND ?<=x2 AND y1<=? AND ?<=y2",  new String[]{Integer.toString(zumenId_), sx, sx, sy, sy}, null, null, null);

		Intent intent;
		int kaijoNo = 0;
		if (cursor.moveToNext()) {
			setMoving(true);
			kaijoNo = cursor.getInt(0);
			if (activity_ instanceof KaijoListActivity) {
				// Inside KaijoListActivity, kaijoNo is sent as a String extra but zumenId as an
				// int extra.
				if(kaijoNo == 4){
					intent = new Intent(activity_, KaijoKaisaiSessionListActivity.class);
					intent.putExtra("kaijoNo", "19");
				}else{
					intent = new Intent(activity_, KaijoKaisaiSessionImageActivity.class);
					intent.putExtra("zumenId", kaijoNo);
				}
				activity_.startActivity(intent);
			} else if (kaijoNo >= 101) {
				intent = new Intent(activity_, TenjiHallActivity.class);
				intent.putExtra("tenjiArea", Integer.toString(kaijoNo));
				activity_.startActivity(intent);
			} else {
				if (nextIsZumen_) {
					intent = new Intent(activity_, KaijoKaisaiSessionImageActivity.class);
					intent.putExtra("zumenId", kaijoNo);
					activity_.startActivity(intent);
				} else {
					intent = new Intent(activity_, KaijoKaisaiSessionListActivity.class);
					intent.putExtra("kaijoNo", Integer.toString(kaijoNo));
					activity_.startActivity(intent);
				}
			}
		}
		
		cursor.close();
		mDB.close();
	}

	public void setKaijoList(boolean isKaijoList) {
		isKaijoList_ = isKaijoList; 
	}
	public boolean isMoving() {
		return isMoving_;
	}

	public void setMoving(boolean isMoving) {
		this.isMoving_ = isMoving;
	}
}
