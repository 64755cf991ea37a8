/*
 * Shows a quick-action popup anchored to a view. Its rows come from a caller-supplied map of menu
 * type to status, and clicks are reported to a single PopupListOnItemClickListener. show builds
 * the top menu and keeps only the types present in the map. Clicking a bookmark row whose status
 * is BOOKMARK_EX_OFF or BOOKMARK_EX_ON_SCHEDULE, or clicking the read-status row, replaces
 * QAction_ with a submenu whose back row calls show again. QAction_ holds whichever popup was
 * built last, so dismiss and isShowing act on that popup and need show to have run first.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

import lanvatix.products.quickaction.lib.ActionItem;
import lanvatix.products.quickaction.lib.QuickAction;

public class PopupList {
	// ポップアップメニューリスト
	public static final int BOOKMARK                = 0;
	public static final int NOTE                    = 1;
	public static final int TAG                     = 2;
	public static final int READ_STATUS             = 3;
	public static final int RATE                    = 4;
	public static final int DETAIL                  = 5;
	public static final int ROOT                    = 6;

	// ポップアップメニューステータス
	public static final int STATUS_OFF              = 0;
	/**
	 * Generic status values stored in the map; for an ordinary row, any other value leaves the row
	 * at library status 2.
	 */
	public static final int STATUS_ON               = 1;
	public static final int STATUS_NONE             = 2;

	// イベント発火用アクションID
	public static final int BOOKMARK_EX_OFF         = 3;
	public static final int BOOKMARK_EX_ON_SCHEDULE = 4;
	public static final int CHOICE_SET_SCHEDULE     = 20;
	public static final int CHOICE_ONLY_BOOKMARK    = 21;
	public static final int CHOICE_BACK             = 22;
	public static final int CHOICE_CONFIRM_SCHEDULE = 23;
	public static final int CHOICE_DELETE           = 24;

	private Resources Resources_                    = null;
	/**
	 * The caller's map is kept by reference, not copied, so changes the caller makes later appear
	 * on the next show.
	 */
	private SparseIntArray List_                    = null;
	/**
	 * Reassigned by show and by each submenu; click handlers read this field at click time, so
	 * they dismiss whichever popup is current.
	 */
	private QuickAction QAction_                    = null;
	private View BasePointView_                     = null;
	private PopupListOnItemClickListener Listener_  = null;

	public PopupList(Context context, View view, SparseIntArray listStatus) {
		List_ = listStatus;
		Resources_ = context.getResources();
		BasePointView_ = view;
	}

	/*
	 * ポップアップメニューの表示
	 */
	public void show() {
		SparseArray<listHolder> listMaster = new SparseArray<listHolder>();
		// Every title id passes through ResourceConverter.convertId before lookup, and this master
		// table is rebuilt on each call.
		int resId = ResourceConverter.convertId(R.string.ja_popupListBookmarkOn);
		listMaster.append(BOOKMARK                , new listHolder(R.drawable.pop_bookmark    , Resources_.getString(resId)));
		resId = ResourceConverter.convertId(R.string.ja_popupListMemo);
		listMaster.append(NOTE                    , new listHolder(R.drawable.pop_memo        , Resources_.getString(resId)));
		resId = ResourceConverter.convertId(R.string.ja_popupListTag);
		listMaster.append(TAG                     , new listHolder(R.drawable.mylist_tag      , Resources_.getString(resId)));
		resId = ResourceConverter.convertId(R.string.ja_popupListReadStatus);
		listMaster.append(READ_STATUS             , new listHolder(R.drawable.mylist_read_status, Resources_.getString(resId)));
		resId = ResourceConverter.convertId(R.string.ja_popupListRate);
		listMaster.append(RATE                    , new listHolder(R.drawable.mylist_rate     , Resources_.getString(resId)));
		resId = ResourceConverter.convertId(R.string.ja_popupListDetail);
		listMaster.append(DETAIL                  , new listHolder(R.drawable.pop_info        , Resources_.getString(resId)));
		resId = ResourceConverter.convertId(R.string.ja_popupListRoot);
		listMaster.append(ROOT                    , new listHolder(R.drawable.pop_navi        , Resources_.getString(resId)));
		QAction_ = new QuickAction(BasePointView_, R.layout.popup, 2);
		int size = listMaster.size();
		for (int i=0 ; i<size ; i++) {
			final int type = listMaster.keyAt(i);
			if (List_.indexOfKey(type) < 0) {
				// key=typeの内容がリストに無ければ何もしない
				continue;
			}
			listHolder holder = listMaster.get(type);
			ActionItem aItem = new ActionItem();
			aItem.setIcon(Resources_.getDrawable(holder.IconRes_));
			aItem.setTitle(holder.Text_);
			// Rows start at status 2, which stays for any stored status other than STATUS_OFF or
			// STATUS_ON; for example, a NOTE with status 7 keeps 2.
			final int status = List_.get(type);
			aItem.setStatus(2);
			switch (type) {
			case BOOKMARK:
				// Exhibitor bookmark states get status 3 and keep the bookmark-on title.
				if (status == BOOKMARK_EX_OFF || status == BOOKMARK_EX_ON_SCHEDULE) {
					aItem.setStatus(3);
					break;
				}
				switch (status) {
				case STATUS_OFF:
					aItem.setStatus(0);
					break;
				case STATUS_ON:
					aItem.setStatus(1);
					// When the bookmark is already on, the title switches to the bookmark-off
					// string.
					int bookmarkOffresId = ResourceConverter.convertId(R.string.ja_popupListBookmarkOff);
					aItem.setTitle(Resources_.getString(bookmarkOffresId));
					break;
				}
				break;
			case READ_STATUS:
				// The read-status row always gets status 3, whatever value is stored for it.
				aItem.setStatus(3);
				break;
			default:
				switch (status) {
				case STATUS_OFF:
					aItem.setStatus(0);
					break;
				case STATUS_ON:
					aItem.setStatus(1);
					break;
				}
				break;
			}
			// type and status are captured as finals, so the click reports the values from when
			// the menu was built, not later map changes.
			aItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The top menu is dismissed before any branch runs, so a submenu opens only
					// after the top menu closes.
					QAction_.dismiss();
					switch(type) {
					case BOOKMARK:
						if (status == BOOKMARK_EX_OFF || status == BOOKMARK_EX_ON_SCHEDULE) {
							showExhibitorBookmarkList(type, status);
						} else if (Listener_ != null) {
							// イベント発火
							Listener_.onItemClick(BOOKMARK, status);
						}
						break;
					case READ_STATUS:
						// 既読状態のクリック時はリストを展開
						showReadStatusList(type, status);
						break;
					default:
						// イベント発火
						if (Listener_ != null) {
							Listener_.onItemClick(type, status);
						}
						break;
					}
				}
			});

			QAction_.addActionItem(aItem);
		}

		QAction_.show();

	}

	/*
	 * 展示会のお気に入りリストorスケジュール用リストの表示
	 */
	private void showExhibitorBookmarkList(int type, int status) {
		int resId;
		String[] item;
		int[] id;
		// BOOKMARK_EX_ON_SCHEDULE gives the rows confirm, delete and back; any other status (from
		// show, only BOOKMARK_EX_OFF) gives set schedule, bookmark only and back.
		switch (status) {
		case BOOKMARK_EX_ON_SCHEDULE:
			resId = ResourceConverter.convertId(R.array.ja_popupListExhibitorConfirmDel);
			item = Resources_.getStringArray(resId);
			id = new int[] {CHOICE_CONFIRM_SCHEDULE,CHOICE_DELETE,CHOICE_BACK};
			break;
		default:
			resId = ResourceConverter.convertId(R.array.ja_popupListExhibitorRegist);
			item = Resources_.getStringArray(resId);
			id = new int[] {CHOICE_SET_SCHEDULE,CHOICE_ONLY_BOOKMARK,CHOICE_BACK};
			break;
		}

		QAction_ = new QuickAction(BasePointView_, R.layout.popup, 4);

		// Rows follow the string array, which must have at most three entries because id[i] is
		// read for each row.
		int size = item.length;
		for(int i = 0; i < size; i++){
			ActionItem aItem = new ActionItem();
			aItem.setTitle(item[i]);
			// The tag carries the choice id, and the click handler reads it back from the clicked
			// view.
			aItem.setTag(id[i]);
			int status2 = 0;
			if (id[i]==CHOICE_BACK) {
				status2 = 2;
			}
			aItem.setStatus(status2);
			aItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QAction_.dismiss();
					if ((Integer)v.getTag() != CHOICE_BACK) {
						// 戻るボタン以外はイベント発火
						if (Listener_ != null) {
							// Reports BOOKMARK with the CHOICE_ id as menuItemId, not the stored
							// bookmark status.
							Listener_.onItemClick(BOOKMARK, (Integer)v.getTag());
						}
					} else {
						// 呼び出し時に戻る
						show();
					}
				}
			});
			QAction_.addActionItem(aItem);
		}

		QAction_.show();
	}

	/*
	 * 既読状態メニュー展開
	 */
	private void showReadStatusList(int type, int status) {
		int resId = ResourceConverter.convertId(R.array.ja_popupListReadStatusDetail);
		String[] item = Resources_.getStringArray(resId);
		// Entries 0 to 3 are read-status values and the fifth is back, so the string array must
		// have at most five entries.
		int[] id = {0, 1, 2, 3, CHOICE_BACK};

		QAction_ = new QuickAction(BasePointView_, R.layout.popup, 3);

		int size = item.length;
		for(int i = 0; i < size; i++){
			ActionItem aItem = new ActionItem();
			aItem.setTitle(item[i]);
			int status2 = 0;
			// The row matching the current status gets status 1; for example, status 2 marks the
			// third row, and a status outside 0 to 3 marks no row.
			if (id[i]==status){
				status2 = 1;
			}
			if (id[i]==CHOICE_BACK) {
				status2 = 2;
			}
			aItem.setStatus(status2);
			aItem.setTag(id[i]);
			aItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QAction_.dismiss();
					if ((Integer)v.getTag() != CHOICE_BACK) {
						// 戻るボタン以外はイベント発火
						if (Listener_ != null) {
							// Reports READ_STATUS with the chosen value, 0 to 3.
							Listener_.onItemClick(READ_STATUS, (Integer)v.getTag());
						}
					} else {
						// 呼び出し時に戻る
						show();
					}
				}
			});

			QAction_.addActionItem(aItem);
		}

		QAction_.show();
	}

	/**
	 * Icon resource id and title for one top-menu row.
	 */
	class listHolder {
		public int IconRes_ = 0;
		public String Text_ = null;
		public listHolder(int res, String text) {
			IconRes_ = res;
			Text_ = text;
		}
	}

	/*
	 * ポップアップメニューを削除
	 */
	public void dismiss() {
		// QAction_ starts null, so calling this before show throws NullPointerException.
		QAction_.dismiss();
	}

	/*
	 * ポップアップの表示状態を取得する
	 */
	public boolean isShowing() {
		// Reflects the popup built most recently, whether that is the main menu or a submenu.
		return QAction_.isShowing();
	}

	/*
	*  リスナーをセットする
	 */
	public void setClickListener(PopupListOnItemClickListener listener) {
		// May stay null; clicks then only close popups or open submenus.
		Listener_ = listener;
	}
}
