/*
 * Shows one row per filter category, with its name and an on or off filter icon. The icon state
 * comes from the SessionFilterData passed in: the row's FilterDto id picks which of its isSelected
 * checks is asked. The array of names and the filter's top dialog list are both read by the same
 * position, so they must line up entry for entry.
 */
package jp.ralvinor.myschedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.ralvinor.myschedule.dto.FilterDto;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.SessionFilterData;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class SessionFilterAdapter extends ArrayAdapter<String> {
	private String[] items;

	private LayoutInflater inflater;

    /**
     * Holds the current filter selections and is read on every getView, so calling
     * notifyDataSetChanged after a change redraws the icons.
     */
    private SessionFilterData FilterData_ = null;
    List<FilterDto> DialogList_ = null;

	public SessionFilterAdapter(Context context, int resource, String[] items
							, SessionFilterData filterData) {
		super(context, resource, items);
		this.items = items;
		inflater =
			(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		FilterData_ = filterData;
		// Taken once at construction; getView indexes it with the same position as items, so it
		// needs at least as many entries as items.
		DialogList_ = FilterData_.getTopDialogList();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) v = inflater.inflate(R.layout.nitteihyo_filter_category, null);

        // カテゴリ名表示
		TextView text = (TextView)v.findViewById(R.id.textCategory);
		text.setText(items[position]);

		// チェックイメージ設定
		ImageView image = (ImageView)v.findViewById(R.id.imageCategory);
		// Both drawables go through ResourceConverter, and setImageResource receives the converted
		// ids.
		int FILTER_ON = ResourceConverter.convertId(R.drawable.filter_list_on);
		int FILTER_OFF = ResourceConverter.convertId(R.drawable.filter_off_grey);
		int image_id = FILTER_OFF;

		// The switch keys on the DTO id rather than the position, so rows can come in any order.
		// For example, a row whose FilterDto id is 4 shows FILTER_ON when isSelectedGakkais() is
		// true. An id outside 0 to 4 keeps FILTER_OFF.
		FilterDto dialogData = DialogList_.get(position);
		switch (dialogData.getId()) {
		case 1:		// 分野
			if (FilterData_.isSelectedBunyas()) {
				image_id = FILTER_ON;
			} else {
				image_id = FILTER_OFF;
			}
			break;

		case 4:		// 学会
			if (FilterData_.isSelectedGakkais()) {
				image_id = FILTER_ON;
			} else {
				image_id = FILTER_OFF;
			}
			break;

		case 0:		// 形式
			if (FilterData_.isSelectedKeisikis()) {
				image_id = FILTER_ON;
			} else {
				image_id = FILTER_OFF;
			}
			break;

		case 3:		// ブックマーク
			if (FilterData_.isSelectedBookmarks()) {
				image_id = FILTER_ON;
			} else {
				image_id = FILTER_OFF;
			}
			break;

        case 2:		// その他
            if (FilterData_.isSelectedOthers()) {
                image_id = FILTER_ON;
            } else {
                image_id = FILTER_OFF;
            }
		}
		image.setImageResource(image_id);

		return v;
	}
}
