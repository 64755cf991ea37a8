/*
 * Adds a new tag name, or renames or deletes an existing one, depending on the mode and tag id
 * passed by createIntent. onCreate reads the extras into EditMode_ and TagId_, then builds the
 * header (cancel, title, save) and the body (name field, delete button); both read the stored name
 * for TagId_. Save inserts or updates the name and, unless a conflict is reported, returns
 * RESULT_OK so the calling list reloads. Delete asks for confirmation and then removes the tag.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.ralvinor.myschedule.dbaccess.TagName;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class TagEditActivity extends Activity {

    Context Context_ = null;

    /**
     * Stays TAG_EDIT only when there are no extras; extras with any other mode switch it to
     * TAG_ADD.
     */
    private int EditMode_ = TAG_EDIT;

    /**
     * 0 means no tag, and it stays 0 in add mode.
     */
    private int TagId_ = 0;

    public static final int TAG_ADD = 2;
    public static final int TAG_EDIT = 1;

    /**
     * Passed as the id in add mode; createIntent drops the id in that mode, and onCreate would map
     * it to 0 anyway.
     */
    public static final int ID_NONE = Integer.MAX_VALUE;

    private static final String INTENT_KEY_EDIT_MODE		= "editMode";
    private static final String INTENT_KEY_TAG_ID			= "tagId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tag_edit_view);
        Context_ = getApplicationContext();

        ResourceConverter.setLanguageFromPreferences(Context_);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

        	int mode = extras.getInt(INTENT_KEY_EDIT_MODE);
        	// Any unknown mode value, including 0 from a missing key, becomes TAG_ADD.
        	EditMode_ = (mode == TAG_EDIT ? mode : TAG_ADD);

        	if (EditMode_ == TAG_EDIT) {
                int tagId = extras.getInt(INTENT_KEY_TAG_ID);
                // Both 0 and ID_NONE are normalised to 0.
                TagId_ = (tagId == 0 || tagId == TagEditActivity.ID_NONE ? 0 : tagId);
        	}

        }

        // Runs after the extras are read, because the title and the save button state depend on
        // EditMode_ and TagId_.
        setHeader();

        setBodyContents();

    }

    public static Intent createIntent(Context context, int editMode, int id) {
        Intent intent = null;

        if (context != null) {
            intent = new Intent(context, TagEditActivity.class);

            intent.putExtra(INTENT_KEY_EDIT_MODE, editMode);
            
            // The tag id extra is written only in edit mode.
            if (editMode == TagEditActivity.TAG_EDIT) {
                intent.putExtra(INTENT_KEY_TAG_ID, id);
            }
        }

        return intent;
    }

    private void setHeader() {
    	Button cancelBtn = (Button) findViewById(R.id.cancel);
        cancelBtn.setText(ResourceConverter.convertId(R.string.ja_cancel));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
                // This intent only carries the cancel result; both list screens ignore anything
                // but RESULT_OK.
                Intent intent = TagListActivity.createIntentForResult(Context_);
                if (intent != null) {
                	setResult(RESULT_CANCELED, intent);
                }

                finish();
            }
        });

        String title = getString(ResourceConverter.convertId(R.string.ja_editTag));
        if (EditMode_ == TAG_ADD) {
        	title = getString(ResourceConverter.convertId(R.string.ja_addTag));
        }
        TextView titleView = (TextView) findViewById(R.id.headertitle);
        titleView.setText(title);

        final Button backBtn = (Button) findViewById(R.id.save);
        backBtn.setText(ResourceConverter.convertId(R.string.ja_save));

    	// Save starts enabled only when a non-empty stored name is read for TagId_. The watcher
    	// added in setBodyContents takes over after that, because the initial setText runs before
    	// the watcher is attached.
    	String tagName = TagName.readTagName(Context_, TagId_);
        boolean enabled = (tagName != null && tagName.length() != 0); 
        backBtn.setEnabled(enabled);
        backBtn.setTextColor(enabled ? Color.WHITE : Color.GRAY);

    	backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	EditText tagNameEl = (EditText)findViewById(R.id.tagName);
            	String tagName = tagNameEl.getText().toString();

            	// Guards against a click while the field is empty.
            	if (tagName == null || tagName.length() == 0) return;

            	int result = 0;

            	switch (EditMode_) {
            	case TAG_ADD:
                	result = TagName.insertTagNameWithOnConflict(Context_, tagName);
                	// A result of -2 from insert or update opens the conflict dialog and keeps the
                	// screen open, so the user can pick another name.
                	if (result == -2) {
                		showConflictDialog();
            			return;
            		}
            		break;
            	case TAG_EDIT:
                	result = TagName.updateTagNameWithOnConflict(Context_, TagId_, tagName);
                	if (result == -2) {
                		showConflictDialog();
            			return;
            		}
            		break;
            	default:
            		break;
            	}

                // Any other result, including a mode that matches neither case, ends with
                // RESULT_OK.
                Intent intent = TagListActivity.createIntentForResult(Context_);
                if (intent != null) {
                	setResult(RESULT_OK, intent);
                }
                finish();

            }
        });
    }

    private void setBodyContents() {
        final EditText editText = (EditText) findViewById(R.id.tagName);
        int hintTagName = ResourceConverter.convertId(R.string.ja_tagName);
        editText.setHint(hintTagName);

        String tagName = TagName.readTagName(Context_, TagId_);
        editText.setText(tagName);
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        	}
        	
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        	
            public void afterTextChanged(Editable s) {
            	Button saveBtn = (Button)findViewById(R.id.save);
            	// Checked on every edit: non-empty text enables save and shows it white, and empty
            	// text disables it and shows it grey.
            	boolean enabled = (editText.getText().length() > 0);
           		saveBtn.setEnabled(enabled);
           		saveBtn.setTextColor(enabled ? Color.WHITE : Color.GRAY);
			}
        });

        Button deleteBtn = (Button) findViewById(R.id.deleteButton);
        if (EditMode_ == TAG_EDIT) {
            String deleteButtonText = getString(ResourceConverter.convertId(R.string.ja_deleteTag));
            deleteBtn.setText(deleteButtonText);
        }
        // Deleting needs an existing tag, so the button is shown only in edit mode.
        deleteBtn.setVisibility(EditMode_ == TAG_EDIT ? View.VISIBLE : View.GONE);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
 				showDeleteDialog();
            }
        });
    }

    private void showDeleteDialog() {
        new AlertDialog.Builder(this)
            .setTitle(getString(ResourceConverter.convertId(R.string.ja_bookmarkOffTitle)))
            .setMessage(getString(ResourceConverter.convertId(R.string.ja_tagRemoveMessage)))
            .setPositiveButton(getString(ResourceConverter.convertId(R.string.ja_yes)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    dialog.dismiss();

                	// The activity finishes without setResult, so the caller receives
                	// RESULT_CANCELED and skips its result reload. TagListActivity still reloads
                	// in onResume.
                	TagName.deleteTagName(Context_, TagId_);

                     finish();
                }
            })
            .setNegativeButton(getString(ResourceConverter.convertId(R.string.ja_noOrCancel)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    dialog.dismiss();
                }
            })
            .show();
    }

    private void showConflictDialog() 
    {
		String title = getString(ResourceConverter.convertId(R.string.ja_tagConflictTitle));
		String message = getString(ResourceConverter.convertId(R.string.ja_tagConflictMessage));

		Common.showDialog(this, title, message);
    }

}
