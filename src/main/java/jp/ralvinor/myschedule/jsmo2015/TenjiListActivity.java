/*
 * Shows a searchable list of exhibitors read from the local SQLite database, grouped under header
 * rows. onCreate wires up the keyword field, the cancel and map buttons and four tab buttons. Text
 * edits, Enter, tab clicks and onResume all call search. search rebuilds the query from the shared
 * fields searchBy_, bookmarkOnly_ and category_ and replaces the list adapter. category_ and
 * bookmarkOnly_ come from the launching intent or from the category screen's result; onResume
 * applies them and restores the scroll position saved in position_ when a row was tapped.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class TenjiListActivity extends ListActivity implements TextWatcher {
	/**
	 * Values for searchBy_. Exhibitor mode matches company or furigana; booth mode matches area
	 * and booth joined by a space.
	 */
	public static final int SEARCH_BY_EXHIBITOR = 0;
	public static final int SEARCH_BY_BOOTHNO = 1;

	/**
	 * Current search mode. onCreate starts it in exhibitor mode, and the exhibitor and booth tabs
	 * change it.
	 */
	private int searchBy_;

	/**
	 * When true, search inner-joins trn_bookmark_other, so only exhibitors with a matching
	 * bookmark row are returned.
	 */
	private boolean bookmarkOnly_ = false;
	/**
	 * Category filter. Zero or less means no filter; a positive value limits rows to that
	 * trn_exhibitor_category id and highlights the category tab in onResume.
	 */
	private int category_ = 0;
	/**
	 * List index of the last tapped row. The row click handler saves it, and onResume restores it
	 * so the list comes back to the same place.
	 */
	private int position_ = 0;

	private EditText keywordFeeld_;
	private Button cancelBtn_;
	private LinearLayout selector_;
	private ImageView mapBtn_;

	private ImageLoader imageLoader_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tenji_list_view);
		// Sets the language from preferences before any ResourceConverter.convertId lookup below,
		// so the labels use that setting.
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(ResourceConverter.convertId(R.string.ja_shuttenKigyo)));

		EditText keyword = (EditText) findViewById(R.id.keyword);
		keyword.setHint(getString(ResourceConverter.convertId(R.string.ja_searchKeywordHint)));

		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setText(getString(ResourceConverter.convertId(R.string.ja_cancel)));

		// Extras are optional; without them the list shows every exhibitor with no category
		// filter.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			bookmarkOnly_ = bundle.getBoolean("bookmarkOnly");
			category_ = bundle.getInt("category");
		}

		// Keeps the soft keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		keywordFeeld_ = (EditText) findViewById(R.id.keyword);
		cancelBtn_ = (Button) findViewById(R.id.cancel);
		selector_ = (LinearLayout) findViewById(R.id.selector);

		setFooterTabButtons();

		searchBy_ = SEARCH_BY_EXHIBITOR;

		imageLoader_ = new ImageLoader(this);

		ImageView homeBtn = (ImageView) findViewById(R.id.home);
		MyResources.setHomeIconClick(this, homeBtn);

		// Enter on a non-empty field hides the keyboard, searches and consumes the key. An empty
		// field or any other key returns false, so default handling still runs.
		keywordFeeld_.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						if (!keywordFeeld_.getText().toString().equals("")) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							search(keywordFeeld_.getText().toString());
							ret = true;
						}
					}
				}
				return ret;
			}
		});

		// Tapping the field shows the cancel button and the selector bar; cancel hides both again.
		keywordFeeld_.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelBtn_.setVisibility(View.VISIBLE);
				selector_.setVisibility(View.VISIBLE);
			}
		});

		// The activity is its own TextWatcher, so every edit re-runs search through
		// afterTextChanged.
		keywordFeeld_.addTextChangedListener(this);

		cancelBtn_.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, so this also resets the list to the
				// results without a keyword.
				keywordFeeld_.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				cancelBtn_.setVisibility(View.GONE);
				selector_.setVisibility(View.GONE);
			}
		});

		mapBtn_ = (ImageView) findViewById(R.id.mapBtn);
		mapBtn_.setClickable(true);
		// Shows the pressed image on ACTION_DOWN and the normal image on any other action.
		// Returning false lets the click listener below still receive the tap.
		mapBtn_.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mapBtn_.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_map_tap));
						break;
					default:
						mapBtn_.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_map));
						break;
				}
				return false;
			}
		});
		mapBtn_.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TenjiListActivity.this, TenjiHallActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Runs a full database query on each change, i.e. on every keystroke.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		search(keywordFeeld_.getText().toString());
	}

	/**
	 * The result from TenjiCategoryActivity carries the chosen category and bookmark flag.
	 * onResume runs after this callback and re-runs search with them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle;
			bundle = data.getExtras();
			if (bundle != null) {
				bookmarkOnly_ = bundle.getBoolean("bookmarkOnly");
				category_ = bundle.getInt("category");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resets the map image in case the pressed image was left showing when the screen was
		// left.
		mapBtn_.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_map));

		// Tab highlight follows category_: for example 3 highlights the category tab and 0 the
		// company tab.
		if (category_ > 0) {
			switchKigyoCategoryTabFocusTo(R.id.categoryBtn);
		} else {
			switchKigyoCategoryTabFocusTo(R.id.kigyoBtn);
		}

		// Re-queries on each resume, so bookmark flags and any returned category are applied.
		search(keywordFeeld_.getText().toString());

		ListView list = (ListView) findViewById(android.R.id.list);
		list.setSelection(position_);
	}

	/**
	 * Builds and runs the exhibitor query, groups the rows into header and exhibitor items, and
	 * installs a new adapter. A keyword of only spaces trims to empty and adds no keyword filter.
	 */
	private void search(String keyword) {
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();
		StringBuffer cond = new StringBuffer();
		Cursor cursor;

		if ((keyword = keyword.trim()).equals("") == false) {
			// Escapes the keyword with Common.getEscapeSqlValueForLike before it is placed inside
			// the LIKE patterns.
			keyword = Common.getEscapeSqlValueForLike(keyword);
			if (searchBy_ == SEARCH_BY_EXHIBITOR) {
				cond.append(" AND (company LIKE '%");
				cond.append(keyword);
				cond.append("%' OR furigana LIKE '%");
				cond.append(keyword);
				cond.append("%')");
			} else {
				// Matches against area and booth joined by a space, so keyword "A 12" finds area
				// "A" with booth "12".
				cond.append(" AND (area || ' ' || booth LIKE '%");
				cond.append(keyword);
				cond.append("%')");
			}
		}

		StringBuffer sql = new StringBuffer();

		if (bookmarkOnly_) {
			// Uses the same type value 1 that the BookmarkOther.isBookmarked call below checks.
			cond.append(" AND trn_bookmark_other.type = 1");
			sql.append("SELECT pk_trn_exhibitor, company, furigana, logo_url, web_site, booth, '0' AS bookmark, area FROM trn_exhibitor ");
			sql.append("INNER JOIN trn_bookmark_other ON trn_exhibitor.pk_trn_exhibitor = trn_bookmark_other.id ");
			sql.append("LEFT OUTER JOIN trn_exhibitor_category ON trn_exhibitor.pk_trn_exhibitor = trn_exhibitor_category.fk_trn_exhibitor ");
			// "WHERE 1" lets every condition in cond start with " AND".
			sql.append("WHERE 1");
		} else {
			sql.append("SELECT pk_trn_exhibitor, company, furigana, logo_url, web_site, booth, '0' AS bookmark, area FROM trn_exhibitor ");
			sql.append("LEFT OUTER JOIN trn_exhibitor_category ON trn_exhibitor.pk_trn_exhibitor = trn_exhibitor_category.fk_trn_exhibitor ");
			sql.append("WHERE 1");
		}
		// The category table is LEFT OUTER JOINed, so one exhibitor can come back once per
		// category row; the grouping loop below drops these repeats by id.
		if (category_ > 0) {
			cond.append(" AND trn_exhibitor_category.fk_mst_exhibitor_category = ");
			cond.append(category_);
		}
		if (cond.length() > 0) {
			sql.append(cond);
		}
		sql.append(" ORDER BY UPPER(furigana)");

		cursor = mDB.rawQuery(sql.toString(), null);

		List<Item> items = new ArrayList<Item>();
		// The outer key is Common.convertKana of the upper-cased furigana and becomes the header
		// text. The inner key is the upper-cased furigana itself, and its list holds the
		// exhibitors sharing it.
		HashMap<String, HashMap<String, List<Item>>> itemsMap = new HashMap<String, HashMap<String, List<Item>>>();
		List<Item> temp2;
		HashMap<String, List<Item>> temp1;
		int bookmark;
		String kana, convertKana;
		Object[] key, key2;
		List<String> added = new ArrayList<String>();

		while (cursor.moveToNext()) {
			bookmark = 0;
			// Each Item's bookmark flag comes from this per-row check, not from the '0' column in
			// the SELECT.
			if (BookmarkOther.isBookmarked(1, cursor.getInt(0), mDB)) {
				bookmark = 1;
			}
			// Upper-casing puts "abc" and "ABC" into the same inner group.
			kana = cursor.getString(2).toUpperCase();
			convertKana = Common.convertKana(kana);
			// Adds to the existing inner list when there is one, and otherwise creates the missing
			// inner list or both maps. The put calls store the same objects again.
			temp1 = itemsMap.get(convertKana);
			if (temp1 != null) {
				temp2 = temp1.get(kana);
				if (temp2 != null) {
					temp2.add(new Item(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), bookmark, cursor.getString(7)));
					temp1.put(kana, temp2);
					itemsMap.put(convertKana, temp1);
				} else {
					temp2 = new ArrayList<Item>();
					temp2.add(new Item(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), bookmark, cursor.getString(7)));
					temp1.put(kana, temp2);
					itemsMap.put(convertKana, temp1);
				}
			} else {
				temp1 = new HashMap<String, List<Item>>();
				temp2 = new ArrayList<Item>();
				temp2.add(new Item(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), bookmark, cursor.getString(7)));
				temp1.put(kana, temp2);
				itemsMap.put(convertKana, temp1);
			}
		}

		// HashMap keys have no order, so both levels are sorted with String natural order. The
		// final list follows this order, not the SQL ORDER BY.
		key = itemsMap.keySet().toArray();
		java.util.Arrays.sort(key);

		for (int i = 0; i < key.length; i++) {
			temp1 = itemsMap.get(key[i]);
			key2 = temp1.keySet().toArray();
			java.util.Arrays.sort(key2);

			for (int j = 0; j < key2.length; j++) {
				if (j == 0) {
					// One header per outer key, added before its first inner group. The header is
					// an Item with a null id, which isCompany reports as false.
					items.add(new Item(null, key[i].toString(), null, null, null, null, null, null));
				}
				for (Item item : temp1.get(key2[j])) {
					// Skips any exhibitor id already shown. This removes join duplicates while
					// keeping different exhibitors that share a name.
					if (added.contains(String.valueOf(item.getId())) == false) {
						items.add(item);
						added.add(String.valueOf(item.getId()));
					}
				}
			}
		}

		// Items hold plain values, so the cursor and database can be closed before the adapter is
		// built.
		cursor.close();
		mDB.close();

		// Resource id 0 is passed, but getView inflates its own row layout, so ArrayAdapter's
		// default view creation is not used.
		CustomAdapter customAdapter = new CustomAdapter(this, 0, items);
		setListAdapter(customAdapter);
		TextView tv = (TextView) findViewById(R.id.noData);
		// With no rows, the list is hidden and the noData text explains why, with separate wording
		// for bookmark mode.
		if (items.size() == 0) {
			getListView().setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
			if (bookmarkOnly_) {
				tv.setText(getString(ResourceConverter.convertId(R.string.ja_noBookmark)));
			} else {
				tv.setText(getString(ResourceConverter.convertId(R.string.ja_noKigyo)));
			}
		} else {
			getListView().setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Row model. A null id marks a header row whose name is the header text; all other fields are
	 * then null.
	 */
	private class Item {
		private Integer id;
		private String name;
		private String kana;
		private String logoUrl;
		private String webUrl;
		private String boothNo;
		private Integer bookmark;
		private String area;

		public Item(Integer id, String name, String kana, String logoUrl, String webUrl, String boothNo, Integer bookmark, String area) {
			this.id = id;
			this.name = name;
			this.kana = kana;
			this.logoUrl = logoUrl;
			this.webUrl = webUrl;
			this.boothNo = boothNo;
			this.bookmark = bookmark;
			this.area = area;
		}

		public boolean isCompany() {
			if (id == null) {
				return false;
			} else {
				return true;
			}
		}

		public Integer getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getKana() {
			return kana;
		}

		public String getLogoUrl() {
			return logoUrl;

		}

		public String getWebUrl() {
			return webUrl;
		}

		public String getBoothNo() {
			return boothNo;
		}

		public Integer getBookmark() {
			return bookmark;
		}

		/**
		 * bookmark is null on header rows, so this may only be called on company rows, as getView
		 * does.
		 */
		public boolean isBookmarked() {
			return bookmark.equals(1);
		}

		public String getArea() {
			return area;
		}
	}

	/**
	 * Renders both row kinds from one layout by toggling the header part against the exhibitor
	 * table.
	 */
	class CustomAdapter extends ArrayAdapter<Item> {
		private Context context;
		private LayoutInflater inflater;

		public CustomAdapter(Context context, int textViewResourceId, List<Item> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final Item item = getItem(position);

			// A recycled view may have held either kind of row, so both branches set the
			// visibility of the header and the table.
			if (view == null) {
				view = inflater.inflate(R.layout.tenji_list_row, null);
			}

			LinearLayout sepalator = (LinearLayout) view.findViewById(R.id.sepalator);
			TableLayout table = (TableLayout) view.findViewById(R.id.table);

			table.setClickable(true);

			// The tag carries this row's position, which the click handler stores into position_
			// before opening the detail screen.
			table.setTag(position);
			table.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					position_ = (Integer) v.getTag();

					Intent intent = new Intent(TenjiListActivity.this, TenjiActivity.class);
					// The extras passed to TenjiActivity are the exhibitor id and showLink 1.
					intent.putExtra("id", item.getId());
					intent.putExtra("showLink", 1);
					startActivity(intent);
				}
			});

			if (item.isCompany() == false) {
				TextView textView = (TextView) view.findViewById(R.id.sepalatorString);
				textView.setText(item.getName());
				sepalator.setVisibility(View.VISIBLE);
				table.setVisibility(View.GONE);
			} else {
				ImageView logo = (ImageView) view.findViewById(R.id.logo);
				TextView name = (TextView) view.findViewById(R.id.name);
				TextView booth = (TextView) view.findViewById(R.id.booth);
				ImageView bookmark = (ImageView) view.findViewById(R.id.bookmark);
				ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
				// Uses the local noimage file when there is no logo path or no connection.
				// Otherwise the logo path is appended to the base URL from ja_tenjiLogoUrl and
				// loaded by imageLoader_.
				if ((item.getLogoUrl() == null) || ("".equals(item.getLogoUrl())) || (Common.isConnected(context) == false)) {
					String noImageFilePath = new File(MyResources.getImgPath(TenjiListActivity.this), "noimage_exhibitors.png").getPath();
					Bitmap noImageBitmap = BitmapFactory.decodeFile(noImageFilePath);
					logo.setImageBitmap(noImageBitmap);
				} else {
					imageLoader_.DisplayImage(context.getString(ResourceConverter.convertId(R.string.ja_tenjiLogoUrl)) + item.getLogoUrl(), logo);
				}
				name.setText(item.getName());
				booth.setText(getAreaAndBooth(item));
				if (item.isBookmarked()) {
					bookmark.setVisibility(View.VISIBLE);
				} else {
					bookmark.setVisibility(View.GONE);
				}
				String arrowFilePath = new File(MyResources.getImgPath(TenjiListActivity.this), "arrow03.png").getPath();
				Bitmap arrowBitmap = BitmapFactory.decodeFile(arrowFilePath);
				arrow.setImageBitmap(arrowBitmap);
				sepalator.setVisibility(View.GONE);
				table.setVisibility(View.VISIBLE);
			}

			return view;
		}
	}

	/**
	 * Labels both tab pairs and sets the first highlight: the exhibitor and company tabs on, the
	 * booth and category tabs off. The exhibitor and booth tabs change searchBy_; the company tab
	 * clears category_; the category tab opens the category screen for a result.
	 */
	private void setFooterTabButtons() {
		Button btn;

		btn = (Button) findViewById(R.id.exhibitorBtn);
		btn.setText(getString(ResourceConverter.convertId(R.string.ja_exhibitorTab)));
		MyResources.toggleTabButtonAttribute(TenjiListActivity.this, btn, true);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchExhibitorBoothTabFocusTo(R.id.exhibitorBtn);
				searchBy_ = SEARCH_BY_EXHIBITOR;
				search(keywordFeeld_.getText().toString());
			}
		});

		btn = (Button) findViewById(R.id.boothBtn);
		btn.setText(getString(ResourceConverter.convertId(R.string.ja_boothTab)));
		MyResources.toggleTabButtonAttribute(TenjiListActivity.this, btn, false);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchExhibitorBoothTabFocusTo(R.id.boothBtn);
				searchBy_ = SEARCH_BY_BOOTHNO;
				search(keywordFeeld_.getText().toString());
			}
		});

		btn = (Button) findViewById(R.id.kigyoBtn);
		btn.setText(getString(ResourceConverter.convertId(R.string.ja_companyTab)));
		MyResources.toggleTabButtonAttribute(TenjiListActivity.this, btn, true);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchKigyoCategoryTabFocusTo(R.id.kigyoBtn);
				// Setting 0 removes the category filter for the search below.
				category_ = 0;
				search(keywordFeeld_.getText().toString());
			}
		});

		btn = (Button) findViewById(R.id.categoryBtn);
		btn.setText(getString(ResourceConverter.convertId(R.string.ja_categoryTab)));
		MyResources.toggleTabButtonAttribute(TenjiListActivity.this, btn, false);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the highlight changes here; the chosen category is applied when the result
				// arrives and onResume searches again.
				switchKigyoCategoryTabFocusTo(R.id.categoryBtn);
				Intent intent = new Intent(TenjiListActivity.this, TenjiCategoryActivity.class);
				intent.putExtra("bookmarkOnly", bookmarkOnly_);
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Turns on the tab whose id equals resId and turns the other off; an id matching neither turns
	 * both off.
	 */
	private void switchExhibitorBoothTabFocusTo(int resId) {
		Button btn;
		int[] tabIds = {
				R.id.exhibitorBtn,
				R.id.boothBtn
		};

		for (int id : tabIds) {
			btn = (Button) findViewById(id);
			MyResources.toggleTabButtonAttribute(TenjiListActivity.this, btn, ((resId == id) ? true : false));
		}
	}

	/**
	 * Same as switchExhibitorBoothTabFocusTo, but for the company and category tabs.
	 */
	private void switchKigyoCategoryTabFocusTo(int resId) {
		Button btn;
		int[] tabIds = {
				R.id.kigyoBtn,
				R.id.categoryBtn
		};

		for (int id : tabIds) {
			btn = (Button) findViewById(id);
			MyResources.toggleTabButtonAttribute(TenjiListActivity.this, btn, ((resId == id) ? true : false));
		}
	}

	/**
	 * Joins area and booth with a space. For example "A" and "12" give "A 12", an empty area with
	 * "12" gives " 12", and both empty give "".
	 */
	private String getAreaAndBooth(Item item) {
		StringBuffer strBfr = new StringBuffer();

		if (item.getArea() != null && "".equals(item.getArea()) == false) {
			strBfr.append(item.getArea());
		}
		if (item.getBoothNo() != null && "".equals(item.getBoothNo()) == false) {
			strBfr.append(" ");
			strBfr.append(item.getBoothNo());
		}

		return strBfr.toString();
	}
}
