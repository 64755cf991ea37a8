/*
 * Lets the user create or edit one personal schedule entry. It writes that entry to the device
 * calendar through StdCalendar and, when the entry falls on a known exhibition day, to the
 * trn_personal_schedule table. onCreate picks new or edit mode from the recordId extra. It then
 * loads defaults from mst_nittei (new) or from the stored row plus its calendar event (edit),
 * fills the form and wires the buttons. The fields title_ to alertTime_ are shared state: onCreate
 * fills them, the picker listeners change start_ and end_, and saveEvent reads them back.
 * saveEvent then hands db_, stdCal_, nitteiId_ and inRange_ to continueSaveEvent, sometimes only
 * after a confirmation dialog.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * イベント追加・編集画面
 */
public class InputEventActivity extends Activity {
	/**
	 * Calendar event id of the edited entry. It is set only in edit mode and is read by
	 * continueDeleteEvent, whose button exists only in edit mode.
	 */
	private long eventId_;
	/**
	 * Primary key of the trn_personal_schedule row being edited. 0 means a new entry, and
	 * Bundle.getInt also yields 0 when the extra is absent.
	 */
	private int recordId_;
	private String title_;

	private String description_;
	private String eventLocation_;
	private Calendar start_;
	private Calendar end_;
	/**
	 * Alert value taken from ALERT_TIMES. 0 means no alert, which continueSaveEvent turns into
	 * alert_ = 0.
	 */
	private int alertTime_;

	/**
	 * Writable database opened by saveEvent and closed either there or at the end of
	 * continueSaveEvent.
	 */
	private SQLiteDatabase db_;
	private StdCalendar stdCal_;
	/**
	 * One-element array that inRange fills as an out parameter with the matching mst_nittei key.
	 */
	private int[] nitteiId_;
	/**
	 * Result of inRange for the last save. It decides whether continueSaveEvent writes, deletes or
	 * leaves the table row.
	 */
	private boolean inRange_; // 開始日時の範囲がnittei表の範囲内か否か
	/**
	 * Exhibitor key from the extras. A value above 0 links the saved row to an exhibitor and
	 * triggers the bookmark refresh.
	 */
	private int pkTrnExhibitor_;

	/**
	 * Parallel arrays loaded on each onCreate: ALERT_TIMES_NAME[i] is the spinner label for the
	 * value ALERT_TIMES[i].
	 */
	private static String[] ALERT_TIMES_NAME = null;
	private static int[] ALERT_TIMES = null;
	/**
	 * Selects whether setDate and setTime edit start_ (START) or end_ (any other value).
	 */
	private static final int START = 1;
	private static final int END = 2;

