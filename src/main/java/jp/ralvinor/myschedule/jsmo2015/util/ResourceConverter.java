/*
 * Switches the app between English and Japanese. A shared mode flag decides whether Japanese
 * resource ids and asset file names are mapped to their English counterparts. A switch routine
 * carries the user's own data from the database open before the change into the one open after it.
 * The id and file lookups take the Japanese id or name as the key: in Japanese mode they return it
 * unchanged, and otherwise they scan a fixed pair table for it. The switch first copies settings,
 * bookmarks, memos, evaluations, schedules, tags and read marks into memory, then sets the mode,
 * calls changeDBName and writes the copies into the newly opened database. Only then does it save
 * the mode to shared preferences, which setLanguageFromPreferences reads back into the flag so
 * later lookups follow the saved language.
 */
package jp.ralvinor.myschedule.jsmo2015.util;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.ralvinor.myschedule.dbaccess.ReadStatus;
import jp.ralvinor.myschedule.dbaccess.Tag;
import jp.ralvinor.myschedule.dbaccess.TagName;
import jp.ralvinor.myschedule.dto.IdNameDto;
import jp.ralvinor.myschedule.dto.MstGakkaiDto;
import jp.ralvinor.myschedule.dto.SysSetteiDto;
import jp.ralvinor.myschedule.dto.TrnBookmarkOtherDto;
import jp.ralvinor.myschedule.dto.TrnEndaiReadDto;
import jp.ralvinor.myschedule.dto.TrnEvaluationDto;
import jp.ralvinor.myschedule.dto.TrnMemoDto;
import jp.ralvinor.myschedule.dto.TrnNewsReadDto;
import jp.ralvinor.myschedule.dto.TrnPersonalScheduleDto;
import jp.ralvinor.myschedule.dto.TrnSessionEventDto;
import jp.ralvinor.myschedule.dto.TrnTagDto;
import jp.ralvinor.myschedule.jsmo2015.MySQLiteOpenHelper;
import jp.ralvinor.myschedule.jsmo2015.R;

/**
 * 日英言語切替用クラス
 *
 */
public class ResourceConverter {
	/**
	 * 言語モードを保存するPreferenceのキー
	 */
	private static final String LANGUAGE = "language";

	/**
	 * ifの分岐で使用する英語モードの定数
	 */
	public static final int LANGUAGE_MODE_EN = 0;
	/**
	 * ifの分岐で使用する日本語モードの定数
	 */
	public static final int LANGUAGE_MODE_JA = 1;
	/**
	 * デフォルトの言語モード
	 */
	private static final int DEFAULT_LANGUAGE_MODE = LANGUAGE_MODE_JA;
	/**
	 * 現在の言語モード
	 */
	public static int LANGUAGE_MODE = DEFAULT_LANGUAGE_MODE;

