/*
 * Draws a non-session block such as registration, coffee, reception or lunch as a bold, centred,
 * disabled button whose tiled background is chosen by a numeric type.
 */
package com.allerio.android.ui.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import com.allerio.android.R;
import com.allerio.android.ui.help.SessionHelper;
import com.allerio.android.ui.help.UIUtils;

public class BlockNonTrackView extends BlockView {
	private final int mType;

	public BlockNonTrackView(Context context, long id, String title, long startTime, long endTime, boolean starred, boolean note, int column, String colour, int type) {
		super(context, id, title, startTime, endTime, starred, note, SessionHelper.ScheduleItemType.OTHER, column, colour, null);
		mType = type;
		// BlockView's constructor already called setLookAndFeel while mType was still 0, which
		// picked the default register drawable. Calling it again after assigning mType applies the
		// real type.
		setLookAndFeel(context);
	}

	@Override
	protected void setLookAndFeel(Context context) {
		int textColour = Color.WHITE;
		setTextColor(textColour);
		setGravity(Gravity.CENTER);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(14f);

		// Pick the background by block type
		int drawable = R.drawable.btn_block_register;
		// Types 1 to 4 map to register, coffee, reception and lunch. Any other value, such as 0,
		// keeps register.
		switch (mType) {
		case 1:
			drawable = R.drawable.btn_block_register;
			break;
		case 2:
			drawable = R.drawable.btn_block_coffee;
			break;
		case 3:
			drawable = R.drawable.btn_block_reception;
			break;
		case 4:
			drawable = R.drawable.btn_block_lunch;
			break;
		}

		// Retrieve the drawable from the Resources
		LayerDrawable layeredBackground = (LayerDrawable) context.getResources().getDrawable(drawable);

		// Only layer 0 is used, and it must be a BitmapDrawable or the cast throws. Its bitmap is
		// rewrapped with REPEAT on both axes so it tiles across the block instead of stretching.
		Drawable rawDrawable = layeredBackground.getDrawable(0);
		BitmapDrawable rawBitmapDrawable = (BitmapDrawable) rawDrawable;
		Bitmap rawBitmap = rawBitmapDrawable.getBitmap();
		BitmapDrawable sectionBackground = new BitmapDrawable(context.getResources(), rawBitmap);
		sectionBackground.setTileModeX(Shader.TileMode.REPEAT);
		sectionBackground.setTileModeY(Shader.TileMode.REPEAT);

		UIUtils.setBackgroundDrawable(this, sectionBackground);

		setFocusable(false);
		setEnabled(false);
	}
}