	/**
	 * MONTH is zero-based, hence the +1. For example, 5 January 2015 becomes "2015/01/05".
	 */
	private String getDateString(Calendar cal) {
		return String.format("%04d/%02d/%02d",
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 24-hour clock with zero padding, so 8:05 in the morning becomes "08:05".
	 */
	private String getTimeString(Calendar cal) {
		return String.format("%02d:%02d",
				cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE));
	}

	/**
	 * Opens a date picker seeded with the current start_ or end_. The listener changes only year,
	 * month and day, so the time of day is kept. It then refreshes the matching button text. The
	 * start/end order is not checked here; saveEvent checks it.
	 */
	private void setDate(final int type) {
		OnDateSetListener listener;
		int year;
		int month;
		int dayOfMonth;

		if (type == START) {
			listener = new OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					start_.set(Calendar.YEAR, year);
					start_.set(Calendar.MONTH, monthOfYear);
					start_.set(Calendar.DAY_OF_MONTH, dayOfMonth);

					Button dateView = (Button)findViewById(R.id.start_date);
					String dateText = getDateString(start_);
					dateView.setText(dateText);
				}
			};

			year = start_.get(Calendar.YEAR);
			month = start_.get(Calendar.MONTH);
			dayOfMonth = start_.get(Calendar.DAY_OF_MONTH);
		} else {
			listener = new OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					end_.set(Calendar.YEAR, year);
					end_.set(Calendar.MONTH, monthOfYear);
					end_.set(Calendar.DAY_OF_MONTH, dayOfMonth);

					Button dateView = (Button)findViewById(R.id.end_date);
					String dateText = getDateString(end_);
					dateView.setText(dateText);
				}
			};

			year = end_.get(Calendar.YEAR);
			month = end_.get(Calendar.MONTH);
			dayOfMonth = end_.get(Calendar.DAY_OF_MONTH);
		}

		DatePickerDialog datePickerDialog =
				new DatePickerDialog(this, listener, year, month, dayOfMonth);
		datePickerDialog.show();
	}

	/**
	 * Same pattern as setDate for hour and minute. The final true asks the dialog for a 24-hour
	 * view.
	 */
	private void setTime(final int type) {
		OnTimeSetListener listener;
		int hour;
		int minute;

		if (type == START) {
			listener = new OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {
					start_.set(Calendar.HOUR_OF_DAY, hourOfDay);
					start_.set(Calendar.MINUTE, minute);

					Button timeView = (Button)findViewById(R.id.start_time);
					String timeText = getTimeString(start_);
					timeView.setText(timeText);
				}
			};

			hour = start_.get(Calendar.HOUR_OF_DAY);
			minute = start_.get(Calendar.MINUTE);
		} else {
			listener = new OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {
					end_.set(Calendar.HOUR_OF_DAY, hourOfDay);
					end_.set(Calendar.MINUTE, minute);

					Button timeView = (Button)findViewById(R.id.end_time);
					String timeText = getTimeString(end_);
					timeView.setText(timeText);
				}
			};

			hour = end_.get(Calendar.HOUR_OF_DAY);
			minute = end_.get(Calendar.MINUTE);
		}

		TimePickerDialog timePickerDialog =
				new TimePickerDialog(this, listener, hour, minute, true);
		timePickerDialog.show();
	}

	/**
	 * キーボード消す
	 */
	private void hideKeyboard(View v) {
		//キーボード消す
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Uses the window token of the clicked view so the soft keyboard from the text fields is
		// closed before a dialog or finish.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * setContentView must come first because initText and everything after it look views up by id.
	 * The language is set before initText and the array loads, since all of them resolve their ids
	 * through ResourceConverter.convertId.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputevent);

		// 言語関連初期化
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());
		initText();

		// リソースから配列を取得
		ALERT_TIMES_NAME = getResources().getStringArray(
				ResourceConverter.convertId(R.array.ja_alertTimesName));
		ALERT_TIMES = getResources().getIntArray(
				ResourceConverter.convertId(R.array.ja_alertTimes));

		// Extras are required here. A missing recordId reads as 0 and opens the screen in
		// new-entry mode.
		Bundle extras = getIntent().getExtras();
		int nitteiId = extras.getInt("nitteiId");
		recordId_ = extras.getInt("recordId");
		String scheduleTitle = extras.getString("scheduleTitle");
		String scheduleLocation = extras.getString("scheduleLocation");
		pkTrnExhibitor_ = extras.getInt("pkTrnExhibitor");

		TextView textView = (TextView)findViewById(R.id.inputEventTitle);
		// New entry: the heading and title depend on whether a schedule title was passed in, which
		// marks an exhibition schedule.
		if (recordId_ == 0) {
			// 新規追加の場合
			if (scheduleTitle != null && !"".equals(scheduleTitle)) {
				// 画面上のタイトルを「展示会スケジュール追加」にする
				textView.setText(getString(
						ResourceConverter.convertId(R.string.ja_addTenjiSchedule)));
				title_ = scheduleTitle;
			} else {
				// 画面上のタイトルを「スケジュール追加」にする
				textView.setText(getString(
						ResourceConverter.convertId(R.string.ja_addEventSchedule)));
				title_ = "";
			}

			// Reads the internal date of the given nittei day. It serves as the base date for the
			// default start and end.
			SQLiteDatabase db = new MySQLiteOpenHelper(getApplicationContext()).getReadableDatabase();
			String[] columns = {
					"kaisaibi_naibu",
			};
			Cursor cursor = db.query("mst_nittei", columns, "pk_mst_nittei=?", new String[] {Integer.toString(nitteiId)},
					null,
					null,
					null);
			cursor.moveToNext();
			String eventDate = cursor.getString(0);
			cursor.close();
			db.close();

			if (scheduleLocation != null && !"".equals(scheduleLocation)) {
				eventLocation_ = scheduleLocation;
			} else {
				eventLocation_ = "";
			}
			description_ = "";
			// New entries default to 8:00–9:00 on that day. The date string and time are joined
			// and parsed by Common.stringToCalendar.
			start_ = Common.stringToCalendar(String.format("%s 8:00", eventDate));
			end_ = Common.stringToCalendar(String.format("%s 9:00", eventDate));
			alertTime_ = 0; // アラートなし
		} else {
			// スケジュール更新の場合
			textView.setText(getString(
					ResourceConverter.convertId(R.string.ja_editSchedule)));

			SQLiteDatabase db = new MySQLiteOpenHelper(getApplicationContext()).getReadableDatabase();
			// Joins the row to its day so the stored event id, title and full start date-time can
			// be checked against the calendar.
			String sql = "SELECT eventid, title, kaisaibi_naibu, start_time FROM trn_personal_schedule INNER JOIN mst_nittei ON fk_mst_nittei=pk_mst_nittei WHERE pk_trn_personal_schedule=?";
			Cursor cursor = db.rawQuery(sql, new String[] {Integer.toString(recordId_)});
			cursor.moveToNext();
			String wEventId = cursor.getString(0);
			String wTitle = cursor.getString(1);
			String eventDate = cursor.getString(2);
			String startTime = cursor.getString(3);
			cursor.close();
			db.close();

			// イベントIDをキーにしてカレンダーデータを読み込む
			eventId_ = Long.parseLong(wEventId);
			StdCalendar stdCal = new StdCalendar(this);
			MyCalendarEvent calEvent = new MyCalendarEvent();
			Calendar wCalendar = Common.stringToCalendar(String.format("%s %s", eventDate, startTime));
			// Edit only proceeds when the calendar event still exists and its title and start
			// instant equal what was stored. Otherwise an error dialog finishes the activity, and
			// the return skips all form setup.
			if (stdCal.get(eventId_, calEvent) <= 0 || !calEvent.title_.equals(wTitle) ||
					calEvent.dtstart_.compareTo(wCalendar) != 0) {
				// 更新対象のイベントが削除されている場合もしくはタイトル・開始日時が異なる場合
				Common.showDialogAndFinish(
						this,
						getString(ResourceConverter.convertId(R.string.ja_errorTitle)),
						getString(ResourceConverter.convertId(R.string.ja_canNotEditBecauseModifiedCalender))
						);
				return;
			}

			// The form is filled from the calendar event, not the table row, so location,
			// description, end and alert come from the calendar.
			title_ = calEvent.title_;
			eventLocation_ = calEvent.eventLocation_;
			description_ = calEvent.description_;
			start_ = calEvent.dtstart_;
			end_ = calEvent.dtend_;
			alertTime_ = calEvent.alertTime_;
		}

		// Both modes meet here; the fields set above are copied into the form.
		EditText editView = (EditText)findViewById(R.id.title);
		editView.setText(title_);

		editView = (EditText)findViewById(R.id.eventLocation);
		editView.setText(eventLocation_);

		editView = (EditText)findViewById(R.id.description);
		editView.setText(description_);

		Button dateView = (Button)findViewById(R.id.start_date);
		dateView.setText(getDateString(start_));

		dateView = (Button)findViewById(R.id.end_date);
		dateView.setText(getDateString(end_));

		Button timeView = (Button)findViewById(R.id.start_time);
		timeView.setText(getTimeString(start_));
		timeView = (Button)findViewById(R.id.end_time);
		timeView.setText(getTimeString(end_));

		// スピナーの設定
		Spinner spinner = (Spinner)findViewById(R.id.alert_spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// One spinner entry per name, in the same order as ALERT_TIMES, so the selected position
		// indexes ALERT_TIMES directly in saveEvent.
		final int numOfAlertTimes = ALERT_TIMES_NAME.length;
		for (int i = 0; i < numOfAlertTimes; i++) {
			adapter.add(ALERT_TIMES_NAME[i]);
		}
		spinner.setAdapter(adapter);

		// 選択済みのアイテムを設定する
		int selectedPosition = 0;
		// Linear search for the entry whose value equals alertTime_. A new entry has alertTime_ 0,
		// so it selects the item whose value is 0.
		for (; selectedPosition < numOfAlertTimes; selectedPosition++) {
			if (ALERT_TIMES[selectedPosition] == alertTime_) {
				// alertTimeが一致するものを選択済みとする
				break;
			}
		}
		// When no value matches, for example an alert time set outside this app, the third item
		// (index 2) is selected.
		if (selectedPosition >= numOfAlertTimes) {
			// 一致するものが見つからなければ3番目の項目を設定
			selectedPosition = 2;
		}
		spinner.setSelection(selectedPosition);

		// 開始日付変更ボタンの設定
		Button dateButton = (Button)findViewById(R.id.start_date);
		dateButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				setDate(START);
			}
		});

		// 終了日付変更ボタンの設定
		dateButton = (Button)findViewById(R.id.end_date);
		dateButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				setDate(END);
			}
		});

		// 開始時刻変更ボタンの設定
		Button timeButton = (Button)findViewById(R.id.start_time);
		timeButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				setTime(START);
			}
		});

		// 終了時刻変更ボタンの設定
		timeButton = (Button)findViewById(R.id.end_time);
		timeButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				setTime(END);
			}
		});

		// 保存ボタン設定
		Button save = (Button)findViewById(R.id.save);
		// The keyboard is hidden before saveEvent because saveEvent may show dialogs.
		save.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				hideKeyboard(v);
				saveEvent();
			}
		});

		// キャンセルボタン設定
		Button cancel = (Button)findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				finish(); // Activity終了、すなわち何もしない
			}
		});

		// スケジュール更新の場合のみ、削除ボタンを設定する
		if (recordId_ != 0) {
			// 削除ボタンの領域に削除ボタン作成、そして削除ボタン有効化
			LinearLayout layout = (LinearLayout)findViewById(R.id.deleteButtonArea);
			Button deleteButton = new Button(getApplicationContext());
			deleteButton.setText(getString(ResourceConverter.convertId(R.string.ja_deleteEvent)));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = 10;
			deleteButton.setLayoutParams(lp);
			deleteButton.setTextColor(Color.WHITE);
			deleteButton.setBackgroundResource(ResourceConverter.convertId(R.drawable.shape_button_red));
			layout.addView(deleteButton);

			deleteButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					hideKeyboard(v);
					deleteEvent();
				}
			});
		}
	}

	// 画面上のテキスト初期化
	private void initText() {
		// The int overloads of setText and setHint treat the converted value as a string resource
		// id.
		Button button = (Button)findViewById(R.id.cancel);
		button.setText(ResourceConverter.convertId(R.string.ja_cancel));

		button = (Button)findViewById(R.id.save);
		button.setText(ResourceConverter.convertId(R.string.ja_save));

		TextView textView = (TextView)findViewById(R.id.textTitle);
		textView.setText(ResourceConverter.convertId(R.string.ja_title));

		EditText editText = (EditText)findViewById(R.id.title);
		editText.setHint(ResourceConverter.convertId(R.string.ja_title));

		textView = (TextView)findViewById(R.id.textEventLocation);
		textView.setText(ResourceConverter.convertId(R.string.ja_eventLocation));

		editText = (EditText)findViewById(R.id.eventLocation);
		editText.setHint(ResourceConverter.convertId(R.string.ja_eventLocation));

		textView = (TextView)findViewById(R.id.textStart);
		textView.setText(ResourceConverter.convertId(R.string.ja_start));

		textView = (TextView)findViewById(R.id.textEnd);
		textView.setText(ResourceConverter.convertId(R.string.ja_end));

		textView = (TextView)findViewById(R.id.textAlarm);
		textView.setText(ResourceConverter.convertId(R.string.ja_alarm));

		textView = (TextView)findViewById(R.id.textDescription);
		textView.setText(ResourceConverter.convertId(R.string.ja_description));

		editText = (EditText)findViewById(R.id.description);
		editText.setHint(ResourceConverter.convertId(R.string.ja_description));
	}

	/**
	 * スケジュール日付が展示会の範囲内であれば、nitteiIdに対応するnittei表のインデックスを取得する
	 * @return スケジュール日付が展示会の範囲内か否か。範囲内なら真。
	 */
	private boolean inRange(SQLiteDatabase db, int[] nitteiId) {
		// Encodes the date as yyyymmdd and the time as hhmm. For example, 7 Oct 2015 09:30 gives
		// startDate 20151007 and startTime 930. The date is looked up in mst_nittei as the 8-digit
		// string "20151007".
		int y1 = start_.get(Calendar.YEAR);
		int m1 = start_.get(Calendar.MONTH) + 1;
		int d1 = start_.get(Calendar.DAY_OF_MONTH);
		int h1 = start_.get(Calendar.HOUR_OF_DAY);
		int f1 = start_.get(Calendar.MINUTE);
		int startDate = y1 * 10000 + m1 * 100 + d1;
		int startTime = h1 * 100 + f1;
		int y2 = end_.get(Calendar.YEAR);
		int m2 = end_.get(Calendar.MONTH) + 1;
		int d2 = end_.get(Calendar.DAY_OF_MONTH);
		int h2 = end_.get(Calendar.HOUR_OF_DAY);
		int f2 = end_.get(Calendar.MINUTE);
		int endDate = y2 * 10000 + m2 * 100 + d2;
		int endTime = h2 * 100 + f2;

		Cursor cursor = db.query("mst_nittei",
				new String[] {"pk_mst_nittei"}, "kaisaibi_sort=?",
				new String[] {String.format("%08d", startDate)},
				null,
				null,
				null);
		// nitteiId[0] is written whenever a day matches, even if the time checks below fail. It is
		// only used when the method returns true.
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToNext();
			nitteiId[0] = cursor.getInt(0);
		}
		cursor.close();

		// True only when start and end fall on the same day, that day exists in mst_nittei, and
		// the start is between 08:00 and 19:59 and not after the end. For example, a start at
		// 07:59 gives 759 < 800 and returns false.
		return startDate == endDate &&
				count > 0 &&
				800 <= startTime && startTime <= 1959 && startTime <= endTime;
	}

	/**
	 * Produces the "HH:mm" text stored in the start_time and end_time columns. The edit path in
	 * onCreate parses this column back together with the day date.
	 */
	private String timeToString(Calendar cal) {
		return String.format("%02d:%02d",
				cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE));
	}

	/**
	 * 追加/更新ボタンを押下された場合の処理を実施
	 */
	private void saveEvent() {
		// The form values replace the fields first, so the checks and the later save see what is
		// on screen. Dates and times are already in start_ and end_.
		EditText editView = (EditText)findViewById(R.id.title);
		title_ = editView.getText().toString();

		editView = (EditText)findViewById(R.id.eventLocation);
		eventLocation_ = editView.getText().toString();

		editView = (EditText)findViewById(R.id.description);
		description_ = editView.getText().toString();

		Spinner spinner = (Spinner)findViewById(R.id.alert_spinner);
		alertTime_ = ALERT_TIMES[spinner.getSelectedItemPosition()];

		// 続けて、入力されたタイトルと日時を調べる
		if (title_.length() == 0) {
			Common.showDialog(
					this,
					getString(ResourceConverter.convertId(R.string.ja_errorTitle)),
					getString(ResourceConverter.convertId(R.string.ja_pleaseInputTitle))
					);
		} else if (start_.compareTo(end_) > 0) {
			// 終了日時が、開始日時よりも "小さい" 場合
			Common.showDialog(
					this,
					getString(ResourceConverter.convertId(R.string.ja_canNotSaveTitle)),
					getString(ResourceConverter.convertId(R.string.ja_mustInputLaterThanStartTime))
					);
		} else {
			MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
			// db_ stays open across the confirmation dialog. It is closed on each path: calendar
			// not selected, the "no" button or a cancel of the dialog, or the end of continueSaveEvent.
			db_ = helper.getWritableDatabase();

			// カレンダーが選択済みであることを確認
			stdCal_ = new StdCalendar(this);
			// The calendar target must be chosen in settings before anything is written. If none
			// is chosen, the dialog is shown and db_ is closed.
			if (!stdCal_.calendarSelected(db_)) {
				Common.showDialog(
						this,
						getString(ResourceConverter.convertId(R.string.ja_errorTitle)),
						getString(ResourceConverter.convertId(R.string.ja_SetCalendarSettings))
						);
				db_.close();
			} else {
				// カレンダーが選択済みなら保存処理を続ける
				nitteiId_ = new int[1];
				// The result is kept in inRange_ because continueSaveEvent may run later, from the
				// dialog callback.
				inRange_ = inRange(db_, nitteiId_); // inRange処理
				if (!inRange_) {
					// 日付が範囲外。確認ダイアログを表示し、「はい」の場合だけ処理を続ける
					AlertDialog.Builder ad = new AlertDialog.Builder(this);
					ad.setIcon(android.R.drawable.ic_dialog_info);
					ad.setTitle(getString(ResourceConverter.convertId(R.string.ja_warningTitle)));
					ad.setMessage(getString(ResourceConverter.convertId(R.string.ja_outsideOfPeriod)));
					ad.setPositiveButton(getString(ResourceConverter.convertId(R.string.ja_yes)), // 「はい」ボタン
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							continueSaveEvent();
						}
					});

					ad.setNegativeButton(getString(ResourceConverter.convertId(R.string.ja_noOrCancel)), // 「いいえ」ボタン、もしくはキャンセル
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							db_.close();
						}
					});
					ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							db_.close();
						}
					});
					ad.create();
					ad.show();
				} else {
					// 日付は範囲内
					continueSaveEvent();
				}
			}
		}
	}

	/**
	 * 保存処理を続ける
	 */
	private void continueSaveEvent() {
		// Edit replaces rather than modifies. The old calendar event, found through the row's
		// stored eventid, is deleted before a new one is put.
		if (recordId_ != 0) {
			// 追加ではなく更新の場合、保存対象のスケジュールに対応する、カレンダーイベントを削除する
			Cursor cursor = db_.query("trn_personal_schedule", new String[] {"eventid"}, "pk_trn_personal_schedule=?", new String[]{Integer.toString(recordId_)},
					null,
					null,
					null);
			cursor.moveToNext();
			String eventid = cursor.getString(0);
			cursor.close();

			stdCal_.delete(Long.parseLong(eventid));
		}

		// カレンダーにイベントを登録
		MyCalendarEvent calEvent = new MyCalendarEvent();
		calEvent.title_ = title_;
		calEvent.eventLocation_ = eventLocation_;
		calEvent.description_ = description_;
		calEvent.dtstart_ = start_;
		calEvent.dtend_ = end_;
		// The alert flag follows the chosen time: 0 gives 0 and any other value gives 1.
		calEvent.alert_ = (alertTime_ == 0) ? 0 : 1;
		calEvent.alertTime_ = alertTime_;

		// The id of the new calendar event is stored in the row below, so a later edit or delete
		// can find this event.
		long eventId = stdCal_.put(calEvent);

		// イベントが範囲内の場合、データベースにイベント情報の登録を実施
		if (inRange_) {
			// イベントを登録
			ContentValues values = new ContentValues();
			values.put("fk_mst_nittei", nitteiId_[0]);
			values.put("start_time", timeToString(start_));
			values.put("end_time", timeToString(end_));
			values.put("title", title_);
			values.put("eventid", Long.toString(eventId));
			// With an exhibitor link, the bookmark display is updated and a toast shows the
			// bookmark state, all on db_ before the schedule row is inserted or updated.
			if (pkTrnExhibitor_ > 0) {
				values.put("fk_trn_exhibitor", pkTrnExhibitor_);

				// 展示会ブックマーク表示を更新
				BookmarkOther.updateBookmark(1, pkTrnExhibitor_, db_);

				// ブックマーク画面をリフレッシュ対象として登録
				Common.setRefreshForBookmark(this);

				// ブックマーク済みか否かを調べてトースト表示
				boolean isBookmarked =
						BookmarkOther.isBookmarked(1, pkTrnExhibitor_, db_);
				MyResources.showRegDelToast(getApplicationContext(), isBookmarked);
			}
			// New entries insert a row and edits update the existing row in place with the new
			// event id and times.
			if (recordId_ == 0) {
				db_.insert("trn_personal_schedule", "", values);
			} else {
				db_.update("trn_personal_schedule", values, "pk_trn_personal_schedule=?", new String[]{Integer.toString(recordId_)});
			}
		}

		// An edited entry moved out of range loses its table row but keeps the newly created
		// calendar event.
		if (!inRange_ && recordId_ != 0) {
			// 入力された日時が範囲外で更新の場合、元々の更新対象のスケジュールを削除する
			db_.delete("trn_personal_schedule", "pk_trn_personal_schedule=?", new String[]{Integer.toString(recordId_)});
		}

		// データベースを閉じる
		db_.close();

		// db_ is closed before finish on this path; the dialog callbacks close it on the other
		// paths.
		finish();
	}

	/**
	 * スケジュール削除処理
	 */
	private void deleteEvent() {
		// メッセージ設定
		String alertMessage = getString(ResourceConverter.convertId(R.string.ja_confirmDeletePersonalSchedule));
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase db = helper.getWritableDatabase();
		int wFkTrnExhibitor = BookmarkOther.getFkTrnExhibitorOfSchedule(recordId_, db);
		db.close();
		if (wFkTrnExhibitor > 0) {
			alertMessage = getString(ResourceConverter.convertId(R.string.ja_confirmDeleteTenjiSchedule));
		}

		// コンテキスト変数をfinalに
		final int fkTrnExhibitor = wFkTrnExhibitor;

		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setIcon(android.R.drawable.ic_dialog_info);
		ad.setTitle(getString(ResourceConverter.convertId(R.string.ja_confirmDelete)));
		ad.setMessage(alertMessage);
		ad.setPositiveButton(getString(ResourceConverter.convertId(R.string.ja_yes)), // 「はい」ボタン
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				continueDeleteEvent(fkTrnExhibitor);
			}
		});

		// A no-op listener; choosing "no" just dismisses the dialog and the screen stays open.
		ad.setNegativeButton(getString(ResourceConverter.convertId(R.string.ja_noOrCancel)), // 「いいえ」ボタン、もしくはキャンセル
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// 何もしない
			}
		});
		ad.create();
		ad.show();
	}

	/**
	 * スケジュール削除処理を続ける
	 * @param fkTrnExhibitor スケジュールと関連する展示会のpk
	 */
	private void continueDeleteEvent(int fkTrnExhibitor) {
		// The bookmark updates and the row delete share one connection. The finally block closes
		// it even if one of them throws.
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase db = helper.getWritableDatabase();

		try {
			if (fkTrnExhibitor > 0) {
				// 展示会ブックマーク表示を更新
				BookmarkOther.updateBookmark(1, fkTrnExhibitor, db);

				// ブックマーク画面をリフレッシュ対象として登録
				Common.setRefreshForBookmark(this);

				// ブックマーク済みか否かを調べてトースト表示
				boolean isBookmarked =
						BookmarkOther.isBookmarked(1, fkTrnExhibitor, db);
				MyResources.showRegDelToast(getApplicationContext(), isBookmarked);
			}

			// パーソナルスケジュールを削除
			db.delete("trn_personal_schedule", "pk_trn_personal_schedule=?", new String[]{Integer.toString(recordId_)});
		}
		finally {
			// db is assigned before the try, so this null test does not change which path runs.
			if (db != null) {
				db.close();
			}
		}

		// カレンダーイベントを削除
		StdCalendar stdCal = new StdCalendar(this);
		stdCal.delete(eventId_);

		// 終了
		finish();
	}
}