	/**
	 * 言語の切り替え。
	 * 英語リソースID（先頭）と日本語リソースID（末尾）の対応表。
	 */
	private static final List<Integer[]> CONVERT_ID_LIST;
	static {
// @formatter:off
		List<Integer[]> idList = new ArrayList<Integer[]>();
		// Each entry holds an English id at index 0 and its Japanese id at index 1. Lookups key on
		// index 1, so callers pass the ja_ id and get the English id back in English mode. The
		// list is wrapped read-only once this block ends, so entries can only be added here.
		// Lookups scan in list order and stop at the first match, so for an id listed more than
		// once only the earliest entry counts.
		idList.add(new Integer[] { R.string.hello, R.string.ja_hello });
		idList.add(new Integer[] { R.string.app_name, R.string.ja_app_name });
		idList.add(new Integer[] { R.string.icon_name, R.string.ja_icon_name });
		idList.add(new Integer[] { R.string.prompt_gakkai, R.string.ja_prompt_gakkai });
		idList.add(new Integer[] { R.string.prompt_bunya, R.string.ja_prompt_bunya });
		idList.add(new Integer[] { R.string.prompt_keisiki, R.string.ja_prompt_keisiki });
		idList.add(new Integer[] { R.string.prompt_nittei, R.string.ja_prompt_nittei });
		idList.add(new Integer[] { R.string.prompt_kaijo, R.string.ja_prompt_kaijo });
		idList.add(new Integer[] { R.string.prompt_readStatus, R.string.ja_prompt_readStatus });
		idList.add(new Integer[] { R.string.prompt_others, R.string.ja_prompt_others });
		idList.add(new Integer[] { R.string.prompt_calendar, R.string.ja_prompt_calendar });
		idList.add(new Integer[] { R.string.title, R.string.ja_title });
		idList.add(new Integer[] { R.string.eventLocation, R.string.ja_eventLocation });
		idList.add(new Integer[] { R.string.start, R.string.ja_start });
		idList.add(new Integer[] { R.string.end, R.string.ja_end });
		idList.add(new Integer[] { R.string.alarm, R.string.ja_alarm });
		idList.add(new Integer[] { R.string.description, R.string.ja_description });
		idList.add(new Integer[] { R.string.kaijoList, R.string.ja_kaijoList });
		idList.add(new Integer[] { R.string.floorList, R.string.ja_floorList });
		idList.add(new Integer[] { R.string.yes, R.string.ja_yes });
		idList.add(new Integer[] { R.string.noOrCancel, R.string.ja_noOrCancel });
		idList.add(new Integer[] { R.string.cancel, R.string.ja_cancel });
		idList.add(new Integer[] { R.string.save, R.string.ja_save });
		idList.add(new Integer[] { R.string.close, R.string.ja_close });
		idList.add(new Integer[] { R.string.search, R.string.ja_search });
		idList.add(new Integer[] { R.string.detail, R.string.ja_detail });
		idList.add(new Integer[] { R.string.ok, R.string.ja_ok });
		idList.add(new Integer[] { R.string.update, R.string.ja_update });
		idList.add(new Integer[] { R.string.noSelect, R.string.ja_noSelect });
		idList.add(new Integer[] { R.string.resultHeaderOther, R.string.ja_resultHeaderOther });
		idList.add(new Integer[] { R.string.preparing, R.string.ja_preparing });
		idList.add(new Integer[] { R.string.pleaseWait, R.string.ja_pleaseWait });
		idList.add(new Integer[] { R.string.noMatchDatas, R.string.ja_noMatchDatas });
		idList.add(new Integer[] { R.string.errorTitle, R.string.ja_errorTitle });
		idList.add(new Integer[] { R.string.mapNeedInternet, R.string.ja_mapNeedInternet });
		idList.add(new Integer[] { R.string.canNotCopyPdfFile, R.string.ja_canNotCopyPdfFile });
		idList.add(new Integer[] { R.string.confirmApplicationTitle, R.string.ja_confirmApplicationTitle });
		idList.add(new Integer[] { R.string.noInstallPdfApplication, R.string.ja_noInstallPdfApplication });
		idList.add(new Integer[] { R.string.loginComment, R.string.ja_loginComment });
		idList.add(new Integer[] { R.string.loginButton, R.string.ja_loginButton });
		idList.add(new Integer[] { R.string.wrongUserIdAndPassword, R.string.ja_wrongUserIdAndPassword });
		idList.add(new Integer[] { R.string.pleaseInputAgain, R.string.ja_pleaseInputAgain });
		idList.add(new Integer[] { R.string.wrongPassword, R.string.ja_wrongPassword });
		idList.add(new Integer[] { R.string.passwordTitle, R.string.ja_passwordTitle });
		idList.add(new Integer[] { R.string.passwordSentence, R.string.ja_passwordSentence });
		idList.add(new Integer[] { R.string.passwordErrorTitle, R.string.ja_passwordErrorTitle });
		idList.add(new Integer[] { R.string.passwordErrorSentence, R.string.ja_passwordErrorSentence });
		idList.add(new Integer[] { R.string.lang_ja, R.string.ja_lang_ja });
		idList.add(new Integer[] { R.string.lang_en, R.string.ja_lang_en });
		idList.add(new Integer[] { R.string.homeTab, R.string.ja_homeTab });
		idList.add(new Integer[] { R.string.searchTab, R.string.ja_searchTab });
		idList.add(new Integer[] { R.string.programTab, R.string.ja_programTab });
		idList.add(new Integer[] { R.string.scheduleTab, R.string.ja_scheduleTab });
		idList.add(new Integer[] { R.string.bookmarkTab, R.string.ja_bookmarkTab });
		idList.add(new Integer[] { R.string.startPreparingTitle, R.string.ja_startPreparingTitle });
		idList.add(new Integer[] { R.string.startPreparingDetail, R.string.ja_startPreparingDetail });
		idList.add(new Integer[] { R.string.failToStartPreparing, R.string.ja_failToStartPreparing });
		idList.add(new Integer[] { R.string.updatingDataTitle, R.string.ja_updatingDataTitle });
		idList.add(new Integer[] { R.string.updatingDataDetail, R.string.ja_updatingDataDetail });
		idList.add(new Integer[] { R.string.noConnectNetwork, R.string.ja_noConnectNetwork });
		idList.add(new Integer[] { R.string.canNotUpadteData, R.string.ja_canNotUpadteData });
		idList.add(new Integer[] { R.string.kyosaishaName, R.string.ja_kyosaishaName });
		// Array resources go through the same table. Android gives resources of different types
		// distinct int ids, so string, array and drawable pairs can share one list and are told
		// apart only by value.
		idList.add(new Integer[] { R.array.menuNames, R.array.ja_menuNames });
		idList.add(new Integer[] { R.array.menuFiles, R.array.ja_menuFiles });
		idList.add(new Integer[] { R.string.whatsnewTitle, R.string.ja_whatsnewTitle });
		idList.add(new Integer[] { R.string.noNews, R.string.ja_noNews });
		idList.add(new Integer[] { R.string.NewsNeedInternet, R.string.ja_NewsNeedInternet });
		idList.add(new Integer[] { R.string.canNotGetNews, R.string.ja_canNotGetNews });
		idList.add(new Integer[] { R.string.bookmark, R.string.ja_bookmark });
		idList.add(new Integer[] { R.string.noBookmarks, R.string.ja_noBookmarks });
		idList.add(new Integer[] { R.string.maxBookmarks, R.string.ja_maxBookmarks });
		idList.add(new Integer[] { R.string.bookmarkTitleSession, R.string.ja_bookmarkTitleSession });
		idList.add(new Integer[] { R.string.bookmarkTitlePerson, R.string.ja_bookmarkTitlePerson });
		idList.add(new Integer[] { R.string.bookmarkTitleShozoku, R.string.ja_bookmarkTitleShozoku });
		idList.add(new Integer[] { R.string.bookmarkTitleBunya, R.string.ja_bookmarkTitleBunya });
		idList.add(new Integer[] { R.string.bookmarkTitleTenji, R.string.ja_bookmarkTitleTenji });
		idList.add(new Integer[] { R.string.bookmarkTitleShisetu, R.string.ja_bookmarkTitleShisetu });
		idList.add(new Integer[] { R.string.bookmarkOffTitle, R.string.ja_bookmarkOffTitle });
		idList.add(new Integer[] { R.string.bookmarkOffSession, R.string.ja_bookmarkOffSession });
		idList.add(new Integer[] { R.string.bookmarkOffPerson, R.string.ja_bookmarkOffPerson });
		idList.add(new Integer[] { R.string.bookmarkOffShozoku, R.string.ja_bookmarkOffShozoku });
		idList.add(new Integer[] { R.string.bookmarkOffBunya, R.string.ja_bookmarkOffBunya });
		idList.add(new Integer[] { R.string.bookmarkOffTenji, R.string.ja_bookmarkOffTenji });
		idList.add(new Integer[] { R.string.bookmarkOffShisetu, R.string.ja_bookmarkOffShisetu });
		idList.add(new Integer[] { R.string.bookmarkOffOkButton, R.string.ja_bookmarkOffOkButton });
		idList.add(new Integer[] { R.string.shorokuTitle, R.string.ja_shorokuTitle });
		idList.add(new Integer[] { R.string.shorokuNoAbstract, R.string.ja_shorokuNoAbstract });
		idList.add(new Integer[] { R.string.shorokuNeedInternet, R.string.ja_shorokuNeedInternet });
		idList.add(new Integer[] { R.string.syozokuTitle, R.string.ja_syozokuTitle });
		idList.add(new Integer[] { R.string.syozokuSessionTitle, R.string.ja_syozokuSessionTitle });
		idList.add(new Integer[] { R.string.syozokuEndaiTitle, R.string.ja_syozokuEndaiTitle });
		idList.add(new Integer[] { R.string.zatyoAndEnjaTitle, R.string.ja_zatyoAndEnjaTitle });
		idList.add(new Integer[] { R.string.zatyo, R.string.ja_zatyo });
		idList.add(new Integer[] { R.string.enja, R.string.ja_enja });
		idList.add(new Integer[] { R.string.chosha, R.string.ja_chosha });
		idList.add(new Integer[] { R.array.kaijoNames, R.array.ja_kaijoNames });
		idList.add(new Integer[] { R.string.noMapFile, R.string.ja_noMapFile });
		idList.add(new Integer[] { R.string.noKaijoMapFile, R.string.ja_noKaijoMapFile });
		idList.add(new Integer[] { R.string.noNowOnSessions, R.string.ja_noNowOnSessions });
		idList.add(new Integer[] { R.string.noFutureSessions, R.string.ja_noFutureSessions });
		idList.add(new Integer[] { R.string.noPastSessions, R.string.ja_noPastSessions });
		idList.add(new Integer[] { R.string.zenGakkai, R.string.ja_zenGakkai });
		idList.add(new Integer[] { R.string.zenGakkai, R.string.ja_zenGakkai });
		idList.add(new Integer[] { R.string.noSessionList, R.string.ja_noSessionList });
		idList.add(new Integer[] { R.string.nittteihyoFilterTitle, R.string.ja_nittteihyoFilterTitle });
		idList.add(new Integer[] { R.string.nittteihyoFilterClear, R.string.ja_nittteihyoFilterClear });
		idList.add(new Integer[] { R.string.nittteihyoFilterSelect, R.string.ja_nittteihyoFilterSelect });
		idList.add(new Integer[] { R.string.sessionInfoTitle, R.string.ja_sessionInfoTitle });
		idList.add(new Integer[] { R.string.noNowOnSession, R.string.ja_noNowOnSession });
		idList.add(new Integer[] { R.string.nowOnSession, R.string.ja_nowOnSession });
		idList.add(new Integer[] { R.string.futureSession, R.string.ja_futureSession });
		idList.add(new Integer[] { R.string.pastSession, R.string.ja_pastSession });
		idList.add(new Integer[] { R.string.futureSessionTab, R.string.ja_futureSessionTab });
		idList.add(new Integer[] { R.string.pastSessionTab, R.string.ja_pastSessionTab });
		idList.add(new Integer[] { R.string.kyosai, R.string.ja_kyosai });
		idList.add(new Integer[] { R.string.memo, R.string.ja_memo });
		idList.add(new Integer[] { R.string.sessionMemo, R.string.ja_sessionMemo });
		idList.add(new Integer[] { R.string.endaiMemo, R.string.ja_endaiMemo });
		idList.add(new Integer[] { R.string.kojinMemo, R.string.ja_kojinMemo });
		idList.add(new Integer[] { R.string.exhibitorMemo, R.string.ja_exhibitorMemo });
		idList.add(new Integer[] { R.string.personMemo, R.string.ja_personMemo });
		idList.add(new Integer[] { R.string.sessionGroup, R.string.ja_sessionGroup });
		idList.add(new Integer[] { R.string.endaiGroup, R.string.ja_endaiGroup });
		idList.add(new Integer[] { R.string.kojinGroup, R.string.ja_kojinGroup });
		idList.add(new Integer[] { R.string.exhibitorGroup, R.string.ja_exhibitorGroup });
		idList.add(new Integer[] { R.string.personGroup, R.string.ja_personGroup });
		idList.add(new Integer[] { R.string.noMemos, R.string.ja_noMemos });
		idList.add(new Integer[] { R.string.memoList, R.string.ja_memoList });
		idList.add(new Integer[] { R.string.latestUpdate, R.string.ja_latestUpdate });
		idList.add(new Integer[] { R.string.confirmOperationTitle, R.string.ja_confirmOperationTitle });
		idList.add(new Integer[] { R.string.confirmOperationDetail, R.string.ja_confirmOperationDetail });
		idList.add(new Integer[] { R.string.memoListSubject, R.string.ja_memoListSubject });
		idList.add(new Integer[] { R.array.memoCsvHeader, R.array.ja_memoCsvHeader });
		idList.add(new Integer[] { R.string.needInternet, R.string.ja_needInternet });
		idList.add(new Integer[] { R.string.keywordTab, R.string.ja_keywordTab });
		idList.add(new Integer[] { R.string.advancedTab, R.string.ja_advancedTab });
		idList.add(new Integer[] { R.string.typeTab, R.string.ja_typeTab });
		idList.add(new Integer[] { R.string.dateTab, R.string.ja_dateTab });
		idList.add(new Integer[] { R.string.venueTab, R.string.ja_venueTab });
		idList.add(new Integer[] { R.string.fieldTab, R.string.ja_fieldTab });
		idList.add(new Integer[] { R.string.searchGakkai, R.string.ja_searchGakkai });
		idList.add(new Integer[] { R.string.searchBunya, R.string.ja_searchBunya });
		idList.add(new Integer[] { R.string.searchKeisiki, R.string.ja_searchKeisiki });
		idList.add(new Integer[] { R.string.searchKaisaibi, R.string.ja_searchKaisaibi });
		idList.add(new Integer[] { R.string.searchKaijo, R.string.ja_searchKaijo });
		idList.add(new Integer[] { R.string.searchSessionName, R.string.ja_searchSessionName });
		idList.add(new Integer[] { R.string.searchSessionNameHint, R.string.ja_searchSessionNameHint });
		idList.add(new Integer[] { R.string.searchEndaiNo, R.string.ja_searchEndaiNo });
		idList.add(new Integer[] { R.string.searchEndaiNoHint, R.string.ja_searchEndaiNoHint });
		idList.add(new Integer[] { R.string.searchEndaiName, R.string.ja_searchEndaiName });
		idList.add(new Integer[] { R.string.searchEndaiNameHint, R.string.ja_searchEndaiNameHint });
		idList.add(new Integer[] { R.string.searchZatyoAndEnja, R.string.ja_searchZatyoAndEnja });
		idList.add(new Integer[] { R.string.searchZatyoAndEnjaHint, R.string.ja_searchZatyoAndEnjaHint });
		idList.add(new Integer[] { R.string.searchSyozoku, R.string.ja_searchSyozoku });
		idList.add(new Integer[] { R.string.searchSyozokuHint, R.string.ja_searchSyozokuHint });
		idList.add(new Integer[] { R.string.searchShoroku, R.string.ja_searchShoroku });
		idList.add(new Integer[] { R.string.searchShorokuHint, R.string.ja_searchShorokuHint });
		idList.add(new Integer[] { R.string.searchKeywordHint, R.string.ja_searchKeywordHint });
		idList.add(new Integer[] { R.string.noMatchEndais, R.string.ja_noMatchEndais });
		idList.add(new Integer[] { R.string.tooManyResults, R.string.ja_tooManyResults });
		idList.add(new Integer[] { R.string.resultCount, R.string.ja_resultCount });
		idList.add(new Integer[] { R.string.resultSessionCount, R.string.ja_resultSessionCount });
		idList.add(new Integer[] { R.string.resultEndaiNoCount, R.string.ja_resultEndaiNoCount });
		idList.add(new Integer[] { R.string.resultEndaiCount, R.string.ja_resultEndaiCount });
		idList.add(new Integer[] { R.string.resultZatyoEnjaCount, R.string.ja_resultZatyoEnjaCount });
		idList.add(new Integer[] { R.string.resultShozokuCount, R.string.ja_resultShozokuCount });
		idList.add(new Integer[] { R.string.resultShorokuCount, R.string.ja_resultShorokuCount });
		idList.add(new Integer[] { R.string.resultBunyaCount, R.string.ja_resultBunyaCount });
		idList.add(new Integer[] { R.string.resultTenjiCount, R.string.ja_resultTenjiCount });
		idList.add(new Integer[] { R.string.resultShisetuCount, R.string.ja_resultShisetuCount });
		idList.add(new Integer[] { R.string.kaniTitleEnja, R.string.ja_kaniTitleEnja });
		idList.add(new Integer[] { R.string.kaniTitleProgram, R.string.ja_kaniTitleProgram });
		idList.add(new Integer[] { R.string.searchEnjaHint, R.string.ja_searchEnjaHint });
		idList.add(new Integer[] { R.string.searchingTitle, R.string.ja_searchingTitle });
		idList.add(new Integer[] { R.string.searchingDetail, R.string.ja_searchingDetail });
		idList.add(new Integer[] { R.array.filterbookmark, R.array.ja_filterbookmark });
		idList.add(new Integer[] { R.string.filtersNameType, R.string.ja_filtersNameType });
		idList.add(new Integer[] { R.string.filtersNameField, R.string.ja_filtersNameField });
		idList.add(new Integer[] { R.string.filtersNameOthers, R.string.ja_filtersNameOthers });
		idList.add(new Integer[] { R.string.filtersNameBookmark, R.string.ja_filtersNameBookmark });
		idList.add(new Integer[] { R.string.filtersNameGakkai, R.string.ja_filtersNameGakkai });
		idList.add(new Integer[] { R.array.SpinnerReadStatusNames, R.array.ja_SpinnerReadStatusNames });
		idList.add(new Integer[] { R.string.tooManyEndaiData, R.string.ja_tooManyEndaiData });
		idList.add(new Integer[] { R.string.tooManyEndaiDataTitle, R.string.ja_tooManyEndaiDataTitle });
		idList.add(new Integer[] { R.string.scheduleListTitle, R.string.ja_scheduleListTitle });
		idList.add(new Integer[] { R.string.noSchedule, R.string.ja_noSchedule });
		idList.add(new Integer[] { R.string.confirmSettingSchedule, R.string.ja_confirmSettingSchedule });
		idList.add(new Integer[] { R.string.recommendSettingSchedule, R.string.ja_recommendSettingSchedule });
		idList.add(new Integer[] { R.string.addEventSchedule, R.string.ja_addEventSchedule });
		idList.add(new Integer[] { R.string.addTenjiSchedule, R.string.ja_addTenjiSchedule });
		idList.add(new Integer[] { R.string.editSchedule, R.string.ja_editSchedule });
		idList.add(new Integer[] { R.string.deleteEvent, R.string.ja_deleteEvent });
		idList.add(new Integer[] { R.string.confirmDelete, R.string.ja_confirmDelete });
		idList.add(new Integer[] { R.string.confirmDeletePersonalSchedule, R.string.ja_confirmDeletePersonalSchedule });
		idList.add(new Integer[] { R.string.confirmDeleteTenjiSchedule, R.string.ja_confirmDeleteTenjiSchedule });
		idList.add(new Integer[] { R.string.canNotEditBecauseModifiedCalender, R.string.ja_canNotEditBecauseModifiedCalender });
		idList.add(new Integer[] { R.string.canNotSaveTitle, R.string.ja_canNotSaveTitle });
		idList.add(new Integer[] { R.string.pleaseInputTitle, R.string.ja_pleaseInputTitle });
		idList.add(new Integer[] { R.string.mustInputLaterThanStartTime, R.string.ja_mustInputLaterThanStartTime });
		idList.add(new Integer[] { R.string.SetCalendarSettings, R.string.ja_SetCalendarSettings });
		idList.add(new Integer[] { R.string.warningTitle, R.string.ja_warningTitle });
		idList.add(new Integer[] { R.string.outsideOfPeriod, R.string.ja_outsideOfPeriod });
		idList.add(new Integer[] { R.array.alertTimesName, R.array.ja_alertTimesName });
		idList.add(new Integer[] { R.array.alertTimes, R.array.ja_alertTimes });
		idList.add(new Integer[] { R.string.shisetuSyosaiCategory, R.string.ja_shisetuSyosaiCategory });
		idList.add(new Integer[] { R.string.currentLocation, R.string.ja_currentLocation });
		idList.add(new Integer[] { R.string.shisetuKaijo, R.string.ja_shisetuKaijo });
		idList.add(new Integer[] { R.array.areaNames, R.array.ja_areaNames });
		idList.add(new Integer[] { R.array.categoryNames, R.array.ja_categoryNames });
		idList.add(new Integer[] { R.array.categoryIds, R.array.ja_categoryIds });
		idList.add(new Integer[] { R.string.noBookmarkShisetu, R.string.ja_noBookmarkShisetu });
		idList.add(new Integer[] { R.string.unknown, R.string.ja_unknown });
		idList.add(new Integer[] { R.string.distanceFromCurrentLocation, R.string.ja_distanceFromCurrentLocation });
		idList.add(new Integer[] { R.string.preparingMap, R.string.ja_preparingMap });
		idList.add(new Integer[] { R.string.confirmSettingPositionTitle, R.string.ja_confirmSettingPositionTitle });
		idList.add(new Integer[] { R.string.confirmSettingPositionDetail, R.string.ja_confirmSettingPositionDetail });
		idList.add(new Integer[] { R.string.canNotShowCorrectlyMapTitle, R.string.ja_canNotShowCorrectlyMapTitle });
		idList.add(new Integer[] { R.string.canNotShowCorrectlyMapDetail, R.string.ja_canNotShowCorrectlyMapDetail });
		idList.add(new Integer[] { R.array.venueNames, R.array.ja_venueNames });
		idList.add(new Integer[] { R.array.venueIds, R.array.ja_venueIds });
		idList.add(new Integer[] { R.string.accessContents, R.string.ja_accessContents });
		idList.add(new Integer[] { R.string.shuttenKigyo, R.string.ja_shuttenKigyo });
		idList.add(new Integer[] { R.string.exhibitorTab, R.string.ja_exhibitorTab });
		idList.add(new Integer[] { R.string.boothTab, R.string.ja_boothTab });
		idList.add(new Integer[] { R.string.companyTab, R.string.ja_companyTab });
		idList.add(new Integer[] { R.string.categoryTab, R.string.ja_categoryTab });
		idList.add(new Integer[] { R.string.noKigyo, R.string.ja_noKigyo });
		idList.add(new Integer[] { R.string.noBookmark, R.string.ja_noBookmark });
		idList.add(new Integer[] { R.string.shuttenshaInfo, R.string.ja_shuttenshaInfo });
		idList.add(new Integer[] { R.string.tenjiHall, R.string.ja_tenjiHall });
		idList.add(new Integer[] { R.string.entrySchedule, R.string.ja_entrySchedule });
		idList.add(new Integer[] { R.string.onlyBookmark, R.string.ja_onlyBookmark });
		idList.add(new Integer[] { R.string.confirmDeleteTenjiBookmark, R.string.ja_confirmDeleteTenjiBookmark });
		idList.add(new Integer[] { R.string.toSchedule, R.string.ja_toSchedule });
		idList.add(new Integer[] { R.string.deleteScheduleAndBookmark, R.string.ja_deleteScheduleAndBookmark });
		idList.add(new Integer[] { R.string.tenjiLogoUrl, R.string.ja_tenjiLogoUrl });
		idList.add(new Integer[] { R.string.sponsorList, R.string.ja_sponsorList });
		idList.add(new Integer[] { R.string.sponsorInfo, R.string.ja_sponsorInfo });
		idList.add(new Integer[] { R.string.sponsorLogoUrl, R.string.ja_sponsorLogoUrl });
		idList.add(new Integer[] { R.string.evaluateTitle, R.string.ja_evaluateTitle });
		idList.add(new Integer[] { R.string.send, R.string.ja_send });
		idList.add(new Integer[] { R.string.descriptionOfEvaluateSession, R.string.ja_descriptionOfEvaluateSession });
		idList.add(new Integer[] { R.string.descriptionOfEvaluatePresentation, R.string.ja_descriptionOfEvaluatePresentation });
		idList.add(new Integer[] { R.string.hintEvaluate, R.string.ja_hintEvaluate });
		idList.add(new Integer[] { R.string.failToSendEvaluate, R.string.ja_failToSendEvaluate });
		idList.add(new Integer[] { R.string.failToSendEvaluateTitle, R.string.ja_failToSendEvaluateTitle });
		idList.add(new Integer[] { R.string.weatherTitle, R.string.ja_weatherTitle });
		idList.add(new Integer[] { R.string.ItWillBeStartSessionAfterTenMinutes, R.string.ja_ItWillBeStartSessionAfterTenMinutes });
		idList.add(new Integer[] { R.string.updateData, R.string.ja_updateData });
		idList.add(new Integer[] { R.string.execUpdateData, R.string.ja_execUpdateData });
		idList.add(new Integer[] { R.string.confirmUpdateDataTitle, R.string.ja_confirmUpdateDataTitle });
		idList.add(new Integer[] { R.string.confirmUpdateDataDetail, R.string.ja_confirmUpdateDataDetail });
		idList.add(new Integer[] { R.string.confirmSettingCalendarTitle, R.string.ja_confirmSettingCalendarTitle });
		idList.add(new Integer[] { R.string.confirmSettingCalendarDetail, R.string.ja_confirmSettingCalendarDetail });
		idList.add(new Integer[] { R.string.noCalendar, R.string.ja_noCalendar });
		idList.add(new Integer[] { R.string.loginIdTitle, R.string.ja_loginIdTitle });
		idList.add(new Integer[] { R.string.warningToInputLoginId, R.string.ja_warningToInputLoginId });
		idList.add(new Integer[] { R.string.loginIdLabel, R.string.ja_loginIdLabel });
		idList.add(new Integer[] { R.string.canNotSyncTitle, R.string.ja_canNotSyncTitle });
		idList.add(new Integer[] { R.string.canNotSyncDetail, R.string.ja_canNotSyncDetail });
		idList.add(new Integer[] { R.string.confirmSyncTitle, R.string.ja_confirmSyncTitle });
		idList.add(new Integer[] { R.string.confirmSyncDetail, R.string.ja_confirmSyncDetail });
		idList.add(new Integer[] { R.string.sync, R.string.ja_sync });
		idList.add(new Integer[] { R.string.communicationTitle, R.string.ja_communicationTitle });
		idList.add(new Integer[] { R.string.communicationDetail, R.string.ja_communicationDetail });
		idList.add(new Integer[] { R.string.canNotExportTitle, R.string.ja_canNotExportTitle });
		idList.add(new Integer[] { R.string.canNotImportTitle, R.string.ja_canNotImportTitle });
		idList.add(new Integer[] { R.string.endaiHasNotBeenRegisted, R.string.ja_endaiHasNotBeenRegisted });
		idList.add(new Integer[] { R.string.companyHasNotBeenRegisted, R.string.ja_companyHasNotBeenRegisted });
		idList.add(new Integer[] { R.string.affiliationHasNotBeenRegisted, R.string.ja_affiliationHasNotBeenRegisted });
		idList.add(new Integer[] { R.string.fieldHasNotBeenRegisted, R.string.ja_fieldHasNotBeenRegisted });
		idList.add(new Integer[] { R.string.sessionHasNotBeenRegistedToBookmark, R.string.ja_sessionHasNotBeenRegistedToBookmark });
		idList.add(new Integer[] { R.string.sessionHasNotBeenRegisted , R.string.ja_sessionHasNotBeenRegisted });
		idList.add(new Integer[] { R.string.exportBookmarkToCalendar, R.string.ja_exportBookmarkToCalendar });
		idList.add(new Integer[] { R.string.exportBookmarkToCalendarOn, R.string.ja_exportBookmarkToCalendarOn });
		idList.add(new Integer[] { R.string.exportBookmarkToCalendarOff, R.string.ja_exportBookmarkToCalendarOff });
		idList.add(new Integer[] { R.string.exportBookmarkToCalendarComment, R.string.ja_exportBookmarkToCalendarComment });
		idList.add(new Integer[] { R.string.selectCalendar, R.string.ja_selectCalendar });
		idList.add(new Integer[] { R.string.exportBookmarkToCalendarComment2, R.string.ja_exportBookmarkToCalendarComment2 });
		idList.add(new Integer[] { R.string.syncWebSetting, R.string.ja_syncWebSetting });
		idList.add(new Integer[] { R.string.execSyncWeb, R.string.ja_execSyncWeb });
		idList.add(new Integer[] { R.string.syncWebComment, R.string.ja_syncWebComment });
		idList.add(new Integer[] { R.string.canNotBookmark, R.string.ja_canNotBookmark });
		idList.add(new Integer[] { R.string.canNotBookmarkDetail, R.string.ja_canNotBookmarkDetail });
		idList.add(new Integer[] { R.string.myScheduleInfo, R.string.ja_myScheduleInfo });
		// Entries need not be display text. Any string resource whose value differs between the
		// two languages can be paired here, and convertId resolves it the same way.
		idList.add(new Integer[] { R.string.mapApiKey, R.string.ja_mapApiKey });
		idList.add(new Integer[] { R.string.peldaToExtraDsrServerName, R.string.ja_peldaToExtraDsrServerName });
		idList.add(new Integer[] { R.string.peldaToExtraDsrServer2Name, R.string.ja_peldaToExtraDsrServer2Name });
		idList.add(new Integer[] { R.string.peldaToExtraLanguageModel, R.string.ja_peldaToExtraLanguageModel });
		idList.add(new Integer[] { R.string.peldaToExtraServiceId, R.string.ja_peldaToExtraServiceId });
		idList.add(new Integer[] { R.string.peldaToExtraServicePassword, R.string.ja_peldaToExtraServicePassword });
		idList.add(new Integer[] { R.string.gcmSenderId, R.string.ja_gcmSenderId });
		idList.add(new Integer[] { R.string.downloadingFileTitle, R.string.ja_downloadingFileTitle });
		idList.add(new Integer[] { R.string.downloadingFileDetail, R.string.ja_downloadingFileDetail });
		idList.add(new Integer[] { R.string.downloadingFileErrorTitle, R.string.ja_downloadingFileErrorTitle });
		idList.add(new Integer[] { R.string.downloadingFileErrorDetail, R.string.ja_downloadingFileErrorDetail });
		idList.add(new Integer[] { R.string.tag1, R.string.ja_tag1 });
		idList.add(new Integer[] { R.string.tag2, R.string.ja_tag2 });
		idList.add(new Integer[] { R.string.tag3, R.string.ja_tag3 });
		idList.add(new Integer[] { R.string.kaijotenjititle, R.string.ja_kaijotenjititle });
		idList.add(new Integer[] { R.string.explaintext, R.string.ja_explaintext });
		idList.add(new Integer[] { R.string.caution, R.string.ja_caution });
		idList.add(new Integer[] { R.string.confirmbluetoothoff, R.string.ja_confirmbluetoothoff });
		idList.add(new Integer[] { R.string.confirmbluetoothofftitle, R.string.ja_confirmbluetoothofftitle });
		idList.add(new Integer[] { R.string.generalerror, R.string.ja_generalerror });
		idList.add(new Integer[] { R.string.generalmanagererror, R.string.ja_generalmanagererror });
		idList.add(new Integer[] { R.string.searchingBeacon, R.string.ja_searchingBeacon });
		idList.add(new Integer[] { R.string.searchingBeaconDetail, R.string.ja_searchingBeaconDetail });
		idList.add(new Integer[] { R.string.bookmarkHeaderSession, R.string.ja_bookmarkHeaderSession });
		idList.add(new Integer[] { R.string.bookmarkHeaderPerson, R.string.ja_bookmarkHeaderPerson });
		idList.add(new Integer[] { R.string.bookmarkHeaderShozoku, R.string.ja_bookmarkHeaderShozoku });
		idList.add(new Integer[] { R.string.bookmarkHeaderBunya, R.string.ja_bookmarkHeaderBunya });
		idList.add(new Integer[] { R.string.bookmarkHeaderTenji, R.string.ja_bookmarkHeaderTenji });
		idList.add(new Integer[] { R.string.bookmarkHeaderShisetu, R.string.ja_bookmarkHeaderShisetu });
		idList.add(new Integer[] { R.string.tagTitle, R.string.ja_tagTitle });
		idList.add(new Integer[] { R.string.myListNotesTitle, R.string.ja_myListNotesTitle });
		idList.add(new Integer[] { R.string.readLaterTitle, R.string.ja_readLaterTitle });
		idList.add(new Integer[] { R.string.lastReadEndaiTitle, R.string.ja_lastReadEndaiTitle });
		idList.add(new Integer[] { R.string.myList, R.string.ja_myList });
		idList.add(new Integer[] { R.string.noTags, R.string.ja_noTags });
		idList.add(new Integer[] { R.string.addTag, R.string.ja_addTag });
		idList.add(new Integer[] { R.string.editTag, R.string.ja_editTag });
		idList.add(new Integer[] { R.string.tagName, R.string.ja_tagName });
		idList.add(new Integer[] { R.string.tagConflictTitle, R.string.ja_tagConflictTitle });
		idList.add(new Integer[] { R.string.tagConflictMessage, R.string.ja_tagConflictMessage });
		idList.add(new Integer[] { R.string.deleteTag, R.string.ja_deleteTag });
		idList.add(new Integer[] { R.string.selectTagTitle, R.string.ja_selectTagTitle });
		idList.add(new Integer[] { R.string.tagTitleSession, R.string.ja_tagTitleSession });
		idList.add(new Integer[] { R.string.tagTitleEndai, R.string.ja_tagTitleEndai });
		idList.add(new Integer[] { R.string.tagTitlePerson, R.string.ja_tagTitlePerson });
		idList.add(new Integer[] { R.string.tagTitleTenji, R.string.ja_tagTitleTenji });
		idList.add(new Integer[] { R.string.noTaggedList, R.string.ja_noTaggedList });
		idList.add(new Integer[] { R.string.tagOffMessage, R.string.ja_tagOffMessage });
		idList.add(new Integer[] { R.string.tagRemoveMessage, R.string.ja_tagRemoveMessage });
		idList.add(new Integer[] { R.string.popupListBookmarkOn, R.string.ja_popupListBookmarkOn });
		idList.add(new Integer[] { R.string.popupListBookmarkOff, R.string.ja_popupListBookmarkOff });
		idList.add(new Integer[] { R.string.popupListMemo, R.string.ja_popupListMemo });
		idList.add(new Integer[] { R.string.popupListTag, R.string.ja_popupListTag });
		idList.add(new Integer[] { R.string.popupListReadStatus, R.string.ja_popupListReadStatus });
		idList.add(new Integer[] { R.string.registermylist, R.string.ja_registermylist });
		idList.add(new Integer[] { R.string.unRegistermylist, R.string.ja_unRegistermylist });
		idList.add(new Integer[] { R.string.popupListRoot, R.string.ja_popupListRoot });
		idList.add(new Integer[] { R.string.popupListRate, R.string.ja_popupListRate });
		idList.add(new Integer[] { R.string.popupListDetail, R.string.ja_popupListDetail });
		idList.add(new Integer[] { R.string.myAbstracts, R.string.ja_myAbstracts });
		idList.add(new Integer[] { R.string.myAbstractsUrl, R.string.ja_myAbstractsUrl });
		idList.add(new Integer[] { R.string.myAbstractsNeedInternet, R.string.ja_myAbstractsNeedInternet });
		idList.add(new Integer[] { R.string.luncheonSeminar, R.string.ja_luncheonSeminar });
		idList.add(new Integer[] { R.string.luncheonSeminar2, R.string.ja_luncheonSeminar2 });
		idList.add(new Integer[] { R.string.luncheonNoConnection, R.string.ja_luncheonNoConnection });
		idList.add(new Integer[] { R.string.luncheonStartUrl, R.string.ja_luncheonStartUrl });
		idList.add(new Integer[] { R.string.luncheonStartUrl2, R.string.ja_luncheonStartUrl2 });
		idList.add(new Integer[] { R.array.popupListReadStatusDetail, R.array.ja_popupListReadStatusDetail });
		idList.add(new Integer[] { R.array.popupListExhibitorRegist, R.array.ja_popupListExhibitorRegist });
		idList.add(new Integer[] { R.array.popupListExhibitorConfirmDel, R.array.ja_popupListExhibitorConfirmDel });
		// Drawable pairs keep the same English-first order. For example, passing
		// R.drawable.unread_ja to convertId in English mode yields R.drawable.unread_en, so an
		// image swaps with the language.
		idList.add(new Integer[] { R.drawable.unread_en, R.drawable.unread_ja });
		idList.add(new Integer[] { R.drawable.readed_en, R.drawable.readed_ja });
		idList.add(new Integer[] { R.drawable.readlater_en, R.drawable.readlater_ja });
		idList.add(new Integer[] { R.drawable.notread_en, R.drawable.notread_ja });
		idList.add(new Integer[] { R.string.toastRegistered, R.string.ja_toastRegistered });
		idList.add(new Integer[] { R.string.toastDeleted, R.string.ja_toastDeleted });
		idList.add(new Integer[] { R.string.noInstallTelApplication, R.string.ja_noInstallTelApplication });
		idList.add(new Integer[] { R.string.posterSession, R.string.ja_posterSession });
		idList.add(new Integer[] { R.string.selectRegisterCalendar, R.string.ja_selectRegisterCalendar });
		idList.add(new Integer[] { R.drawable.ongoing_en, R.drawable.ongoing_ja });
		idList.add(new Integer[] { R.drawable.top_icon_areaguide_en, R.drawable.top_icon_areaguide_ja });
		idList.add(new Integer[] { R.drawable.top_icon_areaguide_tap_en, R.drawable.top_icon_areaguide_tap_ja });
		idList.add(new Integer[] { R.drawable.top_icon_mylist_en, R.drawable.top_icon_mylist_ja });
		idList.add(new Integer[] { R.drawable.top_icon_mylist_tap_en, R.drawable.top_icon_mylist_tap_ja });
		idList.add(new Integer[] { R.drawable.top_icon_facebook_en, R.drawable.top_icon_facebook_ja });
		idList.add(new Integer[] { R.drawable.top_icon_facebook_tap_en, R.drawable.top_icon_facebook_tap_ja });
		idList.add(new Integer[] { R.drawable.top_icon_floormap_en, R.drawable.top_icon_floormap_ja });
		idList.add(new Integer[] { R.drawable.top_icon_floormap_tap_en, R.drawable.top_icon_floormap_tap_ja });
		idList.add(new Integer[] { R.drawable.top_icon_help_en, R.drawable.top_icon_help_ja });
		idList.add(new Integer[] { R.drawable.top_icon_help_tap_en, R.drawable.top_icon_help_tap_ja });
		idList.add(new Integer[] { R.drawable.top_icon_information_en, R.drawable.top_icon_information_ja });
		idList.add(new Integer[] { R.drawable.top_icon_information_tap_en, R.drawable.top_icon_information_tap_ja });
		idList.add(new Integer[] { R.drawable.top_icon_messages_button_en, R.drawable.top_icon_messages_button_ja });
		idList.add(new Integer[] { R.drawable.top_icon_messages_en, R.drawable.top_icon_messages_ja });
		idList.add(new Integer[] { R.drawable.top_icon_messages_tap_en, R.drawable.top_icon_messages_tap_ja });
		idList.add(new Integer[] { R.drawable.top_icon_program_en, R.drawable.top_icon_program_ja });
		idList.add(new Integer[] { R.drawable.top_icon_program_tap_en, R.drawable.top_icon_program_tap_ja });
		idList.add(new Integer[] { R.drawable.top_icon_programoverview_en, R.drawable.top_icon_programoverview_ja });
		idList.add(new Integer[] { R.drawable.top_icon_programoverview_tap_en, R.drawable.top_icon_programoverview_tap_ja });
		idList.add(new Integer[] { R.drawable.top_icon_schedule_en, R.drawable.top_icon_schedule_ja });
		idList.add(new Integer[] { R.drawable.top_icon_schedule_tap_en, R.drawable.top_icon_schedule_tap_ja });
		idList.add(new Integer[] { R.drawable.top_icon_search_en, R.drawable.top_icon_search_ja });
		idList.add(new Integer[] { R.drawable.top_icon_search_tap_en, R.drawable.top_icon_search_tap_ja });
		idList.add(new Integer[] { R.drawable.top_icon_speakers_en, R.drawable.top_icon_speakers_ja });
		idList.add(new Integer[] { R.drawable.top_icon_speakers_tap_en, R.drawable.top_icon_speakers_tap_ja });
		idList.add(new Integer[] { R.drawable.top_icon_sync_en, R.drawable.top_icon_sync_ja });
		idList.add(new Integer[] { R.drawable.top_icon_sync_tap_en, R.drawable.top_icon_sync_tap_ja });
		idList.add(new Integer[] { R.drawable.top_icon_twitter_en, R.drawable.top_icon_twitter_ja });
		idList.add(new Integer[] { R.drawable.top_icon_twitter_tap_en, R.drawable.top_icon_twitter_tap_ja });
		idList.add(new Integer[] { R.drawable.top_icon_whatsonnow_en, R.drawable.top_icon_whatsonnow_ja });
		idList.add(new Integer[] { R.drawable.top_icon_whatsonnow_tap_en, R.drawable.top_icon_whatsonnow_tap_ja });
		idList.add(new Integer[] { R.drawable.topimg_en, R.drawable.topimg_ja });
// @formatter:on

		CONVERT_ID_LIST = Collections.unmodifiableList(idList);
	}

