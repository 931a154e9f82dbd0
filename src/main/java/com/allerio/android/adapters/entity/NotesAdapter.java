package com.allerio.android.adapters.entity;

import android.content.Context;
import android.widget.ImageView;

import com.allerio.android.R;
import com.ixnelio.android.db.config.AppConfig;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Note list adapter that changes only how its base loads the photo: the thumbnail uses a modifier
 * chosen from each row's linked entity type.
 */
class NotesAdapter extends BaseMultiEntityAdapter {

	//ENTITY - Field name for linked entity type
	private static final String ENTITY = "entity";

	public NotesAdapter(final Context context, final int layout,
			final EasyCursor entityCursor, final String[] from, final int[] to,
			final String alphaIndexColumn, final AppConfig appConfig) {
		super(context, layout, entityCursor, from, to, alphaIndexColumn, appConfig.getNamespace(), appConfig);
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		// Other image views are left as they are, since the base method is not called.
		if (v.getId() == R.id.photo) {
			setThumbnail(getModifier(getCursor().optString(ENTITY)), v, value);
		}
	}
}
