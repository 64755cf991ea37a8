/*
 * Callback that an activity implements to learn when a tag check box in TagListCheckAdapter
 * changes state.
 */
package jp.ralvinor.myschedule.adapter;

import jp.ralvinor.myschedule.dto.IdNameCheckDto;

public interface OnTagListCheckedChangeCallbackInterface {
	void onTagListCheckedChange(IdNameCheckDto item);
}
