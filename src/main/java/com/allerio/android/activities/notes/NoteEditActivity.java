/*
 * Shows a note tied to an entity, as an editable layout or a read-only one depending on whether
 * the NOTES action is allowed for the associated entity type. onCreate loads the note text and the
 * associated entity details, either from the notes database when an "entity_id" extra is given or
 * from the NOTE_ASSOC_* extras. Save (custom button 1) writes the text through commitNote with ADD
 * and returns RESULT_NOTE_SAVED, or returns RESULT_NOTE_UNCHANGED when nothing changed. Discard
 * (custom button 2) removes the note and returns RESULT_NOTE_DISCARDED. Unsaved text survives
 * configuration changes through the retained non-configuration instance.
 */
package com.allerio.android.activities.notes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.adapters.base.EntityAdaptorUtils;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.access.Udm;
import com.ixnelio.android.db.config.features.ActionsAllowed;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Activity displaying the contents of a note
 */
public class NoteEditActivity extends GenieBaseActivity {
   
    /**
     * Key for the initial note text, read only when no "entity_id" extra is supplied; the
     * NOTE_ASSOC_* keys below follow the same rule.
     */
    public static final String NOTE_CONTENT_EXTRA = "note_content";
    
    public static final String NOTE_ASSOC_ENTITY_ID = "NOTE_ASSOC_ENTITY_ID";
    public static final String NOTE_ASSOC_ENTITY_TYPE = "NOTE_ASSOC_ENTITY_TYPE";
    public static final String NOTE_ASSOC_ENTITY_NAME = "NOTE_ASSOC_ENTITY_NAME";
    public static final String NOTE_ASSOC_ENTITY_IMAGEURL = "NOTE_ASSOC_ENTITY_IMAGEURL";
    public static final String NOTE_ASSOC_ENTITY_HAS_NOTE = "NOTE_ASSOC_ENTITY_HAS_NOTE";
    public static final String NOTE_ASSOC_ENTITY_IS_FAV = "NOTE_ASSOC_ENTITY_IS_FAV";
    
    public static final int ACTION_EDIT_NOTE = 10001;
    
    public static final int LOADER_ID = 1;
    /**
     * Result codes handed to the caller through setResult by the save and discard handlers.
     */
    public static final int RESULT_NOTE_SAVED = 11;
    public static final int RESULT_NOTE_DISCARDED = 12;
    public static final int RESULT_NOTE_UNCHANGED = 13;
    
    /**
     * Baseline text used to choose between SAVED and UNCHANGED; onCreate turns null into "".
     */
    private String mOriginalText = null;
    private TextView mNoteEdit;
    /**
     * Note id from the "entity_id" extra, -1 when absent; it is passed to every Udm.note call.
     */
    private long mEntityId = -1;
    private Long mAssocEntityId = -1l;
    private String mAssocEntityType = null;
    private String mAssocEntityName = null;
    private String mAssocEntityImageUrl = null;
    private boolean mAssocEntityHasNote;
    private boolean mAssocEntityIsFav;
    
