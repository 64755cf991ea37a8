/*
 * Lists exhibitor categories with the number of exhibitors in each, counting only bookmarked
 * exhibitors when the "bookmarkOnly" extra is true, and hands the tapped category back to the
 * caller. onCreate binds an empty list to CustomAdapter; each onResume refills that list through
 * loadData and getSql and notifies the adapter. Tapping a row finishes the Activity with RESULT_OK
 * and an Intent carrying the category id and the bookmarkOnly flag.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class TenjiCategoryActivity extends ListActivity {

	private CustomAdapter customAdapater_;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
	 * sees new rows without being replaced.
	 */
	private List<Category> objects_;
	private boolean bookmarkOnly_ = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tenji_category);
		
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());
		
		((TextView)this.findViewById( R.id.TextView01 )).setText(getString(ResourceConverter.convertId(R.string.ja_shuttenKigyo)));
		((TextView)this.findViewById( android.R.id.empty )).setText(getString(ResourceConverter.convertId(R.string.ja_noBookmark)));

		// The flag selects the bookmark filter in getSql and is passed back in the result Intent.
		bookmarkOnly_ = getIntent().getExtras().getBoolean("bookmarkOnly");
		
		objects_ = new ArrayList<Category>();
		customAdapater_ = new CustomAdapter(this,0,objects_);
		this.getListView().setAdapter(customAdapater_);
	}

	@Override
	public void onResume() {
	
		super.onResume();
		
		loadData();
		customAdapater_.notifyDataSetChanged();
	}
	
	private void loadData(){

		// Clearing first keeps repeated resumes from duplicating rows.
		objects_.clear();

		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		// The finally block closes the cursor and the database even when the query throws.
		SQLiteDatabase mDB = helper.getWritableDatabase();
		Cursor cursor = null;
		try{
			cursor = mDB.rawQuery(getSql(), null);
			while(cursor.moveToNext()){
				// Columns 0, 1 and 2 are the category id, name and exhibitor count, in getSql's
				// select order.
				objects_.add(new Category(cursor.getInt(0),cursor.getString(1),cursor.getInt(2)));				
			}
		}finally{
			if(null != cursor) cursor.close();
			if(null != mDB) mDB.close();
		}
	}
	
	/**
	 * The inner joins drop categories with no matching exhibitor, so only categories with a count
	 * of at least 1 are listed, ordered by display_order.
	 */
	private String getSql() {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT");
		sql.append(" mst_exhibitor_category.pk_mst_exhibitor_category");
		sql.append(", mst_exhibitor_category.category_name");
		sql.append(", COUNT (result_exhibitor.pk_trn_exhibitor)");
		sql.append(" FROM mst_exhibitor_category");
		
		sql.append(" INNER JOIN trn_exhibitor_category");
		sql.append(" ON mst_exhibitor_category.pk_mst_exhibitor_category =");
		sql.append(" trn_exhibitor_category.fk_mst_exhibitor_category");

		sql.append(" INNER JOIN (SELECT pk_trn_exhibitor FROM trn_exhibitor");
		// Narrows the subquery to exhibitors with a trn_bookmark_other row of type 1.
		if (bookmarkOnly_) {
			sql.append(" INNER JOIN trn_bookmark_other ON trn_exhibitor.pk_trn_exhibitor = trn_bookmark_other.id");
			// WHERE 1 is always true, so the type condition follows AND.
			sql.append(" WHERE 1 AND");
			sql.append(" trn_bookmark_other.type = ");
			sql.append(1);
		}
		sql.append(") AS result_exhibitor");
		sql.append(" ON trn_exhibitor_category.fk_trn_exhibitor =");
		sql.append(" result_exhibitor.pk_trn_exhibitor");

		sql.append(" GROUP BY mst_exhibitor_category.pk_mst_exhibitor_category, mst_exhibitor_category.category_name");
		sql.append(" ORDER BY mst_exhibitor_category.display_order");

		return sql.toString();
	}


	/**
	 * Builds each row in code: name, count and arrow added to the row layout.
	 */
	class CustomAdapter extends ArrayAdapter<Category> {
		private LayoutInflater layoutInflater_;
		
		private CustomAdapter(Context context, int textViewResourceId, List<Category> objects) {
			super(context, textViewResourceId, objects);
			layoutInflater_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Category category = (Category)getItem(position);
			// A recycled row is emptied first because every call adds three fresh children;
			// without this, rows would pile up children.
			if(null == convertView) {
				convertView = layoutInflater_.inflate(R.layout.tenji_category_row, null);
			}else{
				((LinearLayout)convertView).removeAllViews();
			}
			((LinearLayout)convertView).setTag(Integer.valueOf(category.getId()));
			((LinearLayout)convertView).setGravity(Gravity.CENTER_VERTICAL);
			((LinearLayout)convertView).setOnClickListener(
					new View.OnClickListener(){
						public void onClick(View v){
							Intent intent = new Intent();
							intent.putExtra("bookmarkOnly", bookmarkOnly_);
							intent.putExtra("category", (Integer)v.getTag());
							TenjiCategoryActivity.this.setResult(Activity.RESULT_OK, intent);
							TenjiCategoryActivity.this.finish();
						}
					}
					);
			

			TextView name = new TextView(getContext());
			name.setText(category.getName());
			name.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
			name.setTextColor(Color.BLACK);
			name.setSingleLine();
			name.setEllipsize(TextUtils.TruncateAt.END);
	        // Weight 1.0 lets the name take the spare width and ellipsize, while the count and
	        // arrow keep their natural size.
	        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.WRAP_CONTENT,
			        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			param.leftMargin = (int) Common.pixelToDip(5,getContext());
			name.setLayoutParams(param);

			TextView count = new TextView(getContext());
			count.setText(Integer.toString(category.getCount()));
			count.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
			int color = getContext().getResources().getColor(R.color.gray);
			count.setTextColor(color);
	        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.WRAP_CONTENT,
			        LinearLayout.LayoutParams.WRAP_CONTENT);
			param2.rightMargin = (int)Common.pixelToDip(10,getContext());
			count.setLayoutParams(param2);

			ImageView arrow = new ImageView(getContext());
			// The arrow is decoded from the image directory on every getView call.
			arrow.setImageBitmap(BitmapFactory.decodeFile((new File(MyResources.getImgPath(TenjiCategoryActivity.this), "arrow03.png")).getPath()));
			LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.WRAP_CONTENT,
			        LinearLayout.LayoutParams.WRAP_CONTENT);
			arrow.setLayoutParams(param3);
			
			((LinearLayout)convertView).addView(name);
			((LinearLayout)convertView).addView(count);
			((LinearLayout)convertView).addView(arrow);
			return convertView;
		}
	}
	
	/**
	 * Holds one query row: id, name and count.
	 */
	private class Category {
		
		int id = 0;
		String name = "";
		int count = 0;
		
		public Category(int id, String name, int count){
			this.id = id;
			this.name = name;
			this.count = count;
		}
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
	}

}
