/*
 * Callback that an activity implements to learn that TaggedItemsListAdapter has removed an item
 * from a tag.
 */
package jp.ralvinor.myschedule.adapter;

import jp.ralvinor.myschedule.dto.TaggedItemsDto;

public interface OnTaggedItemsButtonClickCallbackInterface {

	public void OnTaggedItemsButtonClick(TaggedItemsDto item);
}
