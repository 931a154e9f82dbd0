/*
 * Draws a track header block. It reuses BlockView's constructor with item type OTHER and no
 * status, and overrides setLookAndFeel, which that constructor calls, to use the
 * btn_block_track_header layers with white, left-aligned text of at most two lines, ellipsised at
 * the end.
 */
package com.allerio.android.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.allerio.android.R;
import com.allerio.android.ui.help.SessionHelper;
import com.allerio.android.ui.help.UIUtils;

public class BlockHeaderView extends BlockView {
	
	public BlockHeaderView(Context context, long id, String title, long startTime, long endTime, boolean starred, boolean note, int column, String colour) {
		super(context, id, title, startTime, endTime, starred, note, SessionHelper.ScheduleItemType.OTHER, column, colour, null);
	}
	
	@Override
	protected void setLookAndFeel(Context context) {
		int colour = Color.WHITE;
		// Only seven-character strings such as "#1A2B3C" are parsed; otherwise the tint stays
		// white. A seven-character string that is not a valid colour makes Color.parseColor throw.
		if (null != mColour && mColour.length() == 7) colour = Color.parseColor(mColour);
		int textColour = Color.WHITE;

		// Retrieve the drawable from the Resources
		LayerDrawable layeredBackground = (LayerDrawable) context.getResources().getDrawable(R.drawable.btn_block_track_header);
		// Layer indexes here follow btn_block_track_header, not BlockView's constants: layer 1 is
		// tinted and layers 0, 2 and 3 are hidden.
		Drawable sign = layeredBackground.getDrawable(1);
		sign.setColorFilter(colour, PorterDuff.Mode.SRC_ATOP);

		Drawable agenda = layeredBackground.getDrawable(2);
		agenda.setAlpha(ALPHA_GONE);

		Drawable note = layeredBackground.getDrawable(0);
		note.setAlpha(ALPHA_GONE);

		Drawable noteAgenda = layeredBackground.getDrawable(3);
		noteAgenda.setAlpha(ALPHA_GONE);

		setTextColor(textColour);
		setGravity(Gravity.LEFT);
		setTextSize(12f);
		setMaxLines(2);
		setEllipsize(TextUtils.TruncateAt.END);

		UIUtils.setBackgroundDrawable(this, layeredBackground);
	}
}
