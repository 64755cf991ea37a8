/*
 * Builds each row of a facility list from a list of SortData entries. For every position, getView
 * looks up the facility in trn_sisetu by its id and fills in the name, address, phone, distance
 * and image. It then wires the bookmark, web and map buttons. Restaurants (category 3) also get
 * their category names from a joined query and a taller row, and traffic entries (category 2) get
 * a shorter one. Bookmark state is read again from the database on every bind, touch and click, so
 * the icon follows whatever BookmarkOther stores. isTel_ records that a phone number was tapped,
 * and the hosting code can read it through isTel.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class LazyAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<SortData> data;
    /**
     * Static, so it is shared by every instance; each constructor overwrites it with the inflater
     * of the newest activity.
     */
    private static LayoutInflater inflater=null;
    /**
     * Used only for rows that have a non-empty image URL while the device is connected; other rows
     * get the bundled placeholder.
     */
    public ImageLoader imageLoader;
    /**
     * Current position. When it is null, the distance reads as the localized "unknown" text and
     * the map link has no start address.
     */
    private Location myPoint_;
    /**
     * Compared against category_l from trn_sisetu; this value adds the category list and the 180
     * row height.
     */
    private static final int RESTAURANT = 3;
    /**
     * This value selects the 145 row height.
     */
    private static final int TRAFFIC = 2;
    private boolean locationFunction = false;
    /**
     * Set to true by the phone-number click handler through setIsTel, just before dialing.
     */
    private boolean isTel_ = false;


    /**
     * The list is kept by reference, so getCount and getView always read its current contents.
     */
    public LazyAdapter(Activity activity, ArrayList<SortData> data, boolean locationFunction, Location point) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
        this.locationFunction = locationFunction;
        myPoint_ = point;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the SortData entry at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isTel() {
        return isTel_;
    }

    public void setIsTel(boolean isTel) {
        isTel_ = isTel;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled row is reused as is, so every branch below must reset any text or listener
        // that a previous row may have set.
        if(convertView==null)
            vi = inflater.inflate(R.layout.shisetu_list_row, null);

        ImageView imageShisetu = (ImageView)vi.findViewById(R.id.image);
        TextView  textShisetu = (TextView)vi.findViewById(R.id.textShisetu);
        TextView  textCategory = (TextView)vi.findViewById(R.id.textCategory);
        TextView  textAddress = (TextView)vi.findViewById(R.id.textAddress);
        TextView  textTel = (TextView)vi.findViewById(R.id.textTel);
        TextView  textDistance = (TextView)vi.findViewById(R.id.textDistance);
        ImageView btnBookmark = (ImageView)vi.findViewById(R.id.bookmark);
        ImageView btnShowWeb  = (ImageView)vi.findViewById(R.id.showWeb);
        ImageView btnShowMap  = (ImageView)vi.findViewById(R.id.showMap);

        // One readable connection serves both queries and the bookmark check, and it is closed
        // right after the bookmark check.
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(activity);
        SQLiteDatabase db = helper.getReadableDatabase();

        // The id is kept as a string so it can be passed as a bound selection argument; it is
        // parsed back to an int for BookmarkOther and the listeners.
        String sisetuId = Integer.toString((data.get(position)).sisetuId_);
        Cursor cur = db.rawQuery(
            "SELECT sisetu_name, image_url, address, tel, category_l, url, latitude, longitude " +
            "FROM trn_sisetu " +
            "WHERE pk_trn_sisetu=?",
            new String[] { sisetuId });
        // The facility row must exist; with no match, the getString calls below would read from an
        // invalid cursor position.
        cur.moveToNext();
        // Column indexes follow the SELECT order: 0 name, 1 image, 2 address, 3 tel, 4 category_l,
        // 5 url, 6 latitude, 7 longitude. Index 4 is read at 117, before the cursor is closed.
        String sisetuName = Common.toPlainText(cur.getString(0));
        String imageUrl =  cur.getString(1);
        String address =  cur.getString(2);
        String tel =  cur.getString(3);
        String url = cur.getString(5);
        String latitude = cur.getString(6);
        String longitude = cur.getString(7);
        String m;
        if (myPoint_ != null) {
            // Formats the precomputed distance as whole metres; for example, 350 becomes "350m".
            m = String.format("%dm", data.get(position).distance_);
        } else {
            m = activity.getString(ResourceConverter.convertId(R.string.ja_unknown));
        }
        // Prefixes the localized label, giving the label followed by "350m" or by the unknown
        // text.
        String distance = activity.getString(ResourceConverter.convertId(R.string.ja_distanceFromCurrentLocation)) + m;
        int category_l = cur.getInt(4);
        cur.close();

        String category = "";
        // Only restaurants show the category line; other rows hide it, so the empty string set on
        // it never takes space.
        if (category_l == RESTAURANT) {
            cur = db.rawQuery(
                "SELECT category_name " +
                "FROM trn_rest_category " +
                "INNER JOIN mst_rest_category_name ON fk_mst_rest_category_name=pk_mst_rest_category_name " +
                "WHERE fk_trn_sisetu=? " +
                "ORDER BY display_order",
                new String[] { sisetuId });
            while (cur.moveToNext()) {
                // Joins the names in display_order, each followed by a space; for example, two
                // rows give "Sushi Ramen ", trailing space included.
                category += (cur.getString(0) + " ");
            }
            cur.close();
            textCategory.setVisibility(View.VISIBLE);
        } else {
            textCategory.setVisibility(View.GONE);
        }
        // Bookmark kind 2 is used for facilities throughout this class; the check has to run
        // before the close on the next line.
        boolean isBookmark = BookmarkOther.isBookmarked(2, Integer.parseInt(sisetuId), db);
        db.close();
        // 画像
        if (imageUrl == null || "".equals(imageUrl) || ! Common.isConnected(activity)) {
            // This fallback is used when there is no URL or no connection. If the file cannot be
            // decoded, decodeFile returns null and the ImageView is left empty.
            File imgFile = new File(MyResources.getImgPath(activity), "noimage_facilities_nearby.png");
            String imgFilePath = imgFile.getPath();
            Bitmap btm = BitmapFactory.decodeFile(imgFilePath);
            imageShisetu.setImageBitmap(btm);
        } else {
            imageLoader.DisplayImage(imageUrl, imageShisetu);
        }
        // 施設名
        textShisetu.setText(sisetuName);
        // カテゴリー
        textCategory.setText(category);
        // 住所
        textAddress.setText(address);
        // 距離
        textDistance.setText(distance);
        // 電話番号
        if (tel != null && !"".equals(tel)) {
            // On tablets the number is shown as plain black text without the underline or the dial
            // handlers.
            if (Common.isTablet(activity)) {
                textTel.setTextColor(Color.BLACK);
                textTel.setText(tel);
            } else {
                textTel.setTextColor(Color.BLUE);
                // Blue underlined number built from the cleaned-up number, marking it as tappable
                // on phones.
                textTel.setText(Common.getTelWithUnderLine(Common.getTelNo(tel)), TextView.BufferType.SPANNABLE);
                textTel.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // ACTION_MASK strips the pointer-index bits, so only the base action is
                        // compared.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // Orange while pressed. Any other action (up, move or cancel) goes
                            // back to white.
                            v.setBackgroundColor(activity.getResources().getColor(R.color.orange));
                            break;
                        default:
                            v.setBackgroundColor(activity.getResources().getColor(R.color.white));
                            break;
                        }
                        // Returning false lets the event continue, so the click listener below
                        // still fires.
                        return false;
                    }
                });
                textTel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setIsTel(true);
                        Common.doTel(activity, ((TextView)v).getText().toString());
                    }
                });
                // Extra phone information is filled only in this branch; the no-phone branch
                // clears it.
                TextView txtTelInfo = (TextView)vi.findViewById(R.id.textTelInfo);
                txtTelInfo.setText(Common.getTelInfo(tel));
            }
        } else {
            // Clears the text and both listeners, so a recycled row cannot dial the number of the
            // row it showed before.
            textTel.setText("");
            textTel.setOnTouchListener(null);
            textTel.setOnClickListener(null);
            ((TextView)vi.findViewById(R.id.textTelInfo)).setText("");
        }

        // ブックマーク
        if (isBookmark) {
            btnBookmark.setImageResource(ResourceConverter.convertId(R.drawable.list_bookmark_on));
        } else {
            btnBookmark.setImageResource(ResourceConverter.convertId(R.drawable.wn_list_bookmark_off));
        }

        // A final copy of the id, captured by the bookmark listeners.
        final int id = Integer.parseInt(sisetuId);
        btnBookmark.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch event opens and closes its own connection and checks the bookmark
                // again, so the pressed or released icon matches the stored state.
                MySQLiteOpenHelper helper = new MySQLiteOpenHelper(activity);
                SQLiteDatabase db = helper.getReadableDatabase();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (BookmarkOther.isBookmarked(2, id, db)) {
                        ((ImageView)v).setImageResource(ResourceConverter.convertId(R.drawable.list_bookmark_on_tap));
                    } else {
                        ((ImageView)v).setImageResource(ResourceConverter.convertId(R.drawable.wn_list_bookmark_off_tap));
                    }
                    break;
                default:
                    if (BookmarkOther.isBookmarked(2, id, db)) {
                        ((ImageView)v).setImageResource(ResourceConverter.convertId(R.drawable.list_bookmark_on));
                    } else {
                        ((ImageView)v).setImageResource(ResourceConverter.convertId(R.drawable.wn_list_bookmark_off));
                    }
                    break;
                }
                db.close();
                return false;
            }
        });

        btnBookmark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MySQLiteOpenHelper helper = new MySQLiteOpenHelper(activity);
                SQLiteDatabase db = helper.getReadableDatabase();
                // Shows the opposite of the current state first, because the update below toggles
                // the bookmark.
                if (BookmarkOther.isBookmarked(2, id, db)) {
                    ((ImageView)v).setImageResource(ResourceConverter.convertId(R.drawable.wn_list_bookmark_off));
                } else {
                    ((ImageView)v).setImageResource(ResourceConverter.convertId(R.drawable.list_bookmark_on));
                }

                // Toggles the stored bookmark, then calls Common.setRefreshForBookmark with the
                // activity.
                BookmarkOther.updateBookmark(2, id, db);
                Common.setRefreshForBookmark(activity);

                boolean result = BookmarkOther.isBookmarked(2, id, db);  // true:登録完了、false:削除処理完了
                // The toast text depends on the state read again after the toggle.
                MyResources.showRegDelToast(activity.getApplicationContext(), result);
                db.close();
            }
        });

        // Webボタン
        if (url != null && !"".equals(url)) {
            btnShowWeb.setEnabled(true);
            btnShowWeb.setClickable(true);
            btnShowWeb.setImageResource(ResourceConverter.convertId(R.drawable.wn_list_info));
            // The URL travels in the view tag, and the click handler reads it from there when it
            // is tapped.
            btnShowWeb.setTag(url);

            btnShowWeb.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        ((ImageView)v).setImageResource(ResourceConverter.convertId(R.drawable.wn_list_info_tap));
                        break;
                    default:
                        ((ImageView)v).setImageResource(ResourceConverter.convertId(R.drawable.wn_list_info));
                        break;
                    }
                    return false;
                }
            });

            btnShowWeb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the tagged URL in whatever app handles ACTION_VIEW for it.
                    Uri uri = Uri.parse(v.getTag().toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
            });
        } else {
            // Without a URL the button is disabled and not clickable, and it shows the gray icon.
            btnShowWeb.setEnabled(false);
            btnShowWeb.setClickable(false);
            btnShowWeb.setImageResource(ResourceConverter.convertId(R.drawable.bm_wn_info_gray_list));
        }

        // Disabled only when both coordinates are empty; if just one is missing, the button stays
        // enabled.
        if ((latitude == null || "".equals(latitude)) && (longitude == null || "".equals(longitude))) {
            btnShowMap.setEnabled(false);
        } else {
            btnShowMap.setEnabled(true);
        }

        String geoStr;
        if (myPoint_ == null) {
            geoStr = String.format("https://maps.google.com/maps?daddr=%s,%s", latitude, longitude);
        } else {
            // With a position, the current coordinates become saddr, giving a route such as
            // "saddr=34.9,135.1&daddr=35.0,135.0".
            geoStr = String.format("https://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s",
                    Double.toString(myPoint_.getLatitude()),
                    Double.toString(myPoint_.getLongitude()),
                    latitude,
                    longitude);
        }
        btnShowMap.setTag(geoStr);
        btnShowMap.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    ((ImageView)v).setImageResource(ResourceConverter.convertId(R.drawable.wn_list_navi_tap));
                    break;
                default:
                    ((ImageView)v).setImageResource(ResourceConverter.convertId(R.drawable.wn_list_navi));
                    break;
                }
                return false;
            }
        });

        btnShowMap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When GPS is allowed, the tagged maps URL is opened; otherwise a dialog about
                // location settings is shown and nothing is launched.
                if(Common.isAllowedGPS(activity)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(v.getTag().toString()));
                    activity.startActivity(intent);
                } else {
                    // 位置情報設定の確認ダイアログを表示
                    String dialogTitle = activity.getString(ResourceConverter.convertId(R.string.ja_confirmSettingPositionTitle));
                    String dialogText = activity.getString(ResourceConverter.convertId(R.string.ja_confirmSettingPositionDetail));
                    Common.showDialog(activity, dialogTitle, dialogText);
                }
            }
        });

        LinearLayout ll = (LinearLayout)vi.findViewById(R.id.shisetuListRow);
        if (category_l == RESTAURANT) {
            // Heights go through Common.scale with the activity, and every category gets a minimum
            // height so recycled rows never keep an old one.
            ll.setMinimumHeight(Common.scale(activity, 180));  // レストランの場合
        } else if (category_l == TRAFFIC) {
            ll.setMinimumHeight(Common.scale(activity, 145));  // 交通の場合
        } else {
            ll.setMinimumHeight(Common.scale(activity, 160));  // それ以外の場合
        }

        return vi;
    }
}
