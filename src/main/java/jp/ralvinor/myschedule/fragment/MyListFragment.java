/*
 * Menu fragment for personal lists: bookmark categories, notes, tags, read-later, recently read
 * and MyAbstracts, with each row showing a stored count. IDS_ is the master order, and the name,
 * icon and count arrays in the three getters are positional twins of it. Each getter keeps only
 * the entries whose key passes isAddList, so the filtered lists stay aligned row by row.
 * startAction repeats the same filter to turn a row position back into a key and opens the
 * matching screen, and counts are read from the database on every resume through the base class.
 */
package jp.ralvinor.myschedule.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

import jp.ralvinor.myschedule.dbaccess.Memo;
import jp.ralvinor.myschedule.dbaccess.ReadStatus;
import jp.ralvinor.myschedule.dbaccess.TagName;
import jp.ralvinor.myschedule.jsmo2015.Bookmark;
import jp.ralvinor.myschedule.jsmo2015.BookmarkListHolderActivity;
import jp.ralvinor.myschedule.jsmo2015.BookmarkOther;
import jp.ralvinor.myschedule.jsmo2015.BookmarkPerson;
import jp.ralvinor.myschedule.jsmo2015.BookmarkShozoku;
import jp.ralvinor.myschedule.jsmo2015.LastReadEndaiListActivity;
import jp.ralvinor.myschedule.jsmo2015.MemoListActivity;
import jp.ralvinor.myschedule.jsmo2015.MyAbstractActivity;
import jp.ralvinor.myschedule.jsmo2015.MySQLiteOpenHelper;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.ReadLaterListActivity;
import jp.ralvinor.myschedule.jsmo2015.TagListActivity;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class MyListFragment extends CountMenuFragment {
    
    /** 講演メモ */
    private final int   MEMO_LIST       = 10;
    /** タグ */
    private final int   TAG_LIST        = 15;
    /** 後で読む */
    private final int   READ_LATER      = 20;
    /** 既読一覧（最新100件） */
    private final int   LAST_100_READ   = 25;
    /** MyAbstracts */
    private final int   MY_ABSTRACT     = 35;
    
    /** リストのキー (0～5 はブックマーク種別) */
    private final int[] IDS_            = {
                                            0,
                                            1,
                                            2,
                                            3,
                                            4,
                                            5,
                                            MEMO_LIST,
                                            TAG_LIST,
                                            READ_LATER,
                                            LAST_100_READ,
                                            MY_ABSTRACT,
                                            };

    /**
     * コンストラクタ.
     */
    public MyListFragment() {
        super();
    }

    /**
     * インスタンス生成メソッド.
     * @return MyListFragment
     */
    public static MyListFragment newInstance() {
        MyListFragment f = new MyListFragment();
        return f;
    }

    /**
     * メニュー名リストを取得する.
     * @return メニュー名リスト
     */
    @Override
    protected List<String> getTextNames() {
        
        // Index-aligned with IDS_; each string resource id is mapped by
        // ResourceConverter.convertId before getString looks it up.
        String[] names = 
            {
            this.getString(ResourceConverter.convertId(R.string.ja_bookmarkHeaderSession)),
            this.getString(ResourceConverter.convertId(R.string.ja_bookmarkHeaderPerson)),
            this.getString(ResourceConverter.convertId(R.string.ja_bookmarkHeaderShozoku)),
            this.getString(ResourceConverter.convertId(R.string.ja_bookmarkHeaderBunya)),
            this.getString(ResourceConverter.convertId(R.string.ja_bookmarkHeaderTenji)),
            this.getString(ResourceConverter.convertId(R.string.ja_bookmarkHeaderShisetu)),
            this.getString(ResourceConverter.convertId(R.string.ja_myListNotesTitle)),
            this.getString(ResourceConverter.convertId(R.string.ja_tagTitle)),
            this.getString(ResourceConverter.convertId(R.string.ja_readLaterTitle)),
            this.getString(ResourceConverter.convertId(R.string.ja_lastReadEndaiTitle)),
            this.getString(ResourceConverter.convertId(R.string.ja_myAbstracts)),
            };
        
        List<String> tempList   = new ArrayList<String>();
        int cnt                 = IDS_.length;

        // Filtering by key rather than by index keeps names[idx] paired with IDS_[idx]. When
        // LANGUAGE_MODE is not 1, keys 1 to 4 are dropped and seven names remain; when it is 1,
        // only keys 3 and 4 are dropped and nine remain.
        for (int idx = 0; idx < cnt; idx++) {
            
            int key = IDS_[idx];
            
            /*  リスト追加の可否 */
            if (isAddList(key)) {
                tempList.add(names[idx]);
            }
        }
        
        return tempList;
    }
    
    /**
     * リストのイメージ・キーのリストを取得する.
     * @return リストのイメージ・キーのリスト
     */
    @Override
    protected List<Integer> getImageResources() {
        // Same index order as IDS_ and the names array, filtered the same way, so each icon lands
        // on the row of its title.
        int[] resources = 
            {
            ResourceConverter.convertId(R.drawable.mylist_program),
            ResourceConverter.convertId(R.drawable.mylist_person),
            ResourceConverter.convertId(R.drawable.mylist_syozoku),
            ResourceConverter.convertId(R.drawable.mylist_bunya),
            ResourceConverter.convertId(R.drawable.mylist_kyosai),
            ResourceConverter.convertId(R.drawable.mylist_aria),
            ResourceConverter.convertId(R.drawable.pop_memo),
            ResourceConverter.convertId(R.drawable.mylist_tag),
            ResourceConverter.convertId(R.drawable.mylist_read_status),
            ResourceConverter.convertId(R.drawable.mylist_recent100),
            ResourceConverter.convertId(R.drawable.mylist_myabstract),
            };
        
        List<Integer> tempList  = new ArrayList<Integer>();
        int cnt                 = IDS_.length;
        
        for (int idx = 0; idx < cnt; idx++) {
            
            int key = IDS_[idx];
            
            /*  リスト追加の可否 */
            if (isAddList(key)) {
                tempList.add(resources[idx]);
            }
        }
        
        return tempList;
    }
    
    /**
     * スモールテキストリストを取得する.
     * @return スモールテキストリスト
     */
    @Override
    protected List<String> getText2Names() {
        
        Context context = getActivity().getApplicationContext();
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = null;
        
        List<String> tempList = new ArrayList<String>();
        
        try {
            // All counts are read before any are filtered, so a failing query leaves tempList
            // empty and every row shows no small text.
            db = helper.getReadableDatabase();
            
            /*  IDS_ と同じ並び（MyAbstracts は件数なし） */
            int[] resources = 
                {
                Bookmark.getBookmarkSessionCount(db),
                BookmarkPerson.getPersonCount(db),
                BookmarkShozoku.getShozokuCount(db),
                BookmarkOther.getBunyaCount(db),
                BookmarkOther.getTenjiCount(db),
                BookmarkOther.getShisetuCount(db),
                Memo.getMemoCount(db),
                TagName.getTagNamesCount(db),
                ReadStatus.getReadLaterCount(db),
                Math.min(100,ReadStatus.getAlreadyReadCount(db)),
                0
                };
            
            int cnt = IDS_.length;

            for (int idx = 0; idx < cnt; idx++) {
                
                int key = IDS_[idx];
                
                /*  リスト追加の可否 */
                if (isAddList(key)) {
                    // Zero becomes an empty string, so rows with nothing stored, and MyAbstracts,
                    // show no number; the recent-read count was capped, so 250 read items show as
                    // 100.
                    tempList.add((resources[idx] > 0 ? Integer.toString(resources[idx]) : ""));
                }
            }
            
        } catch (SQLiteException ce) {
            /*  DBエラー時は取得済みの分だけ返す */
        } finally {
            // The helper is closed only when a database was opened; if getReadableDatabase throws,
            // db stays null and nothing is closed.
            if (db != null) {
                helper.close();
            }
        }
        
        return tempList;
    }
    
    /**
     * リスト選択時に実行されるメソッド.
     * @param position リスト位置 
     */
    @Override
    protected void startAction(int position) {
        
        Intent intent = null;

        /*  リスト追加の可否 */
        List<Integer> resourceList = new ArrayList<Integer>();
        
        // Rebuilds the visible key list with the same filter used for the rows, so a position maps
        // to the right key. For example, when LANGUAGE_MODE is not 1 the keys are 0, 5, 10, 15,
        // 20, 25, 35, and position 1 opens the bookmark list of type 5.
        for (int key : IDS_) {
            /*  リスト追加の可否 */
            if (isAddList(key)) {
                resourceList.add(key);
            }
        }
        
        // A position beyond the visible rows leaves intent null, and nothing starts.
        if (position < resourceList.size()) {
            Context context = this.getActivity().getApplicationContext();
            
            int key = resourceList.get(position);
            
            switch (key) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // All six bookmark keys open the same holder activity, differing only in the
                    // key passed to createIntent.
                    intent = BookmarkListHolderActivity.createIntent(context, key);
                    break;
                case MEMO_LIST:
                    // Unlike the other rows, this one builds its Intent directly against the
                    // hosting activity instead of through a createIntent helper.
                    intent = new Intent(this.getActivity(), MemoListActivity.class);
                    break;
                case TAG_LIST:
                    intent = TagListActivity.createIntent(context);
                    break;
                case READ_LATER:
                    intent = ReadLaterListActivity.createIntent(context);
                    break;
                case LAST_100_READ:
                    intent = LastReadEndaiListActivity.createIntent(context);
                    break;
                case MY_ABSTRACT:
                    intent = MyAbstractActivity.createIntent(context);
                    break;
                default:
                    // Do nothing.
                    break;
            }
        }

        if (intent != null) {
            this.startActivity(intent);
        }
    }
    
    /**
     * リスト追加の可否を判定する.
     * @param key リストキー
     * @return{@code true} リスト追加する<br>
     *         {@code false} リスト追加しない
     */
    private boolean isAddList(final int key) {
        
        boolean ret = true;
        
        // Keys 1 and 2 are shown only when ResourceConverter.LANGUAGE_MODE is 1, and keys 3 and 4
        // are never shown. Every other key, including unknown ones, is shown.
        switch (key) {
            case 1:
                if (ResourceConverter.LANGUAGE_MODE != 1) {
                    ret = false;
                }
                break;
            case 2:
                if (ResourceConverter.LANGUAGE_MODE != 1) {
                    ret = false;
                }
                break;
            case 3:
            case 4:
                ret = false;
                break;
            default:
                ret = true;
        }
        
        return ret;
    }
}
