/*
 * Base for list screens whose rows pair the text from text_ with the icon from ICON at the same
 * index, inflated from list_item_icon_text. The adapter reads both arrays each time it is asked,
 * so subclasses must fill them before the list first draws.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * アイコン付きメニュー一覧の基底クラス。<br/>
 * サブクラスは super.onCreate の前に ICON と text_ を設定し、後で setContentView を呼ぶ。
 */
public class MenuEnhanceActivity extends ListActivity {

	/** 行の文字列（ICON と同じ並び） */
	protected String [] text_ = null;
	/** 行のアイコン（drawable ID） */
	protected int [] ICON = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new MenuAdapter(this));
	}

	/**
	 * text_ と ICON の行を表示するアダプター
	 */
	private class MenuAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public MenuAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		@Override public int getCount() {
			// A null text_ gives an empty list instead of an exception.
			return (text_ != null ? text_.length : 0);
		}
		@Override public Object getItem(int position) {
			return text_[position];
		}
		@Override public long getItemId(int position) {
			return position;
		}
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_icon_text, parent, false);
			}
			((TextView) convertView.findViewById(R.id.text)).setText(text_[position]);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			// Clearing the image when ICON is missing or shorter than text_ stops a recycled row
			// from showing the previous row's icon.
			if (ICON != null && position < ICON.length) {
				icon.setImageResource(ICON[position]);
			} else {
				icon.setImageDrawable(null);
			}
			return convertView;
		}
	}
}
