package jp.ralvinor.myschedule.asynctask;

import java.util.List;

import jp.ralvinor.myschedule.dto.IdNameNumberDto;

/**
 *  タグ一覧読み込み コールバックインタフェース
 */
public interface ReadTagListCallbackInterface {
    /***
     *  タグ一覧読み込み結果通知
     * @param result
     */
    void onReadResult(List<IdNameNumberDto> result);
}
