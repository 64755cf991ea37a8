/*
 * Callback the launching Activity implements to receive the finished tagged-item list after the
 * task completes.
 */
package jp.ralvinor.myschedule.asynctask;

import java.util.List;

import jp.ralvinor.myschedule.dto.TaggedItemsDto;

public interface TaggedItemsListCallbackInterface {
	/**
	 * タグが付与されたセッション・演題・人・展示会社のリストが完成した際に呼び出され、
	 * コールバックされるメソッドです。
	 * 
	 * @param result
	 *            完成したタグのリスト
	 */
	public abstract void onReadResult(List<TaggedItemsDto> result);

}
