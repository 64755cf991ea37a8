/*
 * Lets the user check or uncheck tags for one item, which is a session, endai, person or exhibitor
 * chosen by the type extra, and writes each change straight to the tag tables. On every resume it
 * counts tag names. With none it shows an empty message; otherwise ReadTagListCheckAsyncTask loads
 * the tags with their checked state and calls back onReadResult, which builds a
 * TagListCheckAdapter. The adapter reports each toggle through onTagListCheckedChange, which
 * inserts or deletes the link at once. Leaving by save or back then only compares the item's
 * tagged state with its state at start to decide on a toast.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.ralvinor.myschedule.adapter.OnTagListCheckedChangeCallbackInterface;
import jp.ralvinor.myschedule.adapter.TagListCheckAdapter;
import jp.ralvinor.myschedule.asynctask.ReadTagListCheckAsyncTask;
import jp.ralvinor.myschedule.asynctask.ReadTagListCheckCallbackInterface;
import jp.ralvinor.myschedule.dbaccess.Tag;
import jp.ralvinor.myschedule.dbaccess.TagName;
import jp.ralvinor.myschedule.dto.IdNameCheckDto;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class TagCheckListActivity extends Activity
    implements ReadTagListCheckCallbackInterface, OnTagListCheckedChangeCallbackInterface {

    /**
     * Application context, set in onCreate and used for every database and resource call in this
     * class.
     */
    private Context Context_ = null;

    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private ReadTagListCheckAsyncTask TagListTask_ = null;

    private TagListCheckAdapter Adapter_ = null;

    private ListView ListView_ = null;

    private final int REQUEST_NONE = -1;
    private final int REQUEST_ADD = 0;
    
    // Type_: 1 = session, 2 = endai, 3 = person, 4 = exhibitor
    private int Id_ = 0;
    private int Type_ = 0;
    /**
     * Only used to key person tags; when extras exist, onCreate stores a missing name as an empty
     * string.
     */
    private String Name_ = null;

    private static final String INTENT_KEY_ID = "id";
    private static final String INTENT_KEY_TYPE = "type";
    private static final String INTENT_KEY_NAME = "name";

    private final String START_REG_STATUS = "StartRegStatus";

    /**
     * Whether the item had any tag when the screen first opened; showRegDelToast compares it with
     * the current state.
     */
    private boolean StartRegStatus_ = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tag_check_list_view);
        Context_ = getApplicationContext();

        ResourceConverter.setLanguageFromPreferences(Context_);

        String title = getString(ResourceConverter.convertId(R.string.ja_selectTagTitle));
        setHeader(this, title);

        // getInt returns 0 for a missing key, and without extras the fields keep their defaults.
        // So an intent from createIntentForResult leaves Type_ at 0, which matches no case, and no
        // tag is ever read or written.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Id_ = extras.getInt(INTENT_KEY_ID);
            Type_ = extras.getInt(INTENT_KEY_TYPE);

            String name = extras.getString(INTENT_KEY_NAME);
            Name_ = (name != null ? name : "");
        }

        // On recreation the saved start state is kept rather than re-read. Tags toggled before
        // recreation are already stored, and re-reading them would hide the change from the toast
        // check.
        if (savedInstanceState != null) {
        	StartRegStatus_ = savedInstanceState.getBoolean(START_REG_STATUS);
        } else {
        	StartRegStatus_ = isTagRegistered();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list also shows tags added in TagEditActivity.
        readTags();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // cancel(false) does not interrupt the background thread; it only marks the task
        // cancelled, so AsyncTask skips its post-execute step.
        if (TagListTask_ != null) {
            TagListTask_.cancel(false);
            TagListTask_ = null;
        }
        // Detaching the adapter drops the list's reference to it, and through it to this activity.
        if (ListView_ != null) {
            ListView_.setAdapter(null);
            Adapter_ = null;
            ListView_ = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // TagEditActivity sets RESULT_OK after saving a name; a cancel returns RESULT_CANCELED
            // and skips this reload.
            case REQUEST_ADD:
                if (resultCode == RESULT_OK) {
                    readTags();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	outState.putBoolean(START_REG_STATUS, StartRegStatus_);
    	super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
    	// The toast is shown before super, because super.onBackPressed finishes the activity.
    	showRegDelToast();

    	super.onBackPressed();
    }

    /**
     * Returns null when context is null, so callers must check before starting it; a null name is
     * stored as an empty string.
     */
    public static Intent createIntent(Context context, int id, int type, String name) {
        Intent intent = null;

        if (context !=  null) {
            intent = new Intent(context, TagCheckListActivity.class);

            intent.putExtra(INTENT_KEY_ID, id);
            intent.putExtra(INTENT_KEY_TYPE, type);
            intent.putExtra(INTENT_KEY_NAME, name != null ? name : "");
        }
        return intent;
    }

    /**
     * Carries no extras, so the activity ends up with Type_ 0 and neither reads nor changes any
     * item's tags.
     */
    public static Intent createIntentForResult(Context context) {
        Intent intent = null;

        if (context !=  null) {
            intent = new Intent(context, TagCheckListActivity.class);
        }
        return intent;
    }

    @Override
    public void onReadResult(List<IdNameCheckDto> data) {
        showTagList(data);
    }

    @Override
    public void onTagListCheckedChange(IdNameCheckDto data) {
        // Each toggle is written immediately, and nothing is kept pending for a later save.
        int tagId = data.getId();

        // Person links are keyed by Name_ and the other types by Id_. A Type_ outside 1 to 4 falls
        // through every case and writes nothing.
        if (data.isTagged()) {
            switch (Type_) {
                case 1:
                	Tag.insertSessionTag(Context_, Id_, tagId);
                    break;
                case 2:
                	Tag.insertEndaiTag(Context_, Id_, tagId);
                    break;
                case 3:
                	Tag.insertPersonTag(Context_, Name_, tagId);
                    break;
                case 4:
                	Tag.insertExhibitorTag(Context_, Id_, tagId);
                    break;
            }

        } else {
            switch (Type_) {
                case 1:
                	Tag.deleteSessionTag(Context_, Id_, tagId);
                    break;
                case 2:
                	Tag.deleteEndaiTag(Context_, Id_, tagId);
                    break;
                case 3:
                	Tag.deletePersonTag(Context_, Name_, tagId);
                    break;
                case 4:
                	Tag.deleteExhibitorTag(Context_, Id_, tagId);
                    break;
            }
        }
    }

    /**
     * The button labelled save does no writing of its own, since every check change is already
     * stored; it only shows the change toast and closes the screen.
     */
    private void setHeader(Activity activity, String title) {
        Button backBtn = (Button) findViewById(R.id.save);
        backBtn.setText(ResourceConverter.convertId(R.string.ja_save));
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
	    		showRegDelToast();

                finish();
            }
        });

        TextView titleView = (TextView) findViewById(R.id.headertitle);
        titleView.setText(title);

        ImageView iconView = (ImageView) findViewById(R.id.headerrighticon);
        setAddTagBtn(iconView);
    }

    private void setAddTagBtn(ImageView icon) {
        icon.setImageResource(ResourceConverter.convertId(R.drawable.add_tag));

        // Swaps to the pressed image on touch-down and back on up or cancel. Returning false
        // leaves the event unconsumed, so the click listener below still fires.
        icon.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((ImageView)v).setImageResource(ResourceConverter.convertId(R.drawable.add_tag_tap));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ((ImageView)v).setImageResource(ResourceConverter.convertId(R.drawable.add_tag));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With TAG_ADD, createIntent puts no tag id in the intent, so ID_NONE is never
                // sent.
                Intent intent = TagEditActivity.createIntent(Context_,
                                    TagEditActivity.TAG_ADD, TagEditActivity.ID_NONE);
                if (intent != null) {
                    startActivityForResult(intent, REQUEST_ADD);
                }
            }
        });
    }

    private void showTagList(List<IdNameCheckDto> data) {
        ((ListView) findViewById(R.id.tagList)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.emptyview)).setVisibility(View.GONE);

        // A fresh adapter is built on each load and replaces any earlier one.
        Adapter_ = new TagListCheckAdapter(this, data);
        ListView_ = ((ListView) findViewById(R.id.tagList));
        ListView_.setAdapter(Adapter_);
    }

    private void showEmpty() {
        ((ListView) findViewById(R.id.tagList)).setVisibility(View.GONE);

        TextView messageView = (TextView) findViewById(R.id.emptyview);
        messageView.setVisibility(View.VISIBLE);
        String noTags = getString(ResourceConverter.convertId(R.string.ja_noTags));
        messageView.setText(noTags);
    }

    private void readTags() {
        // The count is checked first, so an empty tag table shows the message without starting a
        // task; the task also receives the count.
        int tagSum = TagName.getTagNamesCount(Context_);

        if (tagSum > 0) {
            TagListTask_ = new ReadTagListCheckAsyncTask(this, tagSum, Id_, Type_, Name_);
            TagListTask_.execute();
        } else {
            showEmpty();
        }
    }
    
    private boolean isTagRegistered() {
    	boolean isRegistered = false;
        // Person tags are looked up by name. A Type_ of 0 or any other unlisted value returns
        // false.
        switch (Type_) {
            case 1:
                isRegistered = Tag.isExistSessionTag(Context_, Id_);
                break;
            case 2:
            	isRegistered = Tag.isExistEndaiTag(Context_, Id_);
                break;
            case 3:
            	isRegistered = Tag.isExistPersonTag(Context_, Name_);
                break;
            case 4:
            	isRegistered = Tag.isExistExhibitorTag(Context_, Id_);
                break;
        }
        return isRegistered;
    }

    private void showRegDelToast() {
    	boolean isRegistered = isTagRegistered();

    	// XOR is true only when the tagged state changed. Start false and now true gives a toast
    	// with isRegistered true; start true and still true gives no toast.
    	if (StartRegStatus_ ^ isRegistered) {
    		MyResources.showRegDelToast(Context_, isRegistered);
    	}
    }
}
