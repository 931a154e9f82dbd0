/*
 * Lists the visitor's notes through a cursor adapter built for the note entity. The database is
 * queried again on every resume, keyword change and completed live sync, and all three go through
 * loadNotes with the current mFilter. The adapter is created once in onCreate and its cursor is
 * released in onDestroy. loadNotes needs the adapter, so it depends on onCreate having run before
 * onResume.
 */
package com.allerio.android.activities.notes;

import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.allerio.android.activities.base.GenieEntityListActivity;
import com.allerio.android.adapters.entity.AdapterManager;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * The visitor's notes, with what each is attached to; the title bar's keyword box filters them
 * and a note opens for editing.
 */
public class NotesActivity extends GenieEntityListActivity {

    private SimpleCursorAdapter mAdapter;
    /**
     * Trimmed keyword from the title bar box, or null when the box is empty or only whitespace,
     * which lists all notes.
     */
    private String mFilter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIUtils.getAppropriateLayout(UIUtils.Layout.ENTITY_LIST, this));
        initCommonListElements();
        setupCommonUi(getWidgetConfig().getMyNotes());
        getActionbar().showAction(GenieActionbar.ACTION.KEYWORD_SEARCH, true);

        mAdapter = AdapterManager.getAdapter(this, GenieEntity.NOTE, getConfig(), null, null);
        setListAdapter(mAdapter);
    }

    /**
     * The notes are read again on each return, as one may just have been edited.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadNotes();
    }

    @Override
    protected void onDestroy() {
        // Swapping in a null cursor makes the adapter close the cursor it was holding.
        mAdapter.changeCursor(null);
        super.onDestroy();
    }

    private void loadNotes() {
        mAdapter.changeCursor(getDatabase().getNotes().getNotes(null, null, mFilter));
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        Navigation.onEntityItemClick(this, l, v, position, id);
    }

    @Override
    protected void onFilterTextChanged(final CharSequence filterText) {
        final String filter = filterText.toString().trim();
        // For example, "  " trims to "" and gives null, so every note shows again, while " talk "
        // becomes "talk".
        mFilter = filter.length() > 0 ? filter : null;
        loadNotes();
    }

    @Override
    protected void onLiveSyncCompleted() {
        loadNotes();
    }

    @Override
    protected Bundle generateLoaderBundle(final String filter) {
        // Returns null: this screen queries the notes itself in loadNotes.
        return null;
    }

    @Override
    protected Noun.NounKey getEntityNounKey() {
        return Noun.NounKey.NOTES;
    }

    @Override
    protected boolean isFavouriteList() {
        return false;
    }
}
