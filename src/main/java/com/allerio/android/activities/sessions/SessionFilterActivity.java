/*
 * Reads the distinct category values of one entity type from the database into a multiple-choice
 * list, ticks those passed in, and on Done returns the typed keyword or the ticked names as the
 * activity result. onCreate fills mCategories once, and onDoneClick relies on its order matching
 * the list positions to turn checked positions back into names.
 */
package com.allerio.android.activities.sessions;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;

import java.util.ArrayList;

/**
 * Filter for the schedule: the categories of the entities named by "filter_type_extra", those
 * in "filter_categories_extra" ticked, and a keyword. Done returns the keyword ("KEYWORD_EXTRA")
 * when one was typed, otherwise the ticked categories ("filter_categories_extra"; none ticked
 * clears the filter).
 */
public class SessionFilterActivity extends GenieBaseActivity {

    /**
     * Index i here is row i of the list, so the checked state of position i always refers to
     * mCategories.get(i).
     */
    private final ArrayList<String> mCategories = new ArrayList<String>();
    private ListView mList;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_filter);
        getActionbarCommon().setTitle(R.string.ui_action_filter);

        // The table name is the extra followed by "_categories", so a type of X queries
        // X_categories; DISTINCT and the NULL check leave each real category once, sorted.
        final Cursor c = getDatabase().getReadableDatabase().rawQuery("SELECT DISTINCT categories FROM "
                + getIntent().getStringExtra("filter_type_extra") + "_categories WHERE categories IS NOT NULL ORDER BY categories", null);
        for (boolean hasRow = c.moveToFirst(); hasRow; hasRow = c.moveToNext()) {
            mCategories.add(c.getString(0));
        }
        // The names are copied into mCategories first, so the cursor is closed before the list is
        // built.
        close(c);

        mList = (ListView) findViewById(android.R.id.list);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, mCategories));

        // Without the extra nothing is ticked; passed names that no longer exist in the table are
        // simply ignored.
        final ArrayList<String> selected = getIntent().getStringArrayListExtra("filter_categories_extra");
        if (selected != null) {
            for (int i = 0; i < mCategories.size(); i++) {
                mList.setItemChecked(i, selected.contains(mCategories.get(i)));
            }
        }
    }

    public void onDoneClick(final View v) {
        final Intent result = new Intent();
        final String keyword = ((EditText) findViewById(R.id.keyword)).getText().toString().trim();
        // The keyword is trimmed first, so spaces alone count as empty and the ticked categories
        // are returned instead.
        if (keyword.length() > 0) {
            result.putExtra("KEYWORD_EXTRA", keyword);
        } else {
            // An empty list is still put as the extra, which the caller reads as no filter.
            final ArrayList<String> selected = new ArrayList<String>();
            for (int i = 0; i < mCategories.size(); i++) {
                if (mList.isItemChecked(i)) {
                    selected.add(mCategories.get(i));
                }
            }
            result.putStringArrayListExtra("filter_categories_extra", selected);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
