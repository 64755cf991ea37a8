/*
 * Binds a flat list of TaggedItemsDto entries to three row layouts, chosen by each item's
 * category: group titles, date separators, and content rows for sessions, presentations, people
 * and exhibits. Content rows get two handlers. Tapping the row opens the detail activity that
 * matches the item's type. Tapping the tag icon asks for confirmation, removes the item from the
 * tag given at construction through the Tag class, and shows a toast. It then reports the item to
 * the hosting activity if that activity implements OnTaggedItemsButtonClickCallbackInterface.
 */
package jp.ralvinor.myschedule.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.List;

import jp.ralvinor.myschedule.dbaccess.Tag;
import jp.ralvinor.myschedule.dto.TaggedItemsDto;
import jp.ralvinor.myschedule.jsmo2015.Common;
import jp.ralvinor.myschedule.jsmo2015.EndaiActivity;
import jp.ralvinor.myschedule.jsmo2015.MyFontSize;
import jp.ralvinor.myschedule.jsmo2015.MyResources;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.SessionInfoActivity;
import jp.ralvinor.myschedule.jsmo2015.TenjiActivity;
import jp.ralvinor.myschedule.jsmo2015.ZachoEnjaActivity;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class TaggedItemsListAdapter extends ArrayAdapter<TaggedItemsDto> {
    /**
     * Holds the views of a content row, stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    class contentsViewHolder {
        public TableLayout Table_;
        public ImageView Icon_;
        public TextView Title_;
        public TextView Contents_;
        public TextView Kaijo_;
        public ImageView NowOn_;
        public ImageView EditTag_;
    }
    /**
     * Shared by title rows and date rows; each of those layouts has one text view, found by a
     * different id.
     */
    class titleViewHolder {
        public TextView Title_;
    }
    private LayoutInflater Inflater_ = null;                    // ＬａｙｏｕｔＩｎｆｌａｔｅｒ
    /**
     * Id of the tag whose items are listed; it is passed to every Tag delete call in the
     * confirmation dialog.
     */
    private int TagNameId_ = 0;
    /**
     * Stays null when the activity does not implement the interface, in which case deletions are
     * not reported.
     */
    private OnTaggedItemsButtonClickCallbackInterface Callback_ = null;
    private Activity Activity_ = null;
    private Context Context_ = null;

    /**
     * ListView requires view type numbers from 0 to getViewTypeCount() - 1, and these three fill 0
     * to 2.
     */
    private final int VIEW_TYPE_TITLE     = 0;   // グループ表題
    private final int VIEW_TYPE_DATE      = 1;   // 日付
    private final int VIEW_TYPE_CONTENTS  = 2;   // セッション、群与、催し物、人

    private final int MAX_VIEW_TYPE_COUNT = 3;

    public TaggedItemsListAdapter(Activity activity, List<TaggedItemsDto> bookmarkItems, int tagNameId) {
        super(activity.getApplicationContext(), R.layout.tagged_items_group_row, bookmarkItems);

        Activity_ = activity;
        Context_ = activity.getApplicationContext();
        Inflater_ = (LayoutInflater)activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TagNameId_ = tagNameId;

        try {
            Callback_ = (OnTaggedItemsButtonClickCallbackInterface)activity;
        }
        catch (ClassCastException e) {
            Callback_ = null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any category other than title or date gets VIEW_TYPE_CONTENTS. For example, an
        // unrecognised category value is drawn with the content layout.
        int viewType = 0;
        int category = getCategory(position);
        if (category == TaggedItemsDto.CATEGORY_TITLE) {
            viewType = VIEW_TYPE_TITLE;
        } else if (category == TaggedItemsDto.CATEGORY_DATE) {
            viewType = VIEW_TYPE_DATE;
        } else {
            viewType = VIEW_TYPE_CONTENTS;
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Returning 3 makes ListView keep a separate recycle pool for each view type. A
        // convertView passed to getView was therefore built for the same category, and its tag
        // holds the holder class that the casts below expect.
        return MAX_VIEW_TYPE_COUNT;
    }

    /**
     * getItemViewType and getView both read the category through this method, so they agree on the
     * layout for each row.
     */
    private int getCategory(int position) {
        TaggedItemsDto item = getItem(position);
        return item.getCategory();
    }

    public View getView(int position, View view, ViewGroup parent) {
        TaggedItemsDto item = getItem(position);
        // Type picks the activity, icon and delete call for content rows: 1 session, 2
        // presentation, 3 person, 4 exhibit. It is final so the listeners below can read it.
        final int type = item.getType();
        // Applied to every text view in the row on each bind.
        int fontSize = MyFontSize.getFontSize(Context_);

        titleViewHolder titleHolder;

        int category = getCategory(position);
        if (category == TaggedItemsDto.CATEGORY_TITLE) {
            // 先頭の情報

            if(view == null){
                // Title rows use the group row layout, with its title found by id groupTitle.
                view = Inflater_.inflate(R.layout.tagged_items_group_row, null);

                titleHolder = new titleViewHolder();
                titleHolder.Title_ = (TextView)view.findViewById(R.id.groupTitle);

                view.setTag(titleHolder);
            }
            else{
                titleHolder = (titleViewHolder)view.getTag();
            }

            // タイトル表示
            TextView titleView = titleHolder.Title_;
            titleView.setTextSize(fontSize);
            titleView.setText(item.getTitle());
        } else if (category == TaggedItemsDto.CATEGORY_DATE) {
            // 日付の情報

            if(view == null){
                // Date rows reuse the title holder with the separator layout, where the text view
                // is found by id groupName.
                view = Inflater_.inflate(R.layout.bookmark_holder_sep, null);

                titleHolder = new titleViewHolder();
                titleHolder.Title_ = (TextView)view.findViewById(R.id.groupName);

                view.setTag(titleHolder);
            }
            else{
                titleHolder = (titleViewHolder)view.getTag();
            }

            // タイトル表示
            TextView groupName = titleHolder.Title_;
            groupName.setTextSize(fontSize);
            groupName.setText(item.getTitle());
        } else {
            // 個別の情報

            contentsViewHolder contentsHolder;

            if(view == null){
                view = Inflater_.inflate(R.layout.tag_holder_row, null);

                contentsHolder = new contentsViewHolder();
                contentsHolder.Table_ = (TableLayout)view.findViewById(R.id.table);
                contentsHolder.NowOn_ = (ImageView)view.findViewById(R.id.nowOn);
                contentsHolder.Icon_ = (ImageView)view.findViewById(R.id.icon);
                contentsHolder.EditTag_ = (ImageView)view.findViewById(R.id.tag);
                contentsHolder.Title_ = (TextView)view.findViewById(R.id.title);
                contentsHolder.Contents_ = (TextView)view.findViewById(R.id.content);
                contentsHolder.Kaijo_ = (TextView)view.findViewById(R.id.kaijo);
                view.setTag(contentsHolder);
            }
            else{
                contentsHolder = (contentsViewHolder)view.getTag();
            }

            // テーブル全体
            TableLayout table = contentsHolder.Table_;
            // The listener is replaced on each bind, so a recycled row always opens the item it
            // currently shows.
            table.setClickable(true);
            table.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = null;
                    // Sessions and presentations pass the key string as "text". People pass the
                    // display name as "name". Exhibits parse the key into an int "id" and add
                    // showLink set to 1.
                    switch (type) {
                    case 1:     // セッション
                        intent = new Intent(Context_, SessionInfoActivity.class);
                        intent.putExtra("text", item.getKey());
                        break;

                    case 2:     // 演題
                        intent = new Intent(Context_, EndaiActivity.class);
                        intent.putExtra("text", item.getKey());
                        break;

                    case 3:     // 人
                        intent = new Intent(Context_, ZachoEnjaActivity.class);
                        intent.putExtra("name", item.getTitle());
                        break;

                    case 4:     // 展示
                        intent = new Intent(Context_, TenjiActivity.class);
                        intent.putExtra("id", Integer.parseInt(item.getKey()));
                        intent.putExtra("showLink", 1);
                        break;
                    }

                    // 指定されたアクティビティを呼び出す
                    Activity_.startActivity(intent);
                }
            });

            // STARTTIME
            TextView content = contentsHolder.Contents_;
            // The time goes into the content view, and person and exhibit rows overwrite it with
            // the title further down.
            content.setText(Common.toPlainText(item.getTime()));
            content.setTextSize(fontSize);

            // TITLE
            TextView title = contentsHolder.Title_;
            title.setText(Common.toPlainText(item.getTitle()));
            title.setTextSize(fontSize);

            // KAIJO
            TextView kaijo = contentsHolder.Kaijo_;
            kaijo.setText(item.getKaijo());
            kaijo.setTextSize(fontSize);

            // アイコン画像
            ImageView icon = contentsHolder.Icon_;
            ImageView nowOn = contentsHolder.NowOn_;
            // Each case sets visibility and typeface explicitly, because a recycled row may still
            // hold settings from an item of another type.
            switch (type) {
            case 1:
                icon.setImageResource(ResourceConverter.convertId(R.drawable.session));
                content.setTypeface(Typeface.DEFAULT);

                title.setVisibility(View.VISIBLE);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                kaijo.setVisibility(View.VISIBLE);
                kaijo.setText(item.getKaijo());
                // The ongoing badge shows only when the DTO flags the item as running now; GONE
                // also removes the space it takes.
                if (item.isNowOn()) {
                    nowOn.setVisibility(View.VISIBLE);
                    nowOn.setImageResource(ResourceConverter.convertId(R.drawable.ongoing_ja));
                } else {
                    nowOn.setVisibility(View.GONE);
                }
                break;

            case 2:
                icon.setImageResource(ResourceConverter.convertId(R.drawable.presen));
                content.setTypeface(Typeface.DEFAULT);

                title.setVisibility(View.VISIBLE);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                kaijo.setVisibility(View.VISIBLE);
                kaijo.setText(item.getKaijo());
                if (item.isNowOn()) {
                    nowOn.setVisibility(View.VISIBLE);
                    nowOn.setImageResource(ResourceConverter.convertId(R.drawable.ongoing_ja));
                } else {
                    nowOn.setVisibility(View.GONE);
                }
                break;

            case 3:
                icon.setImageResource(ResourceConverter.convertId(R.drawable.person));
                content.setTypeface(Typeface.DEFAULT);
                // Person rows show only the name, placed in the content view, with the title,
                // venue and badge hidden.
                content.setText(Common.toPlainText(item.getTitle()));
                content.setTextSize(fontSize);

                title.setVisibility(View.GONE);
                kaijo.setVisibility(View.GONE);
                nowOn.setVisibility(View.GONE);
                break;

            case 4:
                icon.setImageResource(ResourceConverter.convertId(R.drawable.ic_exhibition));
                content.setTypeface(Typeface.DEFAULT_BOLD);
                content.setText(Common.toPlainText(item.getTitle()));
                content.setTextSize(fontSize);
                // Exhibit names are limited to two lines, with an ellipsis at the end.
                content.setMinLines(1);
                content.setMaxLines(2);
                content.setEllipsize(TextUtils.TruncateAt.END);

                title.setVisibility(View.GONE);
                // Exhibits keep the venue line visible while hiding the title.
                kaijo.setVisibility(View.VISIBLE);
                nowOn.setVisibility(View.GONE);
                break;
            }

            // タグ画像
            ImageView tag = contentsHolder.EditTag_;
            // The delete icon's tag carries the key that the delete call needs: the person's name
            // for type 3, or the key parsed into an Integer for the others. For example, key "125"
            // becomes 125.
            if (type == 3) {
                tag.setTag(item.getTitle());
            } else {
                tag.setTag(Integer.valueOf(item.getKey()));
            }
            final int resIcon = ResourceConverter.convertId(R.drawable.del_tag);
            tag.setImageResource(resIcon);
            // Swaps in the pressed image on touch down and restores the normal one on up or
            // cancel. Returning false leaves the event to the click listener.
            tag.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                   switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:       // 押下時
                        ((ImageView) v).setImageResource(ResourceConverter.convertId(R.drawable.del_tag_tap));
                        break;

                    case MotionEvent.ACTION_UP:         // 解放時
                    case MotionEvent.ACTION_CANCEL:
                        ((ImageView) v).setImageResource(resIcon);
                        break;
                    }
                    return false;
                }
            });

            // A final reference, so the dialog's listener can pass the bound item to the callback.
            final TaggedItemsDto fItem = item;
            tag.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String name = null;
                    int id = 0;
                    // Reads back what was stored in the tag above, using the same type test.
                    if (type == 3) {
                        name = (String)v.getTag();
                    } else {
                        id = (Integer)v.getTag();
                    }

                    // Copied into finals so the dialog listener can capture them, since name and
                    // id are assigned inside branches.
                    final String fName = name;
                    final int fId = id;

                    // The dialog is built on the activity rather than the application context,
                    // because Android dialogs need an activity window.
                    new AlertDialog.Builder(Activity_)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(Context_.getString(ResourceConverter.convertId(R.string.ja_bookmarkOffTitle)))
                    .setMessage(Context_.getString(ResourceConverter.convertId(R.string.ja_tagOffMessage)))
                    .setPositiveButton(Context_.getString(ResourceConverter.convertId(R.string.ja_bookmarkOffOkButton)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // Removes the item from tag TagNameId_ using the matching Tag delete
                            // call: by name for people, by id for the others.
                            switch (type) {
                            case 1:
                                Tag.deleteSessionTag(Context_, fId, TagNameId_);
                                break;

                            case 2:
                                Tag.deleteEndaiTag(Context_, fId, TagNameId_);
                                break;

                            case 3:
                                Tag.deletePersonTag(Context_, fName, TagNameId_);
                                break;

                            case 4:
                                Tag.deleteExhibitorTag(Context_, fId, TagNameId_);
                                break;
                            }

                            // 登録削除を通知
                            MyResources.showRegDelToast(Context_, false);

                            // The callback runs after the delete and the toast, so the activity
                            // can react once the item has been removed.
                            if (Callback_ != null) {
                                Callback_.OnTaggedItemsButtonClick(fItem);
                            }

                        }
                    })
                    .setNegativeButton(Context_.getString(ResourceConverter.convertId(R.string.ja_cancel)), new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog; nothing is deleted.
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            /*何もしない */
                        }
                    })
                    .show();
                }
            });
        }

        return view;
    }
}