    /**
     * ADD stores the current field text. Any other action passes null text with the same ids,
     * entity type and namespace.
     */
    private void commitNote(final Udm.NoteAction action) {
        if (action == Udm.NoteAction.ADD) {
            getDatabase().getUdm().note(this, mEntityId, mAssocEntityType, mAssocEntityId, mNoteEdit.getText().toString(), getConfig().getNamespace(), action);            
        } else {
            getDatabase().getUdm().note(this, mEntityId, mAssocEntityType, mAssocEntityId, null, getConfig().getNamespace(), action);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        boolean isActionAllowed = false;
        
        // check arguments are present
        Bundle b=getIntent().getExtras();
        // Holds the string returned by onRetainCustomNonConfigurationInstance in the previous
        // instance, or null on a first launch.
        Object restoredData = getLastCustomNonConfigurationInstance();
        
        if (b != null) {
            mEntityId = b.getLong("entity_id", -1);
            
            // Only the first row of the notes cursor is read. If there are no rows, the fields
            // keep their defaults (null, -1 or false).
            if (mEntityId != -1) {
                EasyCursor data = getDatabase().getNotes().getNotes(mEntityId, null, null);
                
                if (DbHelper.has(data)) {
                    data.moveToFirst();
                    mOriginalText = data.optString("note");
                    mAssocEntityName   = data.optString("name");
                    mAssocEntityType   = data.optString("entity");
                    mAssocEntityId     = data.optLong("entityId");
                    mAssocEntityImageUrl = data.optString("image");
                    mAssocEntityHasNote  = data.optBoolean("hasNote");
                    mAssocEntityIsFav    = data.optBoolean("isFavourite");
                }
            
            } else {
                mOriginalText = b.getString(NOTE_CONTENT_EXTRA);
                mAssocEntityName     = b.getString(NoteEditActivity.NOTE_ASSOC_ENTITY_NAME);
                mAssocEntityType     = b.getString(NoteEditActivity.NOTE_ASSOC_ENTITY_TYPE);
                mAssocEntityId       = b.getLong(NoteEditActivity.NOTE_ASSOC_ENTITY_ID, -1);
                mAssocEntityImageUrl = b.getString(NoteEditActivity.NOTE_ASSOC_ENTITY_IMAGEURL);
                mAssocEntityIsFav    = b.getBoolean(NoteEditActivity.NOTE_ASSOC_ENTITY_IS_FAV, false);
                mAssocEntityHasNote  = b.getBoolean(NoteEditActivity.NOTE_ASSOC_ENTITY_HAS_NOTE, false);
            }
            
            // The allowed-actions check for the associated entity type decides both the layout
            // and, further down, whether editing and the bottom buttons are enabled.
            isActionAllowed = getFeatureConfig().getMyEventFeatures().getAllowedActions().isActionAllowed(
                    GenieEntity.fromString(mAssocEntityType), ActionsAllowed.Action.NOTES);
            
            if (isActionAllowed) {
                setContentView(R.layout.activity_note_edit);
            } else {
                setContentView(R.layout.activity_note_readonly);
            }
            
            // Both layouts must provide a view with id edit_body.
            mNoteEdit=(TextView)findViewById(R.id.edit_body);
            
            // With an empty baseline, any typed text counts as a change when saving.
            if (mOriginalText==null) {
                mOriginalText = "";
            }
            
            final View v = findViewById(R.id.entityDetailsBlock);
            populateEntityDetails(v, b);
            
            // preserve edited text, when possible
            if (restoredData!=null) {
                // Restored text takes priority over the stored text, so edits made before a
                // rotation are kept.
                mNoteEdit.setText((CharSequence) restoredData);
            } else {
                mNoteEdit.setText(mOriginalText);
            }
        }
        
        findViewById(R.id.section_divider).setBackgroundColor(getActionbarCommon().getDetailsTitleColour());
        
        // Editable mode shows save and discard buttons. Read-only mode hides the bottom bar and
        // disables the field so it cannot be focused.
        if (isActionAllowed) {
            getBottomActionbar().setVisibility(true);
            getBottomActionbar().setupCustomButton1(R.drawable.ic_action_light_accept, 
                    getString(R.string.actionbar_action_save_note));
            getBottomActionbar().setupCustomButton2(R.drawable.ic_action_light_discard,
                    getString(R.string.discard));
            getBottomActionbar().displayCustomButton1(true);
            getBottomActionbar().displayCustomButton2(true);
        } else {
            getBottomActionbar().setVisibility(false);
            mNoteEdit.setEnabled(false);
            mNoteEdit.setFocusable(false);
        }
    }
    
    /**
     * Saves only when StringUtils.has reports text in the field; otherwise a "note empty" toast is
     * shown and the screen stays open. For example, with original "Buy milk" and unchanged text,
     * no database write happens and RESULT_NOTE_UNCHANGED is returned; after editing, ADD is
     * committed first.
     */
    public void onCustomButton1Click(View v) {
        if (StringUtils.has(mNoteEdit)) {
            final Intent resultData = new Intent();
            int resultCode;
            
            if (mNoteEdit.getText().toString().equals(mOriginalText)) {
                resultCode = RESULT_NOTE_UNCHANGED;
            } else {
                resultCode = RESULT_NOTE_SAVED;
                
                commitNote(Udm.NoteAction.ADD);
            }
            setResult(resultCode, resultData);
            finish();
        } else {
            UserNotificationManager.showToast(this, R.string.note_empty);
        }
    }
    
    /**
     * With text present, a yes/no dialog asks for confirmation. "No" leaves everything as it is,
     * and "Yes" shows a toast, sets the result, removes the note and finishes. With an empty
     * field, the note is removed straight away without asking.
     */
    public void onCustomButton2Click(View v) {
        if (StringUtils.has(mNoteEdit)) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this)
            .setIcon(R.drawable.ic_launcher)
            .setTitle(R.string.message_discard_title)
            .setMessage(R.string.note_delete_msg);
        alert.setNegativeButton(R.string.alert_dialog_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //nothing to do
            }
        });
        alert.setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                UserNotificationManager.showToast(NoteEditActivity.this, 
                        getString(R.string.note_discarded), UserNotificationManager.ToastType.SUCCESS);
                setResult(RESULT_NOTE_DISCARDED, null);
                commitNote(Udm.NoteAction.REMOVE);
                finish();
            }
        });
         
        AlertDialog dialog = alert.create();
        dialog.show();   
        } else {
            UserNotificationManager.showToast(this, R.string.note_discarded,
                    UserNotificationManager.ToastType.SUCCESS);
            setResult(RESULT_NOTE_DISCARDED, null);
            commitNote(Udm.NoteAction.REMOVE);
            finish();
        }
    }
    
    
    /**
     * Keeps the unsaved note contents across configuration changes
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Returns the current text as a String, which onCreate reads back as restoredData.
        return mNoteEdit.getText().toString();
    }
    
    private void populateEntityDetails(final View v, Bundle b) {
        final TextView name = (TextView) v.findViewById(R.id.name);
        final ImageView favStar = (ImageView) v.findViewById(R.id.favourite_star);
        final ImageView photo = (ImageView) v.findViewById(R.id.photo);
        
        name.setText(mAssocEntityName);
        
        int defaultIconRes;
        
        // Sessions and subsessions use the agenda-and-note icon. Other types use the favourite
        // icon with a default of a person icon for visitors and an "important" icon otherwise.
        if ("sessions".equals(mAssocEntityType) ||
            "subsessions".equals(mAssocEntityType)) {
            UIUtils.setAgendaAndNoteIcon(mAssocEntityIsFav, mAssocEntityHasNote, favStar);
        } else {
            if ("visitors".equals(mAssocEntityType)) {
                defaultIconRes = R.drawable.ic_action_blue_person;
            } else {
                defaultIconRes = R.drawable.ic_action_blue_important;
            }
            EntityAdaptorUtils.setFavourite(favStar, mAssocEntityIsFav, mAssocEntityHasNote, defaultIconRes);    
        }
        
        // The photo is loaded only when an image URL is present.
        if (StringUtils.has(mAssocEntityImageUrl)) {
            ImageLoader.getInstance().displayImage(mAssocEntityImageUrl, photo);
        }
    }
}
