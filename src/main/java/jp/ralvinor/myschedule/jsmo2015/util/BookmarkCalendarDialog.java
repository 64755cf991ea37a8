/*
 * Asks the user to pick a device calendar for bookmarks when calendar linking is on but the saved
 * calendar name is empty or unknown. A caller first asks shouldShowDialog, which reads the linking
 * setting and name from SysSettei and checks the name against StdCalendar, and then calls
 * showDialog. The finish button saves the chosen calendar's name, turns linking on through
 * SysSettei and hands the chosen ID to the listener. Both public methods create the shared
 * StdCalendar on first use.
 */
package jp.ralvinor.myschedule.jsmo2015.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import jp.ralvinor.myschedule.dbaccess.SysSettei;
import jp.ralvinor.myschedule.dto.IdNameDto;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.StdCalendar;

public class BookmarkCalendarDialog {
	
	/**
	 * Host activity, used as the context for settings, calendar lookup, layout inflation and the
	 * dialog.
	 */
	private Activity Activity_ = null;
	/**
	 * Created by whichever public method runs first and then reused, so the IDs read in the click
	 * handler match the names shown in the list.
	 */
	private StdCalendar Calendar_ = null;
	private DialogInterface.OnClickListener Listener_ = null;
	
	public BookmarkCalendarDialog(Activity activity) {
		Activity_ = activity;
	}
	
	/**
	 * ダイアログを表示すべきかどうか確認する
	 * @return 表示すべき場合true
	 */
	public boolean shouldShowDialog() {
		
		boolean shouldShow = false;
		
		if (Calendar_ == null) {
			// カレンダーが未作成の場合は生成
			Calendar_ = new StdCalendar(Activity_);
		}
		IdNameDto dto = SysSettei.getCalRenkeiAndName(Activity_);
		// Only a linking setting whose ID equals 1 can make the dialog needed; a null setting or
		// any other ID returns false.
		if (dto != null && dto.getId() == 1) {
			// 設定が連携：有の場合
			String calName = dto.getName();
			if (calName == null || calName.length() == 0) {
				// カレンダー設定が空の場合
				shouldShow = true;
			} else {
				// カレンダー設定が空ではない場合
				if (! Calendar_.isCalendarName(calName)) {
					// カレンダーとして存在しない場合
					shouldShow = true;
				}
			}
		}
		
		return shouldShow;
	}
	
	/**
	 * ダイアログ表示
	 */
	public void showDialog() {
		
		if (Calendar_ == null) {
			// カレンダーが未作成の場合は生成
			Calendar_ = new StdCalendar(Activity_);
		}		
		
		View view = Activity_.getLayoutInflater().inflate(
				R.layout.bookmark_calendar_dialog_view, 
				null
		);
		
		// タイトル
		int titleRes = ResourceConverter.convertId(R.string.ja_selectRegisterCalendar);
		TextView titleView = (TextView)view.findViewById(R.id.title);
		titleView.setText(titleRes);
		
		// 決定ボタン
		int finishRes = ResourceConverter.convertId(R.string.ja_nittteihyoFilterSelect);
		final Button finishBtn = (Button)view.findViewById(R.id.finish);
		finishBtn.setText(finishRes);
		
		// カレンダー一覧にデータを設定
		final ArrayAdapter<String> adapter = 
				new ArrayAdapter<String>(
						Activity_, 
						android.R.layout.simple_spinner_dropdown_item
				);
		// Names are added in array order, so a list position also indexes calendarIds_ at the same
		// slot.
		String[] calendarNames_ = Calendar_.calendarNames_;
		for(String name: calendarNames_) {
			adapter.add(name);
		}
		
		// リストにアダプタ設定
		final ListView list = (ListView) view.findViewById(R.id.calendarList);
		list.setAdapter(adapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListView listView = (ListView)parent;
				listView.setItemChecked(position, true);
			}
		});
		list.setItemChecked(0, true);	// 一番最初を選択しておく
		
		// ダイアログ
		AlertDialog.Builder builder = new AlertDialog.Builder(Activity_);
		final AlertDialog dialog = builder.create();

		// 決定ボタンの処理
		finishBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						
						// 選択されたカレンダーのIDを取得
						int position = list.getCheckedItemPosition();
						// Example: checking the third row gives position 2, so the ID read is
						// calendarIds_[2].
						int id = Calendar_.calendarIds_[position];
						setCalendar(id);
						
						if (Listener_ != null) {
							// Listener利用元に処理を渡す
							Listener_.onClick(dialog, id);
						}
					}
				}
		);
		
		//　余白不要のため、0にする。
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}
	
	/**
	 * A null listener is ignored, so any earlier listener stays in place.
	 */
	public void setOnClickListener(DialogInterface.OnClickListener listener) {
		if (listener != null) {
			Listener_ = listener;
		}
	}
	
	/**
	 * カレンダー設定
	 * @param id
	 */
	private void setCalendar(int id) {
		
		if (Calendar_ != null) {
			int length = Calendar_.calendarIds_.length;
			// Scans every ID, and each match stores its name and turns linking on. With duplicate
			// IDs the last match's name is kept, and an ID with no match changes nothing.
			for (int i = 0; i < length; i++) {
				if (id == Calendar_.calendarIds_[i]) {
					SysSettei.setCalRenkei(Activity_, true);
					SysSettei.setCalName(Activity_, Calendar_.calendarNames_[i]);
				}
			}
		}
	}	
	
}