	/**
	 * 言語の切り替え。
	 * assets内に格納しているhtml/画像ファイルに対して使用する。
	 */
	private static final List<String[]> CONVERT_FILE_LIST;
	static {
// @formatter:off
		List<String[]> fileList = new ArrayList<String[]>();
		// Asset names also pair the English name at index 0 with the Japanese name at index 1.
		// convertFile matches the Japanese name exactly with equals, so callers must pass the full
		// name including its extension; for example, "session_ja.html" becomes "session_en.html"
		// in English mode.
		fileList.add(new String[] { "exhibitor_en.html", "exhibitor_ja.html" });
		fileList.add(new String[] { "myschedule_en.html", "myschedule_ja.html" });
		fileList.add(new String[] { "session_en.html", "session_ja.html" });
		fileList.add(new String[] { "shoroku_en.html", "shoroku_ja.html" });
		fileList.add(new String[] { "sponsors_en.html", "sponsors_ja.html" });
		fileList.add(new String[] { "summary_en.html", "summary_ja.html" });
		fileList.add(new String[] { "whats_en.html", "whats_ja.html" });
		fileList.add(new String[] { "whats_table_en.html", "whats_table_ja.html" });
		fileList.add(new String[] { "no_mylist_en.html", "no_mylist_ja.html" });
		fileList.add(new String[] { "bt_poster_app_en.png", "bt_poster_app_ja.png" });
		fileList.add(new String[] { "chart_en.png", "chart_ja.png" });
		// This entry matches only when the caller passes this exact unformatted pattern text. A
		// caller can therefore convert the pattern first and then fill in the number. An already
		// formatted name such as place_all_05_ja.png finds no entry in the list and comes back
		// unchanged.
		fileList.add(new String[] { "place_all_%02d_en.png", "place_all_%02d_ja.png" });
		fileList.add(new String[] { "place_all_01_en.png", "place_all_01_ja.png" });
		fileList.add(new String[] { "place_all_02_en.png", "place_all_02_ja.png" });
		fileList.add(new String[] { "place_all_03_en.png", "place_all_03_ja.png" });
		fileList.add(new String[] { "place_all_04_en.png", "place_all_04_ja.png" });
		fileList.add(new String[] { "place_all_en.png", "place_all_ja.png" });
		fileList.add(new String[] { "place_all_100_en.png", "place_all_100_ja.png" });
// @formatter:on

		CONVERT_FILE_LIST = Collections.unmodifiableList(fileList);
	}

