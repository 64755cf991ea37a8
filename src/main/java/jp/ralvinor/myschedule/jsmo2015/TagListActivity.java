/*
 * Shows every tag name as a list row, and a tap on a row opens TaggedItemsListActivity for that
 * row. Each resume applies the font size through FontUtil and then reloads. With no tag names, a
 * WebView message replaces the list; otherwise ReadTagListAsyncTask loads the rows and calls back
 * onReadResult. The first load creates the TagListAdapter and the row click handler, and later
 * loads refill that same adapter.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.ralvinor.myschedule.adapter.TagListAdapter;
import jp.ralvinor.myschedule.asynctask.ReadTagListAsyncTask;
import jp.ralvinor.myschedule.asynctask.ReadTagListCallbackInterface;
import jp.ralvinor.myschedule.dbaccess.TagName;
import jp.ralvinor.myschedule.dto.IdNameNumberDto;
import jp.ralvinor.myschedule.jsmo2015.util.FontCallbackInterface;
import jp.ralvinor.myschedule.jsmo2015.util.FontUtil;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class TagListActivity extends Activity
	implements ReadTagListCallbackInterface, FontCallbackInterface {

	private Context Context_ = null;

	private ReadTagListAsyncTask TagListTask_ = null;

	private TagListAdapter Adapter_ = null;

	private ListView ListView_ = null;

	/**
	 * Built with this activity as its FontCallbackInterface and with the small and large icons
	 * from the layout.
	 */
	private FontUtil FontUtil_ = null;

	private final int REQUEST_ADD = 0;
	private final int REQUEST_EDIT = 1;
	
	private final String LOG_TAG = "TestMyList";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_list_view);
		Context_ = getApplicationContext();

		ResourceConverter.setLanguageFromPreferences(Context_);

		String title = getString(ResourceConverter.convertId(R.string.ja_tagTitle));
		setHeader(this, title);

		FontUtil_ = new FontUtil(this,
				((ImageView) findViewById(R.id.small)),
				((ImageView) findViewById(R.id.large)) );
	}

	@Override
	protected void onResume() {
		super.onResume();

		FontUtil_.setFontSize(0);

		readTags();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// cancel(false) marks the task cancelled without interrupting it, so AsyncTask skips its
		// post-execute step.
		if (TagListTask_ != null) {
			TagListTask_.cancel(false);
			TagListTask_ = null;
		}
		if (ListView_ != null) {
			ListView_.setAdapter(null);
			Adapter_ = null;
			ListView_ = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(
		int requestCode,
		int resultCode,
		Intent data)
	{
		switch (requestCode) {
		case REQUEST_ADD:
		// Either request reloads only on RESULT_OK. A cancel or a delete in TagEditActivity
		// returns RESULT_CANCELED, but onResume reloads afterwards anyway.
		case REQUEST_EDIT:
			if (resultCode == RESULT_OK)
			{
				readTags();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Both factories build the same intent with no extras and return null for a null context.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = null;

		if (context != null) {
			intent = new Intent(context, TagListActivity.class);
		}

		return intent;
	}

	public static Intent createIntentForResult(Context context) {
		Intent intent = null;

		if (context != null) {
			intent = new Intent(context, TagListActivity.class);
		}

		return intent;
	}

	@Override
	public void onReadResult(List<IdNameNumberDto> data) {
		showTagList(data);
	}

	@Override
	public void doToModifyFont() {
		if (Adapter_ != null) {
			Adapter_.notifyDataSetChanged();
		}
	}

	private void setHeader(Activity activity, String title) {

		ImageView leftIconView = (ImageView) findViewById(R.id.headerlefticon);
		MyResources.setHomeIconClick(activity, leftIconView);

		TextView titleView = (TextView) findViewById(R.id.headertitle);
		titleView.setText(title);

		ImageView iconView = (ImageView) findViewById(R.id.headerrighticon);
		setAddTagBtn(iconView);
	}

	private void setAddTagBtn(ImageView icon)
	{
		icon.setImageResource(
			ResourceConverter.convertId(R.drawable.add_tag));

		icon.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(
				View v,
				MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					((ImageView)v).setImageResource(
						ResourceConverter.convertId(R.drawable.add_tag_tap));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					((ImageView)v).setImageResource(
						ResourceConverter.convertId(R.drawable.add_tag));
					break;
				default:
					break;
				}
				return false;
			}
		});

		icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = TagEditActivity.createIntent(Context_,
						TagEditActivity.TAG_ADD, TagEditActivity.ID_NONE );
				if (intent != null) {
					startActivityForResult(intent, REQUEST_ADD);
				}
			}
		});
	}

	private void showTagList(List<IdNameNumberDto> data) {
		((ListView) findViewById(R.id.tagList)).setVisibility(View.VISIBLE);
		((LinearLayout)findViewById(R.id.bottomArea)).setVisibility(View.VISIBLE);
		WebView wv = (WebView) findViewById(R.id.emptywebview);
		wv.setVisibility(View.GONE);

		// Once an adapter exists it is cleared and refilled, so the list and its click listener
		// are set up only once.
		if (Adapter_ != null && ListView_ != null) {
			Adapter_.clear();
			for(IdNameNumberDto item : data) {
				Adapter_.add(item);
			}
			Adapter_.notifyDataSetChanged();
		}
		else
		{
			Adapter_ = new TagListAdapter(this, data, 1);
			ListView_ = ((ListView) findViewById(R.id.tagList));
			ListView_.setAdapter(Adapter_);
			ListView_.setOnItemClickListener(new ListView.OnItemClickListener() {
		        public void onItemClick(
		                AdapterView<?> parent, View view, int position, long id)
		        {
					// The row id the adapter reports is narrowed to int and passed to
					// TaggedItemsListActivity.
					Intent intent = TaggedItemsListActivity.createIntent(Context_, (int)id);

					if (intent != null) {
						startActivity(intent);
				 }
		        }
		    });
		}
	}

	private void showEmpty() {
		((ListView) findViewById(R.id.tagList)).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.bottomArea)).setVisibility(View.GONE);

		WebView wv = (WebView) findViewById(R.id.emptywebview);
		wv.setVisibility(View.VISIBLE);

        // The empty-message view has JavaScript enabled and no vertical scrollbar.
        wv.setVerticalScrollbarOverlay(true);
        wv.setVerticalScrollBarEnabled(false);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setOnTouchListener(
            new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true for ACTION_MOVE consumes drags so the page cannot scroll;
                    // other events pass through to the WebView.
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            }
        );

		MyResources.loadEmptyMessageToWebView(
			Context_,
			7,
			wv);
	}

	private void readTags() {
		int tagSum = TagName.getTagNamesCount(Context_);

		// With zero tags no task starts, and showEmpty hides both the list and the bottom area.
		if (tagSum > 0) {
			TagListTask_ = new ReadTagListAsyncTask(this, tagSum);
			TagListTask_.execute();
		} else {
			showEmpty();
		}
	}
}
