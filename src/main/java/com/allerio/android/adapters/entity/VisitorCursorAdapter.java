/*
 * Backs the visitor list with a cursor and leaves row building to EntityImageIndexedCursorAdapter.
 * It adds two things: each row is tagged with the visitor id, and it supplies the blue person
 * drawable as the default favourite icon.
 */
package com.allerio.android.adapters.entity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.allerio.android.R;
import com.ixnelio.android.db.config.features.GmListModifier;

import uk.co.alt236.easycursor.EasyCursor;

class VisitorCursorAdapter extends EntityImageIndexedCursorAdapter {
    public VisitorCursorAdapter(Context context,
                               int resourceId,
                               EasyCursor c,
                               String[] nameStrings,
                               int[] nameValues,
                               String queryField,
                               GmListModifier featureConfig,
                               long namespace) {
        super(context,
              resourceId,
              c,
              nameStrings,
              nameValues,
              queryField,
              featureConfig,
              namespace);
    }
    
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        // The id is read from the cursor's current position after super.getView returns and is
        // stored as a String, so anyone reading the tag gets a String, not a long.
        view.setTag(getCursor().optString("id"));
        return view;
    }

	@Override
	public int getDefaultDrawableForFav() {
		return R.drawable.ic_action_blue_person;
	}
	

    
}
