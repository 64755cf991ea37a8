/*
 * Lists tags with a check box on each row, and each box mirrors the DTO's tagged flag. Ticking or
 * clearing a box writes the new state back into the matching IdNameCheckDto. When the activity
 * implements OnTagListCheckedChangeCallbackInterface, that DTO is also passed to it, so the
 * activity sees which item changed.
 */
package jp.ralvinor.myschedule.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.ralvinor.myschedule.dto.IdNameCheckDto;
import jp.ralvinor.myschedule.jsmo2015.R;

public class TagListCheckAdapter extends ArrayAdapter<IdNameCheckDto> {
	class ViewHolder {
	    public ImageView Icon_;                                 // アイコン
		public TextView Text_;									// テキスト
	    public CheckBox CheckBox_;                              // チェックボックス
	}

    private LayoutInflater inflater_;							// ＬａｙｏｕｔＩｎｆｌａｔｅｒ
    /**
     * Null when the activity does not implement the callback; changes are then only stored in the
     * DTOs.
     */
    private OnTagListCheckedChangeCallbackInterface Callback_ = null;

    public TagListCheckAdapter(Activity activity, List<IdNameCheckDto> items) {
	    super(activity.getApplicationContext(), R.layout.tag_check_list_row, items);

	    inflater_ = (LayoutInflater)activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // This cast decides, once at construction, whether the activity receives change reports.
        try {
        	Callback_ = (OnTagListCheckedChangeCallbackInterface)activity;
        }
        catch (ClassCastException e) {
            Callback_ = null;
        }
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IdNameCheckDto item = getItem(position);
		ViewHolder holder;

		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater_.inflate(R.layout.tag_check_list_row, null);

			holder.Icon_ = (ImageView) convertView.findViewById(R.id.icon);
			holder.Text_ = (TextView) convertView.findViewById(R.id.text);
            holder.CheckBox_ = (CheckBox) convertView.findViewById(R.id.checkbox);

            convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}

		holder.Icon_.setImageResource(R.drawable.mylist_tag);
		holder.Text_.setText(item.getName());

		CheckBox chBox = holder.CheckBox_;
        // The position is stored before setChecked. On a reused row, the listener left from its
        // earlier binding is removed first, so setChecked does not report a change.
        chBox.setTag(position);
		chBox.setOnCheckedChangeListener(null);
		chBox.setChecked(item.isTagged());
		chBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position comes from the view's tag, which holds the row's latest bound
                // position rather than the one in place when the listener was created.
                Integer pos = (Integer)buttonView.getTag();

                IdNameCheckDto item = TagListCheckAdapter.this.getItem(pos);
                // Writing the state back to the DTO keeps it when the row scrolls away and is
                // later rebound.
                item.setIsTagged(isChecked);

                if (Callback_ != null) {
                	Callback_.onTagListCheckedChange(item);
                }
            }
        });

		return convertView;
    }

    @Override
    public long getItemId(int position) {
		final IdNameCheckDto item = getItem(position);
        // The row id is the tag's id, not the position.
        return item.getId();
    }
}
