/*
 * Shows one memo from the trn_memo SQLite table in an editable field, and lets the user save,
 * delete, mail it or step to neighbouring memos. onCreate reads the intent extras, fills memos_
 * through getMemos, then loads an existing row or prepares an unsaved one, and records the loaded
 * text in defaultText_ so that closing saves only changed text. The pair memoId_ and type_ names
 * the memo on screen: saveMemo, showPrePage and showNextPage rewrite it, and hasPrePage and
 * hasNextPage look it up in memos_. showRegDelToast compares StartRegStatus_ with the stored row
 * to report a registration or deletion.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Semaphore;

import jp.ralvinor.myschedule.dbaccess.Memo;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class MemoActivity extends Activity {

    /**
     * Memo type codes. The type column stores them as decimal strings, and the heading switches
     * compare them through Integer.valueOf(type_).
     */
    public static final int SESSION = 1;
    public static final int ENDAI = 2;
    public static final int KOJIN = 3;
    public static final int EXHIBITOR = 4;
    public static final int PERSON = 5;
    /* 音声入力の利用可否スイッチ */
    private static final boolean IS_MIC = false;

    /**
     * Value written to the name column of a new row. onCreate falls back to title_ when the extra
     * is missing or empty.
     */
    private String noteName_ = "";
    /**
     * Key of the memo on screen, as a string. Null or empty means no row is chosen yet: the arrows
     * stay disabled and saveMemo creates a timestamp key.
     */
    private String memoId_ = "";
    /**
     * Type code as a string. Integer.valueOf in the heading switch throws NumberFormatException
     * when this is empty or not numeric, as it is when the activity starts without extras.
     */
    private String type_ = "";
    /**
     * For a key that has no row yet, the plain-text form of this title seeds the editor above a
     * dashed line.
     */
    private String title_ = "";
    /**
     * Kept as fields because the save handler and showPrePage and showNextPage enable the arrows
     * and re-bind their listeners after onCreate.
     */
    private Button mailBtn_;
    private ImageView trushBtn_;
    private ImageView preBtn_;
    private ImageView nextBtn_;
    /**
     * Navigation list of entries in the form key-hyphen-type. getMemos groups them by type in the
     * order SESSION, ENDAI, PERSON, EXHIBITOR, KOJIN and sorts each group newest first.
     */
    private ArrayList<String> memos_ = new ArrayList<String>();
    private final Semaphore available = new Semaphore(1, true);
    private static final int MAX_AVAILABLE = 1;
    private EditText feeld_;
    /**
     * The editor text as it stood after loading. The close button saves only when the current text
     * differs from it.
     */
    private String defaultText_;
    private DetectableSoftKeyLayout layout;
    private int cursorPosition_ = -1;
    /**
     * Whether the row on screen existed when last checked. Loading an existing memo sets it to
     * true, and a new or unsaved one sets it to false. showRegDelToast compares it with the table.
     */
    private boolean StartRegStatus_ = false;
    /**
     * The layout calls this when the soft keyboard appears or goes away. The footer is hidden
     * while the keyboard is up and shown again when it closes.
     */
    DetectableSoftKeyLayout.OnSoftKeyShownListener listner = new DetectableSoftKeyLayout.OnSoftKeyShownListener() {
        @Override
        public void onSoftKeyShown(boolean isShown) {
            LinearLayout footer = (LinearLayout) findViewById(R.id.footer);

            if (isShown) {
                //フッターを非表示にする
                footer.setVisibility(View.GONE);
            } else {
                // メモIDがない場合は前メモ・次メモボタンを無効にする
                if (memoId_ == null || memoId_.equals("")) {
                    preBtn_.setEnabled(false);
                    preBtn_.setImageResource(ResourceConverter
                            .convertId(R.drawable.btn_prev_gray));
                    nextBtn_.setEnabled(false);
                    nextBtn_.setImageResource(ResourceConverter
                            .convertId(R.drawable.btn_next_gray));
                }
                footer.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Builds the screen and picks one of three start states from the key and the table. It then
     * wires the buttons and sets the arrows from memos_.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ResourceConverter.setLanguageFromPreferences(getApplicationContext());

        // 画面縦固定
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.memo_view);

        // メモで使用するボタンに外国語を反映させる
        Button b = (Button) findViewById(R.id.close);
        b.setText(ResourceConverter.convertId(R.string.ja_close));
        b = (Button) findViewById(R.id.save);
        b.setText(ResourceConverter.convertId(R.string.ja_save));
        b = (Button) findViewById(R.id.memolist);
        b.setText(ResourceConverter.convertId(R.string.ja_memoList));

        layout = (DetectableSoftKeyLayout) findViewById(R.id.detectable_layout);
        layout.setListener(listner);

        // When there are no extras, type_ keeps its empty default and the Integer.valueOf call in
        // the heading switch below fails.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            memoId_ = extras.getString("memoId");
            type_ = extras.getString("type");
            title_ = extras.getString("title");
            noteName_ = extras.getString("noteName");
            // Example: noteName absent and title "Keynote" gives noteName_ "Keynote", which
            // saveMemo stores as the name of a new row.
            if (noteName_ == null || "".equals(noteName_)) {
                noteName_ = title_;
            }
        }

        // Must run before the arrow setup at the end of this method, because hasPrePage and
        // hasNextPage search memos_.
        getMemos();

        TextView memoType = (TextView) findViewById(R.id.memoType);
        final LinearLayout footer = (LinearLayout) findViewById(R.id.footer);
        TextView saveDate = (TextView) findViewById(R.id.savedate);
        feeld_ = (EditText) findViewById(R.id.memo);
        Button closeBtn = (Button) findViewById(R.id.close);
        Button saveBtn = (Button) findViewById(R.id.save);
        Button listBtn = (Button) findViewById(R.id.memolist);
        mailBtn_ = (Button) findViewById(R.id.mail);
        trushBtn_ = (ImageView) findViewById(R.id.trush);
        preBtn_ = (ImageView) findViewById(R.id.pre);
        nextBtn_ = (ImageView) findViewById(R.id.next);

        //画面に配置した部品のフォントサイズを談話設定のフォントサイズに合わせる。
        saveDate.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
        feeld_.setTextSize(MyFontSize.getFontSize(getApplicationContext()));


        // Maps the type code to a heading string. For example, type_ "3" selects the KOJIN
        // heading.
        switch (Integer.valueOf(type_)) {
            case SESSION:
                memoType.setText(ResourceConverter.convertId(R.string.ja_sessionMemo));
                break;
            case ENDAI:
                memoType.setText(ResourceConverter.convertId(R.string.ja_endaiMemo));
                break;
            case KOJIN:
                memoType.setText(ResourceConverter.convertId(R.string.ja_kojinMemo));
                break;
            case EXHIBITOR:
                memoType.setText(ResourceConverter.convertId(R.string.ja_exhibitorMemo));
                break;
            case PERSON:
                memoType.setText(ResourceConverter.convertId(R.string.ja_personMemo));
                break;
            default:
                memoType.setTag(ResourceConverter.convertId(R.string.ja_memo));
                break;
        }
        memoType.setTextSize(14);

        // Each operation in this activity opens its own helper and database. This one is closed
        // once the start state is loaded.
        MySQLiteOpenHelper mHelper = new MySQLiteOpenHelper(getApplicationContext());
        SQLiteDatabase mDB = mHelper.getReadableDatabase();

        int result = 0;
        String datetime;
        String memo;
        // Three start states: a key with no row (the editor is prepared but nothing is stored), a
        // key with a row (an existing memo), and no key (a new memo).
        if (memoId_ != null && !memoId_.equals("")) {
            // A memo is identified by its key together with its type, so every query here filters
            // on both columns.
            String sql = "SELECT COUNT(*) FROM trn_memo WHERE pk_trn_memo = ? AND type = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[] {memoId_, type_});
            cursor.moveToFirst();
            result = cursor.getInt(0);
            cursor.close();
            if (result == 0) {
                // 未登録のメモ
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                // The HH:mm pattern matches the form shown for stored memos, so new and existing
                // memos display the same way.
                String nowStr = sdf.format(new Date());
                saveDate.setText(String.format(
                        getString(ResourceConverter.convertId(R.string.ja_latestUpdate)),
                        nowStr));
                if (title_ != null && !"".equals(title_)) {
                    // Common.toPlainText converts the title before it is shown. The dashed line
                    // follows it, so the user types below the title.
                    feeld_.setText(Common.toPlainText(title_) + "\n------------------\n");

                    // テキストの末尾にカーソルを配置する。
                    CharSequence str = feeld_.getText();
                    feeld_.setSelection(str.length());
                }

                // An unsaved memo starts in typing mode: the keyboard is forced open and the
                // footer is hidden until the keyboard closes.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                footer.setVisibility(View.GONE);

                // No row exists yet. If a save later creates one, showRegDelToast sees the change
                // from false to true.
                StartRegStatus_ = false;
            } else {
                // 既存メモ
                sql = "SELECT last_modified, memo FROM trn_memo WHERE pk_trn_memo = ? AND type = ?";
                cursor = mDB.rawQuery(sql, new String[] {memoId_, type_});
                cursor.moveToFirst();
                // saveMemo stores last_modified as yyyy/MM/dd HH:mm:ss. The first 16 characters
                // drop ":ss" and leave yyyy/MM/dd HH:mm. A stored value shorter than 16 characters
                // would make substring throw.
                datetime = cursor.getString(0).substring(0, 16);
                memo = cursor.getString(1);
                cursor.close();
                saveDate.setText(String.format(getString(ResourceConverter.convertId(R.string.ja_latestUpdate)), datetime));
                feeld_.setText(memo);
                // An existing memo opens for reading: the keyboard is hidden and the footer with
                // its buttons is shown.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                footer.setVisibility(View.VISIBLE);

                StartRegStatus_ = true;
            }
        } else {
            // 「新規追加」ボタンを押下した場合
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            String nowStr = sdf.format(new Date());
            saveDate.setText(String.format(getString(ResourceConverter.convertId(R.string.ja_latestUpdate)), nowStr));
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            footer.setVisibility(View.GONE);
            StartRegStatus_ = false;
        }
        // Closed before the listeners are wired, because every handler opens its own connection.
        mDB.close();
        // Taken after the title and separator were placed in the editor, so that seeded text
        // counts as unchanged. Closing without typing saves nothing.
        defaultText_ = feeld_.getText().toString();


        /* 保存ボタン押下 */
        saveBtn.setOnClickListener(new OnClickListener() {

            // Saves the editor text, hides the keyboard, shows the footer and recomputes the
            // arrows. saveMemo may have just given the memo a key and rebuilt memos_. On an update
            // of an existing row memos_ is not rebuilt, so the memo keeps its position in the
            // list.
            public void onClick(View v) {

                EditText feeld = (EditText) findViewById(R.id.memo);

                // Text that is empty or only whitespace deletes the row instead of storing it.
                // defaultText_ is not updated, so a later close still compares against the text
                // from loading.
                saveMemo(memoId_, type_, feeld.getText().toString(), noteName_);

                InputMethodManager inputMethodManager
                        = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                footer.setVisibility(View.VISIBLE);

                // 前メモ・次メモボタンの制御
                if (hasPrePage()) {
                    preBtn_.setEnabled(true);
                    preBtn_.setImageResource(ResourceConverter
                            .convertId(R.drawable.btn_prev));
                    // On press the image swaps to the tapped version, and any other action
                    // restores it. Returning false leaves the event unconsumed so the click
                    // listener still fires.
                    preBtn_.setOnTouchListener(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch(event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    preBtn_.setImageResource(ResourceConverter
                                            .convertId(R.drawable.btn_prev_tap));
                                    break;
                                default:
                                    preBtn_.setImageResource(ResourceConverter
                                            .convertId(R.drawable.btn_prev));
                                    break;
                            }
                            return false;
                        }
                    });
                    preBtn_.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showPrePage();
                        }
                    });
                } else {
                    preBtn_.setEnabled(false);
                    preBtn_.setImageResource(ResourceConverter
                            .convertId(R.drawable.btn_prev_gray));
                }
                if (hasNextPage()) {
                    nextBtn_.setEnabled(true);
                    nextBtn_.setImageResource(ResourceConverter
                            .convertId(R.drawable.btn_next));
                    nextBtn_.setOnTouchListener(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch(event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    nextBtn_.setImageResource(ResourceConverter
                                            .convertId(R.drawable.btn_next_tap));
                                    break;
                                default:
                                    nextBtn_.setImageResource(ResourceConverter
                                            .convertId(R.drawable.btn_next));
                                    break;
                            }
                            return false;
                        }
                    });
                    nextBtn_.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showNextPage();
                        }
                    });
                } else {
                    nextBtn_.setEnabled(false);
                    nextBtn_.setImageResource(ResourceConverter
                            .convertId(R.drawable.btn_next_gray));
                }
            }
        });

        /* 閉じるボタン押下 */
        closeBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Saves only when the text differs from the loaded snapshot, so opening and
                // closing without changes leaves last_modified untouched.
                if (!feeld_.getText().toString().equals(defaultText_)) {
                    saveMemo(memoId_, type_, feeld_.getText().toString(), noteName_);
                }
                // finish leads to onDestroy, which reports whether this close created or removed
                // the row.
                finish();
            }
        });
        //メモ欄押下時はフッターを非表示にする
        feeld_.setOnClickListener(new OnClickListener() {
            // Tapping the editor hides the footer. The keyboard listener shows it again when the
            // keyboard closes.
            public void onClick(View v) {
                LinearLayout footer = (LinearLayout) findViewById(R.id.footer);
                footer.setVisibility(View.GONE);
            }
        });

        /* メモ一覧ボタン押下 */
        listBtn.setOnClickListener(new OnClickListener() {
            // Starts the memo list on top of this screen without finishing it, then reports any
            // registration change since loading. That call updates StartRegStatus_, so onDestroy
            // does not report the same change again.
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(MemoActivity.this, MemoListActivity.class);
                startActivity(intent);
                showRegDelToast();
            }
        });

        /* メール作成ボタン押下 */
        mailBtn_.setOnTouchListener(new OnTouchListener() {

            // Swaps the mail button background while pressed and restores it on any other action.
            // Returning false lets the click listener below run.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((Button) v)
                                .setBackgroundResource(ResourceConverter
                                        .convertId(R.drawable.mail_export_tap));
                        break;
                    default:
                        ((Button) v)
                                .setBackgroundResource(ResourceConverter
                                        .convertId(R.drawable.mail_export));
                        break;
                }
                return false;
            }
        });

        mailBtn_.setOnClickListener(new OnClickListener() {
            // Sends the current editor text through ACTION_SENDTO with a mailto: URI, which
            // targets mail apps. The subject is the memo's first line from makeTitle.
            public void onClick(View v) {
                String memo = feeld_.getText().toString();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                String title = makeTitle(memo);
                // Subjects are capped at 20 characters. For example, a 30-character first line
                // becomes its first 20 characters, and a 12-character line is kept whole.
                if (title.length() > 20) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, title.substring(0, 20));
                } else {
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                }
                intent.putExtra(Intent.EXTRA_TEXT, memo);
                startActivityForResult(intent, 0);
            }
        });

        /* ゴミ箱ボタン押下 */
        trushBtn_.setOnClickListener(new OnClickListener() {
            // Deletion always goes through the confirmation dialog first.
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        // 前メモ・次メモボタンの制御
        if (hasPrePage()) {
            preBtn_.setEnabled(true);
            preBtn_.setImageResource(ResourceConverter
                    .convertId(R.drawable.btn_prev));
            preBtn_.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            preBtn_.setImageResource(ResourceConverter
                                    .convertId(R.drawable.btn_prev_tap));
                            break;
                        default:
                            preBtn_.setImageResource(ResourceConverter
                                    .convertId(R.drawable.btn_prev));
                            break;
                    }
                    return false;
                }
            });
            preBtn_.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPrePage();
                }
            });
        } else {
            preBtn_.setEnabled(false);
            preBtn_.setImageResource(ResourceConverter
                    .convertId(R.drawable.btn_prev_gray));
        }
        if (hasNextPage()) {
            nextBtn_.setEnabled(true);
            nextBtn_.setImageResource(ResourceConverter
                    .convertId(R.drawable.btn_next));
            nextBtn_.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        nextBtn_.setImageResource(ResourceConverter
                                .convertId(R.drawable.btn_next_tap));
                        break;
                    default:
                        nextBtn_.setImageResource(ResourceConverter
                                .convertId(R.drawable.btn_next));
                        break;
                }
                    return false;
                }
            });
            nextBtn_.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showNextPage();
                }
            });
        } else {
            nextBtn_.setEnabled(false);
            nextBtn_.setImageResource(ResourceConverter
                    .convertId(R.drawable.btn_next_gray));
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before the superclass teardown, while the application context is still used to
        // check whether the row now exists.
        showRegDelToast();
        super.onDestroy();
    }

    /**
     * Rebuilds memos_ with one query per type. Each entry is the key, a hyphen and the type code.
     * Example: a type-1 row with key 7 and a type-5 row with key 9 give [7-1, 9-5], because PERSON
     * comes third in the type order. Code that reads entries back splits on the hyphen, so it
     * relies on keys that contain no hyphen.
     */
    private void getMemos() {
        memos_.clear();
        MySQLiteOpenHelper mHelper = new MySQLiteOpenHelper(getApplicationContext());
        SQLiteDatabase mDB = mHelper.getReadableDatabase();

        String[] types = {String.valueOf(SESSION),
                          String.valueOf(ENDAI),
                          String.valueOf(PERSON),
                          String.valueOf(EXHIBITOR),
                          String.valueOf(KOJIN)
        };
        Cursor cursor = null;
        for (String type : types) {
            try {
                String sql = "SELECT pk_trn_memo FROM trn_memo WHERE type = ? ORDER BY last_modified DESC";
                cursor = mDB.rawQuery(sql, new String[] {type});
                while (cursor.moveToNext()) {
                    memos_.add(cursor.getString(0) + "-" + type);
                }
            } finally {
                // The cursor is closed in finally after each type's query, so an exception while
                // reading does not leave it open.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        mDB.close();
    }

    /**
     * メモの削除を確認するダイアログを表示する。
     * 
     */
    private void showDeleteDialog() {
        // Yes calls deleteMemo, which also closes the screen. No only dismisses the dialog and
        // keeps the memo on screen.
        new AlertDialog.Builder(MemoActivity.this)
                .setTitle(getString(ResourceConverter.convertId(R.string.ja_confirmOperationTitle)))
                .setMessage(getString(ResourceConverter.convertId(R.string.ja_confirmOperationDetail)))
                .setPositiveButton(getString(ResourceConverter.convertId(R.string.ja_yes)),
                        new DialogInterface.OnClickListener() {
                    
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMemo();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(ResourceConverter.convertId(R.string.ja_noOrCancel)),
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * メモを削除する。
     * 
     */
    private void deleteMemo() {
        // Without a key nothing is deleted, but the screen still finishes. With a key, onDestroy
        // finds the row gone and reports the deletion.
        if (memoId_ != null && !memoId_.equals("")) {
            MySQLiteOpenHelper mHelper = new MySQLiteOpenHelper(getApplicationContext());
            SQLiteDatabase mDB = mHelper.getReadableDatabase();
            mDB.delete("trn_memo", "pk_trn_memo=? AND type = ?", 
                    new String[]{memoId_, type_});
            mDB.close();
        }
        finish();
    }

    /**
     * メモを保存する。
     *  
     * @param memoId メモID
     * @param type メモの種別
     * @param memo メモ
     * @param name メモの名前
     */
    private void saveMemo(String memoId, String type, String memo, String name) {
        MySQLiteOpenHelper mHelper = new MySQLiteOpenHelper(getApplicationContext());
        SQLiteDatabase mDB = mHelper.getReadableDatabase();
        Cursor cursor;
        long id = 0;

        // メモが空欄の場合は、削除する。
        if (memo.trim().equals("")) {
            mDB.delete("trn_memo", "pk_trn_memo = ? AND type = ?", new String[]{memoId, type});
            getMemos();
        } else {
            // The same clock gives two formats: yyyy/MM/dd HH:mm:ss for last_modified, and digits
            // only, yyyyMMddHHmmss, for a new key.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String nowStr = sdf.format(new Date());
            SimpleDateFormat idSdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // With a key, a count picks between an insert, for a key prepared by the caller but
            // never stored, and an update of the existing row.
            if (memoId != null && !memoId.equals("")) {
                String sql = "SELECT COUNT(*) FROM trn_memo WHERE pk_trn_memo = ? AND type = ?";
                cursor = mDB.rawQuery(sql, new String[] {memoId, type});
                cursor.moveToFirst();
                int count = cursor.getInt(0);
                cursor.close();
                if (count == 0) {
                    ContentValues values = new ContentValues();
                    // The insert keeps the caller's key, records the name, leaves name2 empty, and
                    // then rebuilds memos_ so the new entry can be navigated.
                    values.put("pk_trn_memo", memoId);
                    values.put("type", type);
                    values.put("last_modified", nowStr);
                    values.put("memo", memo);
                    values.put("name", name);
                    values.put("name2", "");
                    mDB.insert("trn_memo", "", values);
                    getMemos();
                } else {
                    // The update changes only the time and the text. name is left as first stored,
                    // and memos_ keeps its order.
                    ContentValues values = new ContentValues();
                    values.put("last_modified", nowStr);
                    values.put("memo", memo);
                    mDB.update("trn_memo", values, "pk_trn_memo = ? AND type = ?", 
                            new String[]{memoId, type});
                }
                // Long.valueOf requires a decimal key. A non-numeric memoId throws
                // NumberFormatException here, after the row has been written.
                id = Long.valueOf(memoId);
            } else {
                // 現在日時をメモIDとして新規登録する
                String nowStrId = idSdf.format(new Date());
                ContentValues values = new ContentValues();
                values.put("pk_trn_memo", nowStrId);
                values.put("type", type);
                values.put("last_modified", nowStr);
                values.put("memo", memo);
                values.put("name", name);
                values.put("name2", "");
                mDB.insert("trn_memo", "", values);
                id = Long.valueOf(nowStrId);

                // Rebuilt after the insert so the arrows computed next by the save handler can
                // find the new entry.
                getMemos();
            }
        }
        mDB.close();
        // After a non-empty save memoId_ holds the id as a decimal string. A memo created without
        // an id therefore keeps the new id for later saves, deletion and navigation.
        if (!memo.trim().equals("")) {
            memoId_ = String.valueOf(id);
        }
    }
    
    /**
     * True only when the current key-type entry is at index 1 or later. indexOf returns -1 when
     * the entry is absent, so a memo that is not in the list gets false.
     */
    private boolean hasPrePage() {
        if (memoId_ != null && !memoId_.equals("")) {
            if (memos_.indexOf(memoId_ + "-" + type_) > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * True when the entry is present and not last. Example: with size 3, index 1 gives 2 > 1 and
     * returns true, and index 2 returns false.
     */
    private boolean hasNextPage() {
        if (memoId_ != null && !memoId_.equals("")) {
            if (memos_.indexOf(memoId_ + "-" + type_) >= 0
                    && memos_.size() - 1 > memos_.indexOf(memoId_ + "-" + type_)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Moves to the entry just before the current one. It is bound only when hasPrePage is true,
     * because from index 0 the get(-1) call would throw.
     */
    private void showPrePage() {
        String value = memos_.get(memos_.indexOf(memoId_ + "-" + type_) - 1);
        // The entry is split at the hyphen into key and type. Both fields are replaced before the
        // query, so later saves and deletes act on the new memo.
        memoId_ = value.split("-")[0];
        type_ = value.split("-")[1];
        MySQLiteOpenHelper mHelper = new MySQLiteOpenHelper(getApplicationContext());
        SQLiteDatabase mDB = mHelper.getReadableDatabase();
        Cursor cursor;
        String memo;
        String datetime;

        String sql = "SELECT memo, last_modified FROM trn_memo WHERE pk_trn_memo = ? AND type = ?";
        cursor = mDB.rawQuery(sql, new String[] {memoId_, type_});
        // The entry came from getMemos, so a row with this key and type is expected. If it has
        // been deleted since, getString fails on the empty cursor.
        cursor.moveToFirst();
        memo = cursor.getString(0);
        datetime = cursor.getString(1);
        cursor.close();
        TextView memoType = (TextView) findViewById(R.id.memoType);
        TextView saveDate = (TextView) findViewById(R.id.savedate);
        EditText feeld = (EditText) findViewById(R.id.memo);
        switch (Integer.valueOf(type_)) {
            case SESSION:
                memoType.setText(ResourceConverter.convertId(R.string.ja_sessionMemo));
                break;
            case ENDAI:
                memoType.setText(ResourceConverter.convertId(R.string.ja_endaiMemo));
                break;
            case KOJIN:
                memoType.setText(ResourceConverter.convertId(R.string.ja_kojinMemo));
                break;
            case EXHIBITOR:
                memoType.setText(ResourceConverter.convertId(R.string.ja_exhibitorMemo));
                break;
            case PERSON:
                memoType.setText(ResourceConverter.convertId(R.string.ja_personMemo));
                break;
            default:
                memoType.setTag(ResourceConverter.convertId(R.string.ja_memo));
                break;
        }
        memoType.setTextSize(14);
        // As in onCreate, the first 16 characters of the stored time are shown, which drops the
        // seconds.
        saveDate.setText(String.format(getString(ResourceConverter.convertId(R.string.ja_latestUpdate)), datetime.substring(0, 16)));
        // Replaces the editor text. Edits made to the previous memo and not yet saved are dropped.
        feeld.setText(memo);
        // The snapshot now follows the memo on screen, so close compares against this memo's
        // stored text.
        defaultText_ = memo;

        // The row was just read from the table, so it counts as existing for showRegDelToast.
        StartRegStatus_ = true;

        // 前メモ・次メモボタンの制御
        if (hasPrePage()) {
            preBtn_.setEnabled(true);
            preBtn_.setImageResource(ResourceConverter
                    .convertId(R.drawable.btn_prev));
            preBtn_.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            preBtn_.setImageResource(ResourceConverter
                                    .convertId(R.drawable.btn_prev_tap));
                            break;
                        default:
                            preBtn_.setImageResource(ResourceConverter
                                    .convertId(R.drawable.btn_prev));
                            break;
                    }
                    return false;
                }
            });
            preBtn_.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPrePage();
                }
            });
        } else {
            preBtn_.setEnabled(false);
            preBtn_.setImageResource(ResourceConverter
                    .convertId(R.drawable.btn_prev_gray));
        }
        if (hasNextPage()) {
            nextBtn_.setEnabled(true);
            nextBtn_.setImageResource(ResourceConverter
                    .convertId(R.drawable.btn_next));
            nextBtn_.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            nextBtn_.setImageResource(ResourceConverter
                                    .convertId(R.drawable.btn_next_tap));
                            break;
                        default:
                            nextBtn_.setImageResource(ResourceConverter
                                    .convertId(R.drawable.btn_next));
                            break;
                    }
                    return false;
                }
            });
            nextBtn_.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showNextPage();
                }
            });
        } else {
            nextBtn_.setEnabled(false);
            nextBtn_.setImageResource(ResourceConverter
                    .convertId(R.drawable.btn_next_gray));
        }

        mDB.close();

        /* メール作成ボタン押下 */
        mailBtn_.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String memo = feeld_.getText().toString();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                String title = makeTitle(memo);
                if (title.length() > 20) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, title.substring(0, 20));
                } else {
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                }
                intent.putExtra(Intent.EXTRA_TEXT, memo);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Moves to the entry just after the current one. It is bound only when hasNextPage is true,
     * because from the last index the +1 would run past the end of memos_. The steps after the
     * index change are the same as in showPrePage.
     */
    private void showNextPage() {
        String value = memos_.get(memos_.indexOf(memoId_ + "-" + type_) + 1);
        memoId_ = value.split("-")[0];
        type_ = value.split("-")[1];
        MySQLiteOpenHelper mHelper = new MySQLiteOpenHelper(getApplicationContext());
        SQLiteDatabase mDB = mHelper.getReadableDatabase();
        Cursor cursor;
        String memo;
        String datetime;

        String sql = "SELECT memo, last_modified FROM trn_memo WHERE pk_trn_memo = ? AND type = ?";
        cursor = mDB.rawQuery(sql, new String[] {memoId_, type_});
        cursor.moveToFirst();
        // The column order here is memo then last_modified, the reverse of the onCreate query, so
        // index 0 is the text.
        memo = cursor.getString(0);
        datetime = cursor.getString(1);
        cursor.close();
        TextView memoType = (TextView) findViewById(R.id.memoType);
        TextView saveDate = (TextView) findViewById(R.id.savedate);
        EditText feeld = (EditText) findViewById(R.id.memo);
        switch (Integer.valueOf(type_)) {
            case SESSION:
                memoType.setText(ResourceConverter.convertId(R.string.ja_sessionMemo));
                break;
            case ENDAI:
                memoType.setText(ResourceConverter.convertId(R.string.ja_endaiMemo));
                break;
            case KOJIN:
                memoType.setText(ResourceConverter.convertId(R.string.ja_kojinMemo));
                break;
            case EXHIBITOR:
                memoType.setText(ResourceConverter.convertId(R.string.ja_exhibitorMemo));
                break;
            case PERSON:
                memoType.setText(ResourceConverter.convertId(R.string.ja_personMemo));
                break;
            default:
                memoType.setTag(ResourceConverter.convertId(R.string.ja_memo));
                break;
        }
        memoType.setTextSize(14);
        saveDate.setText(String.format(getString(ResourceConverter.convertId(R.string.ja_latestUpdate)), datetime.substring(0, 16)));
        feeld.setText(memo);
        // Keeps the close check in line with the memo now shown.
        defaultText_ = memo;

        StartRegStatus_ = true;

        // 前メモ・次メモボタンの制御
        if (hasPrePage()) {
            preBtn_.setEnabled(true);
            preBtn_.setImageResource(ResourceConverter
                    .convertId(R.drawable.btn_prev));
            preBtn_.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            preBtn_.setImageResource(ResourceConverter
                                    .convertId(R.drawable.btn_prev_tap));
                            break;
                        default:
                            preBtn_.setImageResource(ResourceConverter
                                    .convertId(R.drawable.btn_prev));
                            break;
                    }
                    return false;
                }
            });
            preBtn_.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPrePage();
                }
            });
        } else {
            preBtn_.setEnabled(false);
            preBtn_.setImageResource(ResourceConverter
                    .convertId(R.drawable.btn_prev_gray));
        }
        // From the last entry, next becomes disabled and grey, while previous stays enabled.
        if (hasNextPage()) {
            nextBtn_.setEnabled(true);
            nextBtn_.setImageResource(ResourceConverter
                    .convertId(R.drawable.btn_next));
            nextBtn_.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            nextBtn_.setImageResource(ResourceConverter
                                    .convertId(R.drawable.btn_next_tap));
                            break;
                        default:
                            nextBtn_.setImageResource(ResourceConverter
                                    .convertId(R.drawable.btn_next));
                            break;
                    }
                    return false;
                }
            });
            nextBtn_.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showNextPage();
                }
            });
        } else {
            nextBtn_.setEnabled(false);
            nextBtn_.setImageResource(ResourceConverter
                    .convertId(R.drawable.btn_next_gray));
        }

        mDB.close();

        /* メール作成ボタン押下 */
        mailBtn_.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String memo = feeld_.getText().toString();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                String title = makeTitle(memo);
                if (title.length() > 20) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, title.substring(0, 20));
                } else {
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                }
                // The editor text is the mail body unchanged. Only the subject is cut to 20
                // characters.
                intent.putExtra(Intent.EXTRA_TEXT, memo.toString());
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * タイトルを生成する。
     *
     * @param memo 詳細
     * @return メモの1行目（改行がない場合はメモ全体）
     */
    private String makeTitle(String memo) {
        // Trimming first means leading blank lines or spaces do not produce an empty title.
        // Example: "  Lunch\nat noon" gives "Lunch", and "Lunch" with no newline is returned
        // whole.
        memo = memo.trim();
        int breakpoint = memo.indexOf("\n");
        // After trimming, the text cannot start with a newline, so only a positive index marks a
        // real line break.
        if (breakpoint > 0) {
            return memo.substring(0, breakpoint);
        } else {
            return memo;
        }
    }

    /**
     * Reports a change in whether the row exists. Memo.hasMemo gives the current state, and XOR
     * with StartRegStatus_ is true only when they differ: false to true is a registration and true
     * to false a deletion. Without a key nothing is checked.
     */
    private void showRegDelToast() {
        Context context = getApplicationContext();

        if (memoId_ != null && !memoId_.equals("")) {
            boolean endRegStatus = Memo.hasMemo(context, memoId_, type_);
            if (StartRegStatus_ ^ endRegStatus) {
                // The new state is stored before reporting, so a later call (the list button and
                // then onDestroy) does not report the same change twice.
                StartRegStatus_ = endRegStatus;
                MyResources.showRegDelToast(context, endRegStatus);
            }
        }
    }
}
