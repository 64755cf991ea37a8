/*
 * Lists facility categories and opens a nearby-area map for the chosen one. onCreate sets ICON and
 * text_ before calling super.onCreate, leaving out the first entry of the area-name array. List
 * position p therefore maps to index p+1 of both areaNames and categoryIds. A tap shows a spinner
 * dialog and starts ShuhenMapActivity with the category ID and name, and onPause dismisses that
 * dialog.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * 施設案内
 * 
 *
 */
public class ShisetuActivity extends MenuEnhanceActivity {

	/**
	 * Kept so a dialog from an earlier tap can be dismissed before a new one is shown, and closed
	 * in onPause.
	 */
	private ProgressDialog progressDialog_;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// アイコン設定
		ICON =  new int[] {
	            R.drawable.ag_hotel,
	            R.drawable.ag_train,
	            R.drawable.ag_restaurant,
	            R.drawable.ag_convenience,
	            R.drawable.ag_bank,
	            R.drawable.must_see
	    };
		
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());
		
		// リスト設定
		String[] text = getResources().getStringArray(ResourceConverter.convertId(R.array.ja_areaNames));
		// One shorter than the resource array, so an array with a single entry gives an empty
		// list.
		text_ = new String[text.length - 1];
		for (int i=0; i<text_.length; i++) {
			text_[i] = text[i+1];
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.session_list_view);
	}

	@Override
    protected void onListItemClick(ListView list, View v, int position, long id) {
        super.onListItemClick(list, v, position, id);
        
        startActivity(position);
	}

	/**
	 * 第2画面の表示
	 * 
	 * @param position
	 */
	private void startActivity(int position) {
		showProgress();

		// 周辺地図
        Intent intentSub = new Intent(this, ShuhenMapActivity.class);
        // position+1 matches the shift applied to text_, so row 0 sends categoryIds[1] together
        // with the name from areaNames[1].
        intentSub.putExtra("category", getResources().getIntArray(ResourceConverter.convertId(R.array.ja_categoryIds))[position+1]);
        intentSub.putExtra("categoryName", text_[position]);
        startActivityForResult(intentSub, 0);
	}

	/**
	 * プログレスダイアログ
	 */
	private void showProgress() {
		// Dismisses the previous dialog before the field is replaced, so it does not stay on
		// screen.
		if (progressDialog_ != null) {
			progressDialog_.dismiss();
		}
		progressDialog_ = new ProgressDialog(this);
		progressDialog_.setMessage(getString(ResourceConverter.convertId(R.string.ja_preparingMap)));
		progressDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog_.show();
	}

	@Override
	protected void onPause() {
		// Runs when the map screen comes to the front, closing the spinner started by
		// showProgress.
		if (progressDialog_ != null) {
			progressDialog_.dismiss();
		}
		super.onPause();
	}

}
