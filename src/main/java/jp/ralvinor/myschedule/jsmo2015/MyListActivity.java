/*
 * Shows the My List screen, whose header has only a title and hides both header icons. The Back
 * key behaves in one of two ways. When the activity is inside a tab host, Back hides the tab bar
 * and switches to the first tab. When it runs on its own, Back closes the activity.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * MyList Activity
 *
 * 
 */
public class MyListActivity extends FragmentActivity
{
    /**
     * onCreate（startActivityで呼び出された時に処理される部分）
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.mylist_view);
        
        setHeader(this);
        
    }
    
    /**
     * Header Set
     */
    private void setHeader(Activity activity) {
        ImageView leftBtn = (ImageView)findViewById(R.id.headerlefticon);
        leftBtn.setVisibility(ImageView.INVISIBLE);
        
        int resId = ResourceConverter.convertId( R.string.ja_myList);
        TextView centerTxt = (TextView)findViewById(R.id.headertitle);
        centerTxt.setText(resId);
                
        ImageView rightBtn = (ImageView)findViewById(R.id.headerrighticon);
        rightBtn.setVisibility(ImageView.INVISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A parent activity means the screen is inside a tab host, and the parent is cast to
		// TabActivity to get its tabs.
		if (getParent() != null) { //タブ表示の時
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				TabHost tabHost = ((TabActivity) getParent()).getTabHost();
				// The tab bar is hidden with GONE, and tab 0 is selected, so Back returns to the
				// first tab instead of closing.
				tabHost.getTabWidget().setVisibility(View.GONE);
				tabHost.setCurrentTab(0);
			}
		}
		else {//個別表示の時
			if (keyCode == KeyEvent.KEYCODE_BACK) {
	            this.finish();
			}
		}
	    // Back is consumed here; every other key goes on to the default
	    // handling.
	    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
