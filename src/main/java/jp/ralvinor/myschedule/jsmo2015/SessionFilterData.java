/*
 * Holds the session-filter state for five categories: keisiki, bunya, other, bookmark and gakkai.
 * Each category has a list of choices, a list of display names and a boolean array of checked
 * flags that lines up with the choices by index. The checked arrays are stored in the
 * "sessionFilter" SharedPreferences file as comma-joined text, one key per category.
 * setChecksFromPreference opens the file and reloads the arrays, and the ...ToPreference methods
 * write them back. The query methods turn the flags into a category bitmask and comma-separated id
 * strings for filtering.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import jp.ralvinor.myschedule.dto.FilterBunyaDto;
import jp.ralvinor.myschedule.dto.FilterDto;
import jp.ralvinor.myschedule.dto.FilterKeisikiDto;
import jp.ralvinor.myschedule.dto.FilterSessionAttributeNameDto;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class SessionFilterData {
	/**
	 * Bit flags returned by getSelectedFilter. Each value matches the bit position that method
	 * shifts its category into, so a result can be tested with &.
	 */
	public static final int ONLY_KEISIKI			= 0x1;	// 講演形式でフィルターを掛けているときの立ち位置
	public static final int ONLY_BUNYA				= 0x2;	// 分野でフィルターを掛けているときの立ち位置
	public static final int ONLY_OTHERES			= 0x4;	// その他でフィルターを掛けているときの立ち位置
	public static final int ONLY_BOOKMARK			= 0x8;	// ブックマークの状況でフィルターを掛けているときの立ち位置
	public static final int ONLY_GAKKAI				= 0x10;	// 学会でフィルターを掛けているときの立ち位置

	public static final int BOOKMARK_ALL		= 0x1;
	public static final int BOOKMARK_ONLY_ON	= 0x2;
	public static final int BOOKMARK_ONLY_OFF	= 0x3;

	/**
	 * Ids given to the top-level dialog entries by setTopDialogNameList. They run from 0 to 4 in
	 * the same order the entries are appended.
	 */
	public static final int FILTER_TYPE			= 0;
	public static final int FILTER_FIELD		= 1;
	public static final int FILTER_OTHER		= 2;
	public static final int FILTER_BOOKMARK		= 3;
	public static final int FILTER_GAKKAI		= 4;
	/**
	 * The preference file name and the per-category keys. clear removes exactly these five keys.
	 */
	private static final String SESSION_FILTER_FILE_NAME		= "sessionFilter";
	private static final String FILTER_KEY_KEISIKIS				= "filterKeyKeisikis";
	private static final String FILTER_KEY_BUNYAS				= "filterKeyBunyas";
	private static final String FILTER_KEY_OTHERS				= "filterKeyOthers";
	private static final String FILTER_KEY_BOOKMARK				= "filterKeyBookmark";
	private static final String FILTER_KEY_GAKKAI				= "filterKeyGakkai";

	/**
	 * COMMA separates both the stored flags and the returned ids. NONE is what the id getters
	 * return when nothing is selected.
	 */
	private final String COMMA										= ",";
	private final String NONE										= "";

	/**
	 * The setters store the given lists and the getters return the same references, so a caller
	 * that changes a returned list changes this object's state.
	 */
	private List<FilterKeisikiDto> keisikiList_						= new ArrayList<FilterKeisikiDto>();
	private List<String> keisikiNameList_							= new ArrayList<String>();

	private List<FilterBunyaDto> bunyaList_							= new ArrayList<FilterBunyaDto>();
	private List<String> bunyaNameList_								= new ArrayList<String>();

	private List<FilterSessionAttributeNameDto> otherList_			= new ArrayList<FilterSessionAttributeNameDto>();
	private List<String> otherNameList_								= new ArrayList<String>();

	/**
	 * Checked flags, aligned by index with the matching choice list. They stay null until a setter
	 * supplies them, and loading from preferences leaves null or empty arrays as they are.
	 */
	private boolean selectedKeisikis_[]								= null;
	private boolean selectedBunyas_[]								= null;
	private boolean selectedOthers_[]								= null;

	private List<FilterDto> bookmarkList_							= new ArrayList<FilterDto>();
	private List<String> bookmarkNameList_							= new ArrayList<String>();
	private boolean selectedBookmarks_[]							= null;

	private List<FilterDto> gakkaiList_								= new ArrayList<FilterDto>();
	private List<String> gakkaiNameList_							= new ArrayList<String>();
	private boolean selectedGakkais_[]								= null;

	/**
	 * Top-level dialog entries, one per category, filled by setTopDialogNameList.
	 */
	private List<FilterDto> dialogTopList_							= new ArrayList<FilterDto>();

	private Context context_										= null;

	/**
	 * Stays null until setChecksFromPreference runs, and every save method goes through it. So
	 * loading must happen before any save.
	 */
	private SharedPreferences Preference_							= null;

	/**
	 * The context is kept for resource lookups and for opening the preference file.
	 */
	public SessionFilterData(Context context) {
		context_	= context;
	}

	public void setChecksFromPreference() {
		// 講演形式のチェックボックスの状態をPreferenceから取得
		Preference_ = context_.getSharedPreferences(SESSION_FILTER_FILE_NAME, Context.MODE_PRIVATE);
		// Each category is read on its own through getSelectedPreference. An array that is still
		// null or empty comes back unchanged, so the arrays must be sized through the setters
		// before this call.
		selectedKeisikis_ = getSelectedPreference(FILTER_KEY_KEISIKIS, selectedKeisikis_);
		// 分野のチェックボックスの状態をPreferenceから取得
		selectedBunyas_ = getSelectedPreference(FILTER_KEY_BUNYAS, selectedBunyas_);
		// その他のチェックボックスの状態をPreferenceから取得
		selectedOthers_ = getSelectedPreference(FILTER_KEY_OTHERS, selectedOthers_);
		// ブックマークのチェックボックスの状態をPreferenceから取得
		selectedBookmarks_ = getSelectedPreference(FILTER_KEY_BOOKMARK, selectedBookmarks_);
		// 学会のチェックボックスの状態をPreferenceから取得
		selectedGakkais_ = getSelectedPreference(FILTER_KEY_GAKKAI, selectedGakkais_);

	}

	/**
	 * Saves the five categories in turn, each with its own commit.
	 */
	public void setAllToPreference() {
		setKeisikisToPreference();
		setBunyasToPreference();
		setOthersToPreference();
		setBookmarkToPreference();
		setGakkaiToPreference();
	}

	public void setKeisikisToPreference() {
		setSelectedPreference(FILTER_KEY_KEISIKIS, selectedKeisikis_);
	}

	public void setBunyasToPreference() {
		setSelectedPreference(FILTER_KEY_BUNYAS, selectedBunyas_);
	}

	public void setOthersToPreference() {
		setSelectedPreference(FILTER_KEY_OTHERS, selectedOthers_);
	}

	public void setBookmarkToPreference() {
		setSelectedPreference(FILTER_KEY_BOOKMARK, selectedBookmarks_);
	}

	public void setGakkaiToPreference() {
		setSelectedPreference(FILTER_KEY_GAKKAI, selectedGakkais_);
	}

	/**
	 * Deletes the stored flags of all five categories without needing an instance. Arrays already
	 * loaded into live instances keep their values, and commit writes the change synchronously.
	 */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(SESSION_FILTER_FILE_NAME, Context.MODE_PRIVATE);
		pref.edit().
			remove(FILTER_KEY_KEISIKIS).
			remove(FILTER_KEY_BUNYAS).
			remove(FILTER_KEY_OTHERS).
			remove(FILTER_KEY_BOOKMARK).
			remove(FILTER_KEY_GAKKAI).
			commit();
	}

	/**
	 * keisikiList_ の Getter
	 */
	public List<FilterKeisikiDto> getKeisikiList() {
		return keisikiList_;
	}
	/**
	 * keisikiList_ の Setter
	 * @param keisikiList
	 */
	public void setKeisikiList(List<FilterKeisikiDto> keisikiList) {

		keisikiList_ = keisikiList;
	}

	/**
	 * keisikiNameList_ の Getter
	 */
	public List<String> getKeisikiNameList() {
		return keisikiNameList_;
	}

	/**
	 * keisikiNameList_ の Setter
	 * @param keisikiNameList
	 */
	public void setKeisikiNameList(List<String> keisikiNameList) {
		keisikiNameList_ = keisikiNameList;
	}

	/**
	 * bunyaList_ の Getter
	 */
	public List<FilterBunyaDto> getBunyaList() {
		return bunyaList_;
	}
	/**
	 * bunyaList_ の Setter
	 * @param bunyaList
	 */
	public void setBunyaList(List<FilterBunyaDto> bunyaList) {
		bunyaList_ = bunyaList;
	}

	/**
	 * bunyaNameList_ の Getter
	 */
	public List<String> getBunyaNameList() {
		return bunyaNameList_;
	}

	/**
	 * bunyaNameList_ の Setter
	 * @param bunyaNameList
	 */
	public void setBunyaNameList(List<String> bunyaNameList) {
		bunyaNameList_ = bunyaNameList;
	}

	/**
	 * otherList_ の Getter
	 */
	public List<FilterSessionAttributeNameDto> getOtherList() {
		return otherList_;
	}
	/**
	 * otherList_ の Setter
	 * @param otherList
	 */
	public void setOtherList(List<FilterSessionAttributeNameDto> otherList) {
		otherList_ = otherList;
	}

	/**
	 * bookmarkList_ の Getter
	 */
	public List<FilterDto> getBookmarkList() {
		return bookmarkList_;
	}

	/**
	 * bookmarkList_ の Setter
	 * @param bookmarkList
	 */
	public void setBookmarkList(List<FilterDto> bookmarkList) {
		bookmarkList_ = bookmarkList;
	}

	/**
	 * gakkaiList_ の Getter
	 */
	public List<FilterDto> getGakkaiList() {
		return gakkaiList_;
	}

	/**
	 * gakkaiList_ の Setter
	 * @param gakkaiList
	 */
	public void setGakkaiList(List<FilterDto> gakkaiList) {
		gakkaiList_ = gakkaiList;
	}

	/**
	 * otherNameList_ の Getter
	 */
	public List<String> getOtherNameList() {
		return otherNameList_;
	}

	/**
	 * otherNameList_ の Setter
	 * @param otherNameList
	 */
	public void setOtherNameList(List<String> otherNameList) {
		otherNameList_ = otherNameList;
	}

	/**
	 * bookmarkNameList_ の Getter
	 */
	public List<String> getBookmarkNameList() {
		return bookmarkNameList_;
	}

	/**
	 * bookmarkNameList_ の Setter
	 * @param bookmarkNameList
	 */
	public void setBookmarkNameList(List<String> bookmarkNameList) {
		bookmarkNameList_ = bookmarkNameList;
	}

	/**
	 * gakkaiNameList_ の Getter
	 */
	public List<String> getGakkaiNameList() {
		return gakkaiNameList_;
	}

	/**
	 * gakkaiNameList_ の Setter
	 * @param gakkaiNameList
	 */
	public void setGakkaiNameList(List<String> gakkaiNameList) {
		gakkaiNameList_ = gakkaiNameList;
	}

	/**
	 * dialogTopList_ に形式・分野・その他・ブックマーク・学会の項目を追加する
	 */
	public void setTopDialogNameList() {
		// Appends without clearing, so a second call duplicates all five entries.
		String name;
		Resources res = context_.getResources();

		// Each resource id goes through ResourceConverter.convertId before lookup, and the
		// resulting name is paired with its FILTER_ id.
		name = res.getString(ResourceConverter.convertId(R.string.ja_filtersNameType));
		dialogTopList_.add(new FilterDto(FILTER_TYPE, name));

		name = res.getString(ResourceConverter.convertId(R.string.ja_filtersNameField));
		dialogTopList_.add(new FilterDto(FILTER_FIELD, name));

		name = res.getString(ResourceConverter.convertId(R.string.ja_filtersNameOthers));
		dialogTopList_.add(new FilterDto(FILTER_OTHER, name));

		name = res.getString(ResourceConverter.convertId(R.string.ja_filtersNameBookmark));
		dialogTopList_.add(new FilterDto(FILTER_BOOKMARK, name));

		name = res.getString(ResourceConverter.convertId(R.string.ja_filtersNameGakkai));
		dialogTopList_.add(new FilterDto(FILTER_GAKKAI, name));

	}

	/**
	 * dialogTopList_ の Getter
	 */
	public List<FilterDto> getTopDialogList() {
		return dialogTopList_;
	}

	/**
	 * dialogTopList_ の名前の配列を取得する
	 */
	public String[] getTopDialogNameList() {
		// Copies the names in list order, so item i of the array is entry i of dialogTopList_. An
		// empty list gives an empty array.
		int count = dialogTopList_.size();
		String[] items = new String[count];

		for (int i = 0; i < count; i++) {
			items[i] = dialogTopList_.get(i).getName();
		}

		return items;
	}

	/**
	 * selectedKeisikis_ の Setter
	 * @param selectedKeisikis
	 */
	public void setSelectedKeisikis(boolean[] selectedKeisikis) {
		selectedKeisikis_ = selectedKeisikis;
	}

	/**
	 * selectedKeisikis_ の Getter
	 */
	public boolean[] getSelectedKeisikis() {
		return selectedKeisikis_;
	}

	/**
	 * selectedBunyas_ の Setter
	 * @param selectedBunyas
	 */
	public void setSelectedBunyas(boolean[] selectedBunyas) {
		selectedBunyas_ = selectedBunyas;
	}

	/**
	 * selectedBunyas_ の Getter
	 */
	public boolean[] getSelectedBunyas() {
		return selectedBunyas_;
	}

	/**
	 * selectedOthers_ の Setter
	 * @param selectedOthers
	 */
	public void setSelectedOthers(boolean[] selectedOthers) {
		selectedOthers_ = selectedOthers;
	}

	/**
	 * selectedOthers_ の Getter
	 */
	public boolean[] getSelectedOthers() {
		return selectedOthers_;
	}

	/**
	 * selectedBookmarks_ の Setter
	 */
	public void setSelectedBookmarks(boolean[] selectedBookmarks) {
		selectedBookmarks_ = selectedBookmarks;
	}

	/**
	 * selectedBookmarks_ の Getter
	 */
	public boolean[] getSelectedBookmarks() {
		return selectedBookmarks_;
	}

	/**
	 * selectedGakkais_ の Setter
	 */
	public void setSelectedGakkais(boolean[] selectedGakkais) {
		selectedGakkais_ = selectedGakkais;
	}

	/**
	 * selectedGakkais_ の Getter
	 */
	public boolean[] getSelectedGakkais() {
		return selectedGakkais_;
	}

	/**
	 * The default passed to getString is the current flags as text, so a missing key gives back
	 * the current flags after parsing. getString throws ClassCastException when the key holds a
	 * non-String value, and the current array is then kept. The returned array has one entry per
	 * stored field, not bChecks.length entries.
	 */
	private boolean[] getSelectedPreference(String key, boolean[] bChecks) {
		if (bChecks == null || bChecks.length == 0) {
			return bChecks;
		}

		String result = Common.getCSVStringBoolean(bChecks);

		String preferenceValue = null;
		try {
			preferenceValue = Preference_.getString(key, result);
			if(preferenceValue == null) return bChecks;
		} catch (ClassCastException e) {
			return bChecks;
		}

		boolean bFlags[] = null;
		// Boolean.valueOf gives true only for "true" in any letter case; every other field becomes
		// false.
		String sFlags[] = preferenceValue.split(COMMA);

		int count = sFlags.length;

		bFlags = new boolean[count];

		for (int i = 0; i < count; i++) {
			bFlags[i] = Boolean.valueOf(sFlags[i]);
		}

		return bFlags;
	}

	/**
	 * A null array is skipped, so that category keeps whatever is already stored. Any other array
	 * is written as comma text and committed synchronously.
	 */
	private void setSelectedPreference(String key, boolean[] bChecks) {
		if (bChecks == null) {
			return;
		}

		SharedPreferences.Editor editor = Preference_.edit();

		String result = Common.getCSVStringBoolean(bChecks);

		editor.putString(key, result).commit();
	}

	/*
	 * 形式のフィルターが設定されているかどうか
	 * (フィルターに一つでもかかっていたらtrueを返却)
	 */
	public boolean isSelectedKeisikis() {
		// Returns true at the first checked flag. A null or all-false array means no keisiki
		// filter is set.
		if (selectedKeisikis_ != null) {
			for(boolean checked : selectedKeisikis_) {
				if (checked) return true;
			}
		}

		return false;
	}
	/*
	 * 分野のフィルターが設定されているかどうか
	 * (フィルターに一つでもかかっていたらtrueを返却)
	 */
	public boolean isSelectedBunyas() {
		if (selectedBunyas_ != null) {
			for(boolean checked : selectedBunyas_) {
				if (checked) return true;
			}
		}

		return false;
	}
	/*
	 * その他のフィルターが設定されているかどうか
	 * (フィルターに一つでもかかっていたらtrueを返却)
	 */
	public boolean isSelectedOthers() {
		if (selectedOthers_ != null) {
			for(boolean checked : selectedOthers_) {
				if (checked) return true;
			}
		}

		return false;
	}

	/*
	 * このインスタンスにフィルター条件が設定されているかどうか
	 * (一つでもチェックされていたらtrue)
	 */
	public boolean isSelectedFilter() {
		// Evaluated left to right with short-circuiting, so it stops at the first category that
		// has a checked flag.
		return (isSelectedKeisikis() || isSelectedBunyas() || isSelectedOthers() || isSelectedBookmarks() || isSelectedGakkais());
	}

	/**
	 * 適用されたフィルターの種類をビットの組み合わせで取得する
	 * @return ONLY_KEISIKI  : 形式でフィルターされる
	 * 		   ONLY_BUNYA    : 分野でフィルターされる
	 * 		   ONLY_OTHERES  : その他でフィルターされる
	 * 		   ONLY_BOOKMARK  : ブックマークでフィルターされる
	 * 		   ONLY_GAKKAI    : 学会でフィルターされる
	 *
	 */
	public int getSelectedFilter() {

		// Builds the mask from gakkai down to keisiki, shifting left one place per step, so
		// keisiki ends in bit 0 and gakkai in bit 4, matching the ONLY_ constants. Example: with
		// only bookmark and bunya set, the steps give 0, 1, 2, 5, 10, which is 0xA, ONLY_BOOKMARK
		// | ONLY_BUNYA.
		int select = (isSelectedGakkais() ? 1 : 0);
		select = select << 1 | (isSelectedBookmarks() ? 1 : 0);
		select = select << 1 | (isSelectedOthers() ? 1 : 0);
		select = select << 1 | (isSelectedBunyas() ? 1 : 0);
		select = select << 1 | (isSelectedKeisikis() ? 1 : 0);

		System.out.println("SessionFilterData.getSelectedFilter() select = " + select);

		return select;
	}

	/**
	 * 選択された形式のIDをカンマ区切りで取得します。
	 */
	public String getSelectedKeisikiIds() {

		// Flag i picks entry i of keisikiList_, so the list must have at least as many entries as
		// the flag array. The builder is created on the first hit, so commas go only between ids.
		// Flags {false, true, true} with ids 7 and 9 give "7,9", and no hit or a null array gives
		// NONE.
		if(selectedKeisikis_ != null) {

			StringBuilder sb = null;

			int count = selectedKeisikis_.length;

			for(int i=0; i<count; i++) {
				if(selectedKeisikis_[i]) {

					String s = Integer.toString(keisikiList_.get(i).getPkMstKeisiki());

					if(sb == null) {
						sb = new StringBuilder();
					} else {
						sb.append(COMMA);
					}

					sb.append(s);
				}
			}

			if(sb != null) {
				return sb.toString();
			}
		}

		return NONE;
	}

	/**
	 * 選択された分野のIDをカンマ区切りで取得します。
	 */
	public String getSelectedBunyaIds() {

		// Same pattern as getSelectedKeisikiIds, reading getPkMstBunya from bunyaList_ at each
		// checked index.
		if(selectedBunyas_ != null) {

			StringBuilder sb = null;

			int count = selectedBunyas_.length;

			for(int i=0; i<count; i++) {
				if(selectedBunyas_[i]) {

					String s = Integer.toString(bunyaList_.get(i).getPkMstBunya());

					if(sb == null) {
						sb = new StringBuilder();
					} else {
						sb.append(COMMA);
					}

					sb.append(s);
				}
			}

			if(sb != null) {
				return sb.toString();
			}
		}

		return NONE;
	}

	/**
	 * 選択されたその他のIDをカンマ区切りで取得します。
	 */
	public String getSelectedOtherIds() {

		// Same pattern, reading getPkMstSessionAttributeName from otherList_ at each checked
		// index.
		if(selectedOthers_ != null) {

			StringBuilder sb = null;

			int count = selectedOthers_.length;

			for(int i=0; i<count; i++) {
				if(selectedOthers_[i]) {

					String s = Integer.toString(otherList_.get(i).getPkMstSessionAttributeName());

					if(sb == null) {
						sb = new StringBuilder();
					} else {
						sb.append(COMMA);
					}

					sb.append(s);
				}
			}

			if(sb != null) {
				return sb.toString();
			}
		}

		return NONE;
	}

	/**
	 * 選択された学会IDをカンマ区切りで取得します。
	 */
	public String getSelectedGakkaiIds() {

		// Same pattern, reading FilterDto.getId from gakkaiList_ at each checked index.
		if(selectedGakkais_ != null) {

			StringBuilder sb = null;

			int count = selectedGakkais_.length;

			for(int i=0; i<count; i++) {
				if(selectedGakkais_[i]) {

					String s = Integer.toString(gakkaiList_.get(i).getId());

					if(sb == null) {
						sb = new StringBuilder();
					} else {
						sb.append(COMMA);
					}

					sb.append(s);
				}
			}

			if(sb != null) {
				return sb.toString();
			}
		}

		return NONE;
	}

	/**
	 * ブックマーク済みのみがチェックされているかどうかを返却する
	 */
	public boolean isOnlyBookmarkOnChecked() {

		// The bookmark flags hold two checks: index 0 for bookmarked and index 1 for not
		// bookmarked. An array with fewer than two entries counts as no choice.
		if(selectedBookmarks_ == null || selectedBookmarks_.length < 2) return false;

		// XOR is true only when exactly one box is checked. So {true, false} returns true here,
		// while {true, true} and {false, false} fall through to false.
		if (selectedBookmarks_[0] ^ selectedBookmarks_[1]) {
			return selectedBookmarks_[0];
		}

		return false;
	}

	/**
	 * ブックマークしないのみがチェックされているかどうかを返却する
	 */
	public boolean isOnlyBookmarkOffChecked() {

		if(selectedBookmarks_ == null || selectedBookmarks_.length < 2) return false;

		// Mirror of isOnlyBookmarkOnChecked: {false, true} returns true and every other pair
		// returns false.
		if (selectedBookmarks_[0] ^ selectedBookmarks_[1]) {
			return selectedBookmarks_[1];
		}

		return false;
	}

	/*
	 * ブックマークのフィルターが設定されているかどうか
	 * (フィルターに一つでもかかっていたらtrueを返却)
	 */
	public boolean isSelectedBookmarks() {
		// Any checked box counts, including both at once. So this can be true while both
		// isOnlyBookmark methods return false.
		if (selectedBookmarks_ != null) {
			for(boolean checked : selectedBookmarks_) {
				if (checked) return true;
			}
		}

		return false;
	}

	/*
	 * 学会のフィルターが設定されているかどうか
	 * (フィルターに一つでもかかっていたらtrueを返却)
	 */
	public boolean isSelectedGakkais() {
		// Returns true at the first checked flag. A null or all-false array means no gakkai filter
		// is set.
		if (selectedGakkais_ != null) {
			for(boolean checked : selectedGakkais_) {
				if (checked) return true;
			}
		}

		return false;
	}

}