	/**
	 * 英日切替でリソースIDを変換する
	 * @param id リソースID
	 * @return 変換後のリソースID
	 */
	public static int convertId(int id) {
		// Japanese mode is the identity mapping, so the table is never scanned. Any mode value
		// other than LANGUAGE_MODE_JA, not only LANGUAGE_MODE_EN, falls through to the English
		// lookup.
		if (LANGUAGE_MODE == LANGUAGE_MODE_JA) {
			return id;
		}

		// Each call walks the pairs from the top until the first match, so the cost of a lookup
		// grows with the position of the id in the table.
		for (Integer[] ids : CONVERT_ID_LIST) {
			// ids[1] is an Integer and id is an int, so Java unboxes ids[1] and compares numeric
			// values, not object identity. Example: in English mode, passing R.string.ja_ok
			// matches the {ok, ja_ok} entry and R.string.ok is returned.
			if (ids[1] == id) {
				return ids[0];
			}
		}

		// An id that is not in the Japanese column is returned as is. That includes an English id,
		// so the caller still gets a valid resource id, only not a switched one.
		return id;
	}

	/**
	 * 英日切替でassets内のファイル名を変更する。
	 * @param orgFileName オリジナルのファイル名
	 * @return 変換後のファイル名
	 */
	public static String convertFile(String orgFileName) {
		// Same shape as convertId: in Japanese mode the name is returned untouched, even when it
		// is null, without looking at the table.
		if (LANGUAGE_MODE == LANGUAGE_MODE_JA) {
			return orgFileName;
		}

		// Walks the file pairs from the top and stops at the first Japanese name equal to the
		// argument.
		for (String[] ids : CONVERT_FILE_LIST) {
			// equals is called on the table entry, not on the argument, so a null orgFileName does
			// not throw here. It matches nothing and is returned at the end.
			if (ids[1].equals(orgFileName)) {
				return ids[0];
			}
		}

		// Names outside the table, such as an asset with no language variant, pass through
		// unchanged in either mode.
		return orgFileName;
	}

