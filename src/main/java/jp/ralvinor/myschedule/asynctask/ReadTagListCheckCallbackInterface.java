package jp.ralvinor.myschedule.asynctask;

import java.util.List;

import jp.ralvinor.myschedule.dto.IdNameCheckDto;

/**
 *  チェック付きタグ一覧の読み込み（非同期処理）　コールバックインタフェース
 */
public interface ReadTagListCheckCallbackInterface {
    /***
     * コールバック
     * @param result
     */
    void onReadResult(List<IdNameCheckDto> result);
}
