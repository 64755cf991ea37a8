/*
 * Lists tags, each row showing an icon, the tag name, an item count and an edit button. Tapping
 * the button builds an intent with TagEditActivity.createIntent for that row's tag id. It starts
 * the intent for a result, using the request code given at construction, so the hosting activity's
 * onActivityResult receives the outcome. Rows are recycled through a ViewHolder kept in the view's
 * tag.
 */
package jp.ralvinor.myschedule.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.ralvinor.myschedule.dto.IdNameNumberDto;
import jp.ralvinor.myschedule.jsmo2015.MyFontSize;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.TagEditActivity;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class TagListAdapter extends ArrayAdapter<IdNameNumberDto> {
	/**
	 * Holds references to the row's views; they are found once per inflated row and reused each
	 * time the row is rebound.
	 */
	class ViewHolder {
	    public ImageView Icon_;									// アイコン
		public TextView Text_;									// テキスト
	    public TextView Count_;									// カウント
	    public ImageView EditIcon_;									// 編集アイコン
	}

    private LayoutInflater inflater_;							// ＬａｙｏｕｔＩｎｆｌａｔｅｒ
    private Context Context_ = null;
    /**
     * The activity is kept for startActivityForResult, while the application context is used for
     * inflating, font size and building intents.
     */
    private Activity Activity_ = null;
    private int Request_ = 0;
    /**
     * Shown in place of the count when the count is zero or less.
     */
    private String NONE = "";

    public TagListAdapter(Activity activity, List<IdNameNumberDto> items, int request) {
	    super(activity.getApplicationContext(), R.layout.tag_list_row, items);
	    Activity_ = activity;
	    Context_ = activity.getApplicationContext();
	    inflater_ = (LayoutInflater) Context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    Request_ = request;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IdNameNumberDto item = getItem(position);
		ViewHolder holder;

		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater_.inflate(R.layout.tag_list_row, null);

			holder.Icon_ = (ImageView) convertView.findViewById(R.id.icon);
			holder.Text_ = (TextView) convertView.findViewById(R.id.text);
			holder.Count_ = (TextView) convertView.findViewById(R.id.count);
            holder.EditIcon_ = (ImageView) convertView.findViewById(R.id.editicon);

            convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.Icon_.setImageResource(R.drawable.mylist_tag);
		TextView name_textView = holder.Text_;
		name_textView.setText(item.getName());
		int fontSize = MyFontSize.getFontSize(Context_);
		name_textView.setTextSize(fontSize);

		// For example, number 3 shows "3", while number 0 shows NONE and leaves the count empty.
		int number = item.getNumber();
		TextView count_textView = holder.Count_;
		count_textView.setText(
			number > 0 ? Integer.toString(number) : NONE);
		count_textView.setTextSize(fontSize);

		final ImageView editIcon_imageView = holder.EditIcon_;
		int tagId = item.getId();
		// The tag id is stored on the icon view, so the click handler reads the id of the row as
		// it was last bound.
		editIcon_imageView.setTag(tagId);

		final int resIcon = ResourceConverter.convertId(R.drawable.edit_tag);
		editIcon_imageView.setImageResource(resIcon);
        // Gives pressed feedback: the pressed image on touch down, and the normal image again on
        // up or cancel. Returning false lets the click listener still run.
        editIcon_imageView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
               switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:       // 押下時
                    ((ImageView) v).setImageResource(ResourceConverter.convertId(R.drawable.edit_tag_tap));
                    break;

                case MotionEvent.ACTION_UP:         // 解放時
                case MotionEvent.ACTION_CANCEL:
                    ((ImageView) v).setImageResource(resIcon);
                    break;
                }
                return false;
            }
        });

        editIcon_imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ImageView image_view = (ImageView)v;
                int tagId = (Integer)image_view.getTag();
                Intent intent = TagEditActivity.createIntent(Context_, 1, tagId);
                // Nothing is started when createIntent returns null.
                if (intent != null) {
                    Activity_.startActivityForResult(intent, Request_);
                }
            }
        });

		return convertView;
    }

    /**
     * Reports the tag's own id, so list callbacks receive the tag id rather than the row position.
     */
    @Override
    public long getItemId(int position) {
		final IdNameNumberDto item = getItem(position);
        return item.getId();
    }
}