	/**
	 * 言語切替を行う
	 * @param context コンテキスト
	 * @param newLanguageMode 切替える言語
	 */
	public static void convertLanguage(Context context, int newLanguageMode) {
		// The dialog is built on the given context and shown before any database work. The whole
		// switch then runs synchronously inside this call, so the context has to be one that can
		// host a dialog window.
		ProgressDialog dialog = new ProgressDialog(context);
		// The title and message are resolved while LANGUAGE_MODE still holds the old value,
		// because the flag is reassigned only after the read phase. In English mode, ja_preparing
		// maps to preparing, so the dialog shows the language being left.
		dialog.setTitle(context.getString(ResourceConverter.convertId(R.string.ja_preparing)));
		dialog.setMessage(context.getString(ResourceConverter.convertId(R.string.ja_pleaseWait)));
		// Not cancelable, so the user cannot dismiss the dialog during the copy. It is dismissed
		// only at the very end of this method.
		dialog.setCancelable(false);
		dialog.setIndeterminate(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();

		// 切替前のDBからユーザーデータを退避
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
		// This handle points at the database the helper opens before changeDBName is called. The
		// first phase only reads from it, and the finally block closes it before the switch.
		SQLiteDatabase db = helper.getReadableDatabase();
		// One cursor variable is reused for every query. Each block closes it before the next
		// query reassigns it. The finally block closes whichever cursor is still open, whether the
		// reads finished or an exception cut them short.
		Cursor cursor = null;
		// 保存先
		SysSetteiDto sysSetteiDto = new SysSetteiDto();
		// In-memory holders for each table's user data. They live only for this call and carry the
		// data across the gap between closing the old database and opening the new one. Nothing is
		// written until every read has succeeded.
		List<Integer> trnBookamarks = new ArrayList<Integer>();
		List<Integer> trnAlerms = new ArrayList<Integer>();
		List<TrnMemoDto> trnMemoDtos = new ArrayList<TrnMemoDto>();
		List<TrnNewsReadDto> trnNewsReadDtos = new ArrayList<TrnNewsReadDto>();
		List<TrnBookmarkOtherDto> trnBookmarkOtherDtos = new ArrayList<TrnBookmarkOtherDto>();
		List<TrnEvaluationDto> trnEvaluationDtos = new ArrayList<TrnEvaluationDto>();
		List<TrnPersonalScheduleDto> trnPersonalScheduleDtos = new ArrayList<TrnPersonalScheduleDto>();
		List<TrnSessionEventDto> trnSessionEventDtos = new ArrayList<TrnSessionEventDto>();
		List<MstGakkaiDto> mstGakkaiDtos = new ArrayList<MstGakkaiDto>();
		// These three lists are not created here; the dbaccess helpers assign them inside the try
		// block. Their use in the write phase compiles because the try block assigns them when it
		// completes normally, and any exception leaves the method before that phase.
		List<IdNameDto> tagNameList;
		List<TrnTagDto> tagList;
		List<TrnEndaiReadDto> trnEndaiReadDtos;

		// Reads run in a fixed table order. If any query throws, the finally block closes the
		// handles and the exception leaves the method before LANGUAGE_MODE is reassigned, so the
		// mode flag and the saved preference stay as they were.
		try {
			// Setting
			cursor = db.rawQuery("SELECT font_size, app_lock, password_entered, web_userid, cal_renkei, cal_name, device_registration_url, device_id FROM sys_settei WHERE pk_sys_settei = 3", new String[] {});
			// The result of moveToNext is not checked, so the query has to find the sys_settei row
			// with key 3. If there is no row, the getInt call below throws and the switch stops in
			// the read phase.
			cursor.moveToNext();
			// Column indexes follow the order of the SELECT list, so reordering the query columns
			// means changing these indexes as well.
			sysSetteiDto.setFontSize(cursor.getInt(0));
			sysSetteiDto.setAppLock(cursor.getInt(1));
			sysSetteiDto.setPasswordEntered(cursor.getInt(2));
			sysSetteiDto.setWebUserid(cursor.getString(3));
			sysSetteiDto.setCalRenkei(cursor.getInt(4));
			sysSetteiDto.setCalName(cursor.getString(5));
			sysSetteiDto.setDeviceRegistrationUrl(cursor.getString(6));
			sysSetteiDto.setDeviceId(cursor.getString(7));
			cursor.close();

			// Bookmark
			cursor = db.rawQuery("SELECT fk_trn_endai FROM trn_bookmark ORDER BY fk_trn_endai", new String[] {});
			// Only the fk_trn_endai values are kept, in ascending order because of the ORDER BY.
			// The bookmark rows are rebuilt from these ids alone.
			while (cursor.moveToNext()) {
				trnBookamarks.add(cursor.getInt(0));
			}
			cursor.close();

			// Schedule
			cursor = db.rawQuery("SELECT fk_trn_session FROM trn_alerm ORDER BY fk_trn_session", new String[] {});
			// Same shape as bookmarks: only the sorted fk_trn_session values are kept, and each
			// becomes one row again after the switch.
			while (cursor.moveToNext()) {
				trnAlerms.add(cursor.getInt(0));
			}
			cursor.close();
			// Memo
			cursor = db.rawQuery("SELECT pk_trn_memo, type,last_modified, memo, name FROM trn_memo WHERE type != ? ORDER BY pk_trn_memo", new String[] { Integer.toString(5) });
			// The query skips memos whose type is 5, so those rows are not copied. The write phase
			// spares the target database's own type 5 rows in the same way.
			while (cursor.moveToNext()) {
				TrnMemoDto dto = new TrnMemoDto();
				// The primary key is read as a long and carried over, so each memo keeps its
				// pk_trn_memo in the new database.
				dto.setPkTrnMemo(cursor.getLong(0));
				dto.setType(cursor.getInt(1));
				dto.setLastModified(cursor.getString(2));
				dto.setMemo(cursor.getString(3));
				dto.setName(cursor.getString(4));
				trnMemoDtos.add(dto);
			}
			cursor.close();
			// 新着既読状況
			cursor = db.rawQuery("SELECT pk_trn_news_read, last_modified FROM trn_news_read ORDER BY pk_trn_news_read", new String[] {});
			// Each read mark is kept as the news key plus its last_modified text, and both are
			// written back verbatim.
			while (cursor.moveToNext()) {
				TrnNewsReadDto dto = new TrnNewsReadDto();
				dto.setPkTrnNewsRead(cursor.getInt(0));
				dto.setLastModified(cursor.getString(1));
				trnNewsReadDtos.add(dto);
			}
			cursor.close();
			// その他のブックマーク
			cursor = db.rawQuery("SELECT type, id FROM trn_bookmark_other ORDER BY type, id", new String[] {});
			// Other bookmarks are identified only by the (type, id) pair. No key column is copied
			// for this table, and rows come back ordered by type, then id.
			while (cursor.moveToNext()) {
				TrnBookmarkOtherDto dto = new TrnBookmarkOtherDto();
				dto.setType(cursor.getInt(0));
				dto.setId(cursor.getInt(1));
				trnBookmarkOtherDtos.add(dto);
			}
			cursor.close();
			// Evaluation
			cursor = db.rawQuery("SELECT pk_trn_evaluation, type, evaluation, comment, status FROM trn_evaluation ORDER BY pk_trn_evaluation", new String[] {});
			// Each evaluation keeps its own primary key, type, score, comment and status, so its
			// status value is the same after the switch.
			while (cursor.moveToNext()) {
				TrnEvaluationDto dto = new TrnEvaluationDto();
				dto.setPkTrnEvaluation(cursor.getInt(0));
				dto.setType(cursor.getInt(1));
				dto.setEvaluation(cursor.getInt(2));
				dto.setComment(cursor.getString(3));
				dto.setStatus(cursor.getInt(4));
				trnEvaluationDtos.add(dto);
			}
			cursor.close();
			// 個人予定
			cursor = db.rawQuery("SELECT pk_trn_personal_schedule, fk_mst_nittei, start_time, end_time, title, eventid, fk_trn_exhibitor FROM trn_personal_schedule ORDER BY pk_trn_personal_schedule", new String[] {});
			// Personal schedule rows keep their primary key, the fk_mst_nittei and
			// fk_trn_exhibitor values and the eventid text exactly as read.
			while (cursor.moveToNext()) {
				TrnPersonalScheduleDto dto = new TrnPersonalScheduleDto();
				dto.setPkTrnPersonalSchedule(cursor.getInt(0));
				dto.setFkMstNittei(cursor.getInt(1));
				dto.setStartTime(cursor.getString(2));
				dto.setEndTime(cursor.getString(3));
				dto.setTitle(cursor.getString(4));
				dto.setEventid(cursor.getString(5));
				dto.setFkTrnExhibitor(cursor.getInt(6));
				trnPersonalScheduleDtos.add(dto);
			}
			cursor.close();
			// セッション・予定紐付け
			cursor = db.rawQuery("SELECT fk_trn_session, eventid FROM trn_session_event ORDER BY fk_trn_session", new String[] {});
			// Session-to-event links are copied as (fk_trn_session, eventid) pairs, with no key
			// column.
			while (cursor.moveToNext()) {
				TrnSessionEventDto dto = new TrnSessionEventDto();
				dto.setFkTrnSession(cursor.getInt(0));
				dto.setEventId(cursor.getString(1));
				trnSessionEventDtos.add(dto);
			}
			cursor.close();
			// タグ名 / タグ
			tagNameList = TagName.readAllTagNames(db);
			// Tags are read through dbaccess helpers, not inline SQL. Each helper used here has a
			// matching delete and insert helper in the write phase, and the person exclusion in
			// the helper names applies to the whole round trip.
			tagList = Tag.readAllTagsExceptPerson(db);

			// 学会（パスワードのみ）
			cursor = db.rawQuery("SELECT pk_mst_gakkai, password_entered FROM mst_gakkai ORDER BY pk_mst_gakkai", new String[] {});
			// Only each mst_gakkai row's key and its password_entered flag are kept. This cursor
			// is not closed inside the loop; the finally block closes it after the read-status
			// read.
			while (cursor.moveToNext()) {
				MstGakkaiDto dto = new MstGakkaiDto();
				dto.setPkMstGakkai(cursor.getInt(0));
				dto.setPasswordEntered(cursor.getInt(1));
				mstGakkaiDtos.add(dto);
			}
			// 演題（既読ステータスのみ）
			trnEndaiReadDtos = ReadStatus.readAll(db);
		} finally {
			// Runs on success and on failure. On success it closes the cursor left open by the
			// mst_gakkai query.
			if (cursor != null) {
				cursor.close();
			}
			// Closing the old database here means no read handle is still open when changeDBName
			// runs and the new helper opens its database.
			if (db != null) {
				db.close();
			}
		}

		// Execute to convert language
		LANGUAGE_MODE = newLanguageMode;
		// LANGUAGE_MODE already holds the new mode, so changeDBName receives the target language.
		// The write helper is created after this call, so it uses whatever name changeDBName set
		// instead of the one just closed.
		MySQLiteOpenHelper.changeDBName(context, LANGUAGE_MODE);
		MySQLiteOpenHelper writeHelper = new MySQLiteOpenHelper(context);
		// All writes below go through this handle. With the old handle closed, the lists filled in
		// the read phase are the only source of user data.
		db = writeHelper.getReadableDatabase();
		try {
			// Setting
			ContentValues values = new ContentValues();
			// Only the seven columns put here are copied into the settings row. Other columns of
			// that row keep the new database's own values.
			values.put("font_size", sysSetteiDto.getFontSize());
			values.put("app_lock", sysSetteiDto.getAppLock());
			values.put("password_entered", sysSetteiDto.getPasswordEntered());
			values.put("web_userid", sysSetteiDto.getWebUserid());
			values.put("cal_renkei", sysSetteiDto.getCalRenkei());
			values.put("cal_name", sysSetteiDto.getCalName());
			values.put("device_id", sysSetteiDto.getDeviceId());
			// The update affects only an existing row with key 3. If the new database has no such
			// row, zero rows change and no insert follows.
			db.update("sys_settei", values, "pk_sys_settei=3", null);
			// Bookmark
			db.delete("trn_bookmark", null, null);
			// The table is emptied before the saved ids go back in. The result therefore equals
			// the old database's rows instead of a merge with what the new database held. An empty
			// saved list leaves the table empty.
			for (Integer fkTrnEndai : trnBookamarks) {
				ContentValues cv = new ContentValues();
				cv.put("fk_trn_endai", fkTrnEndai);
				// SQLiteDatabase uses the empty nullColumnHack only when the values are empty.
				// That cannot happen here, because one column is always put.
				db.insert("trn_bookmark", "", cv);
			}

			// Schedule
			db.delete("trn_alerm", null, null);
			// Same delete-then-insert rebuild as the bookmarks, one row per saved session key.
			for (Integer fkTrnSession : trnAlerms) {
				ContentValues cv = new ContentValues();
				cv.put("fk_trn_session", fkTrnSession);
				db.insert("trn_alerm", "", cv);
			}
			// Memo
			// type 5 のデータは削除せずに残す
			db.delete("trn_memo", "type != ?", new String[] { Integer.toString(5) });
			// The original pk_trn_memo values are reinserted explicitly, so memo keys match those
			// from before the switch. The delete above left only this database's own type 5 rows
			// in place.
			for (TrnMemoDto dto : trnMemoDtos) {
				ContentValues cv = new ContentValues();
				cv.put("pk_trn_memo", dto.getPkTrnMemo());
				cv.put("type", dto.getType());
				cv.put("last_modified", dto.getLastModified());
				cv.put("memo", dto.getMemo());
				cv.put("name", dto.getName());
				db.insert("trn_memo", "", cv);
			}
			// 新着既読状況
			db.delete("trn_news_read", null, null);
			// Read marks are restored with their original keys and timestamps, so news already
			// read stays read after the switch.
			for (TrnNewsReadDto dto : trnNewsReadDtos) {
				ContentValues cv = new ContentValues();
				cv.put("pk_trn_news_read", dto.getPkTrnNewsRead());
				cv.put("last_modified", dto.getLastModified());
				db.insert("trn_news_read", "", cv);
			}
			// その他のブックマーク
			db.delete("trn_bookmark_other", null, null);
			// Other bookmarks are rebuilt from the saved (type, id) pairs after the table is
			// cleared.
			for (TrnBookmarkOtherDto dto : trnBookmarkOtherDtos) {
				ContentValues cv = new ContentValues();
				cv.put("type", dto.getType());
				cv.put("id", dto.getId());
				db.insert("trn_bookmark_other", "", cv);
			}
			// Evaluation
			db.delete("trn_evaluation", null, null);
			for (TrnEvaluationDto dto : trnEvaluationDtos) {
				ContentValues cv = new ContentValues();
				// Writing the primary key explicitly keeps evaluation ids the same in both
				// databases.
				cv.put("pk_trn_evaluation", dto.getPkTrnEvaluation());
				cv.put("type", dto.getType());
				cv.put("evaluation", dto.getEvaluation());
				cv.put("comment", dto.getComment());
				cv.put("status", dto.getStatus());
				db.insert("trn_evaluation", "", cv);
			}
			// 個人予定
			db.delete("trn_personal_schedule", null, null);
			for (TrnPersonalScheduleDto dto : trnPersonalScheduleDtos) {
				ContentValues cv = new ContentValues();
				// The primary key and both foreign keys are written back unchanged. They point at
				// matching rows only if both databases number their master data the same way.
				cv.put("pk_trn_personal_schedule", dto.getPkTrnPersonalSchedule());
				cv.put("fk_mst_nittei", dto.getFkMstNittei());
				cv.put("start_time", dto.getStartTime());
				cv.put("end_time", dto.getEndTime());
				cv.put("title", dto.getTitle());
				cv.put("eventid", dto.getEventid());
				cv.put("fk_trn_exhibitor", dto.getFkTrnExhibitor());
				db.insert("trn_personal_schedule", "", cv);
			}
			// セッション・予定紐付け
			db.delete("trn_session_event", null, null);
			// Session-event links are reinserted from the saved pairs after the table is cleared.
			for (TrnSessionEventDto dto : trnSessionEventDtos) {
				ContentValues cv = new ContentValues();
				cv.put("fk_trn_session", dto.getFkTrnSession());
				cv.put("eventid", dto.getEventId());
				db.insert("trn_session_event", "", cv);
			}
			// タグ名 / タグ
			TagName.deleteAllTagName(db);
			// Tag names are replaced before the tags are. The cleanup call runs only after both
			// inserts, so it works on their final state.
			TagName.insertAllTagName(db, tagNameList);
			Tag.deleteAllTagsExceptPerson(db);
			Tag.insertAllTagsExceptPerson(db, tagList);
			Tag.cleanNotTaggedData(db);
			// 学会
			for (MstGakkaiDto dto : mstGakkaiDtos) {
				// mst_gakkai rows are only updated, never inserted or deleted. A saved key that is
				// missing from the new database updates zero rows and its flag is not carried
				// over.
				ContentValues cv = new ContentValues();
				cv.put("password_entered", dto.getPasswordEntered());
				db.update("mst_gakkai", cv, "pk_mst_gakkai = ?", new String[] { Integer.toString(dto.getPkMstGakkai()) });
			}
			// 演題（既読ステータスのみ）
			ReadStatus.deleteAll(db);
			// Read statuses are cleared and reinserted last. This is the final write before the
			// finally block closes the database.
			ReadStatus.insertAll(db, trnEndaiReadDtos);
		} finally {
			if (db != null) {
				db.close();
			}
		}

		// 言語保存
		saveLanguageToPreferences(context, newLanguageMode);
		// The language is saved only after both database phases have finished. The dialog is
		// dismissed after that, so it stays up for the whole switch.
		dialog.dismiss();
	}

	/**
	 * Preferenceから言語モードを取得する。
	 * @param context コンテキスト
	 * @return 言語モード
	 */
	public static int getLanguageFromPreferences(Context context) {
		// Reads the saved mode without changing LANGUAGE_MODE. If nothing is saved under the key
		// in the "model" preferences file, it returns 1, the Japanese mode.
		SharedPreferences pref = context.getSharedPreferences("model", Context.MODE_PRIVATE);
		return pref.getInt(LANGUAGE, DEFAULT_LANGUAGE_MODE);
	}

	/**
	 * 言語モードをPreferenceに保存する。
	 * @param context コンテキスト
	 * @param language 言語モード
	 */
	private static void saveLanguageToPreferences(Context context, int language) {
		SharedPreferences pref = context.getSharedPreferences("model", Context.MODE_PRIVATE);
		// commit writes synchronously, and its boolean result is ignored. It writes the same file
		// and key that both getters read.
		pref.edit().putInt(LANGUAGE, language).commit();
	}

	/**
	 * Preferenceから現在の言語モードを設定する。
	 * @param context コンテキスト
	 */
	public static void setLanguageFromPreferences(Context context) {
		SharedPreferences pref = context.getSharedPreferences("model", Context.MODE_PRIVATE);
		// Assigns the shared static mode, so every later convertId and convertFile call follows
		// the saved language. Until this runs, the default Japanese mode applies.
		LANGUAGE_MODE = pref.getInt(LANGUAGE, DEFAULT_LANGUAGE_MODE);
	}
}
