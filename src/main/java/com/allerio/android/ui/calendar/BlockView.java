/*
 * Shows one schedule item as a button whose background is the layered btn_block drawable, with
 * layers shown or hidden by alpha and tinted by colour filters. The constructor stores the item's
 * id, times, column, colour, type and optional meeting status, resolves the meeting colours, and
 * calls setLookAndFeel last. Subclasses override setLookAndFeel, and because it runs inside this
 * constructor, their own fields are still unset on that first call. setDisabled later dims the
 * body and border layers of whichever LayerDrawable is the background.
 */
package com.allerio.android.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;

import com.allerio.android.R;
import com.allerio.android.ui.help.SessionHelper;
import com.allerio.android.ui.help.UIUtils;

public class BlockView extends Button {
	protected static final int ALPHA_VISIBLE = 255;
	protected static final int ALPHA_GONE = 0;

	public static final int SPANNING_COLUMN = -1;

	// Drawable Layers
	private static final int DRAWABLE_LAYER_BODY = 0;
	/**
	 * These are positions in btn_block's layer list. Every lookup is by index, so they must match
	 * the drawable's layer order.
	 */
	private static final int DRAWABLE_LAYER_TARGET = 1;
	private static final int DRAWABLE_LAYER_BORDER = 2;
	private static final int DRAWABLE_LAYER_MEETING = 3;
	private static final int DRAWABLE_LAYER_AGENDA = 4;
	private static final int DRAWABLE_LAYER_NOTE = 5;
	private static final int DRAWABLE_LAYER_AGENDA_AND_NOTE = 6;
	private static final int DRAWABLE_LAYER_MEETING_CONFIRMED = 7;
	private static final int DRAWABLE_LAYER_MEETING_PENDING = 8;
	private static final int DRAWABLE_LAYER_MEETING_ADHOC = 9;

	/**
	 * 160 of 255 is about 63% opacity, applied to the body and border when disabled.
	 */
	protected static final int DISABLED_BLOCK_ALPHA = 160;

	private final long mBlockId;
	private final long mStartTime;
	private final long mEndTime;
	private final String mTitle;
	private final boolean mShowAgenda;
	private final boolean mShowNote;
	private final int mColumn;
	protected final String mColour;
	/**
	 * This may be null. It is only read for MEETING items.
	 */
	private final Integer mStatus;
	private final SessionHelper.ScheduleItemType mItemType;
	private final int mColourMeetingConfirmed;
	private final int mColourMeetingPending;
	private final int mColourAdhocMeeting;

	public BlockView(Context context, long id, String title, long startTime, long endTime, boolean starred, boolean note, SessionHelper.ScheduleItemType itemType, int column, String colour,
			Integer status) {
		super(context);
		mBlockId = id;
		mTitle = sanitiseText(title);
		mStartTime = startTime;
		mEndTime = endTime;
		mShowAgenda = starred;
		mShowNote = note;
		mColumn = column;
		mColour = colour;
		mItemType = itemType;
		mStatus = status;
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setText(mTitle);

		// These are resolved before setLookAndFeel because setupMeetingsIcon reads them. Set after
		// that call, the first render would tint with 0.
		mColourMeetingConfirmed = getResources().getColor(R.color.meeting_confirmed);
		mColourMeetingPending = getResources().getColor(R.color.meeting_pending);
		mColourAdhocMeeting = getResources().getColor(R.color.meeting_adhoc);

		setLookAndFeel(context);
	}

	public long getBlockId() {
		return mBlockId;
	}

	public int getColumn() {
		return mColumn;
	}

	public long getEndTime() {
		return mEndTime;
	}

	public SessionHelper.ScheduleItemType getItemType() {
		return mItemType;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setDisabled() {
		setFocusable(false);
		setEnabled(false);

		// Requires the background to be a LayerDrawable with layers 0 and 2. The cast fails for
		// any other background.
		LayerDrawable layeredBackground = (LayerDrawable) getBackground();
		Drawable background = layeredBackground.getDrawable(DRAWABLE_LAYER_BODY);
		background.setAlpha(DISABLED_BLOCK_ALPHA);
		Drawable border = layeredBackground.getDrawable(DRAWABLE_LAYER_BORDER);
		border.setAlpha(DISABLED_BLOCK_ALPHA);
	}

	protected void setLookAndFeel(Context context) {
		int textColour = Color.BLACK;
		int colour = Color.WHITE;

		setTextColor(textColour);
		setGravity(Gravity.LEFT);

		setTextSize(12f);

		// Only seven-character strings such as "#1A2B3C" are tried, so "#FF1A2B3C" keeps white. An
		// unparsable one such as "#GGGGGG" is caught and also keeps white.
		if (null != mColour && mColour.length() == 7) {
			try {
				colour = Color.parseColor(mColour);
			} catch (Exception e) {
			}
		}

		// Retrieve the drawable from the Resources
		LayerDrawable layeredBackground = (LayerDrawable) context.getResources().getDrawable(R.drawable.btn_block);
		Drawable target = layeredBackground.getDrawable(DRAWABLE_LAYER_TARGET);
		// mutate() gives this view its own drawable state, so tints and alphas do not carry over
		// to other views using btn_block.
		target.mutate().setColorFilter(colour, PorterDuff.Mode.SRC_ATOP);

		Drawable agenda = layeredBackground.getDrawable(DRAWABLE_LAYER_AGENDA);
		// The agenda, note and combined layers are mutually exclusive. Starred without a note
		// shows only agenda, a note without starred shows only note, both show only the combined
		// layer, and neither hides all three.
		agenda.mutate().setAlpha(mShowAgenda && !mShowNote ? ALPHA_VISIBLE : ALPHA_GONE);

		Drawable note = layeredBackground.getDrawable(DRAWABLE_LAYER_NOTE);
		note.mutate().setAlpha(mShowNote && !mShowAgenda ? ALPHA_VISIBLE : ALPHA_GONE);

		Drawable noteAgenda = layeredBackground.getDrawable(DRAWABLE_LAYER_AGENDA_AND_NOTE);
		noteAgenda.mutate().setAlpha(mShowNote && mShowAgenda ? ALPHA_VISIBLE : ALPHA_GONE);

		setupMeetingsIcon(layeredBackground);

		UIUtils.setBackgroundDrawable(this, layeredBackground);
	}

	/**
	 * Hides all four meeting icons, then picks at most one icon and an optional body tint. MEETING
	 * with status 2 or 5 gets the confirmed colour and icon, and 0 gets pending. Any other or null
	 * status gets the plain meeting icon with no tint. ADHOC gets the ad-hoc colour and icon, and
	 * other types get neither.
	 */
	private void setupMeetingsIcon(LayerDrawable layeredBackground) {
		layeredBackground.getDrawable(DRAWABLE_LAYER_MEETING).mutate().setAlpha(0);
		layeredBackground.getDrawable(DRAWABLE_LAYER_MEETING_CONFIRMED).mutate().setAlpha(0);
		layeredBackground.getDrawable(DRAWABLE_LAYER_MEETING_PENDING).mutate().setAlpha(0);
		layeredBackground.getDrawable(DRAWABLE_LAYER_MEETING_ADHOC).mutate().setAlpha(0);
		int iconLayer = -1;
		Integer bodyColourFilter = null;
		switch (mItemType) {
		case MEETING:
			if (mItemType == SessionHelper.ScheduleItemType.MEETING) {
				if (mStatus != null) {
					// Statuses 2 and 5 show as confirmed, 0 as pending
					if (mStatus.intValue() == 2 || mStatus.intValue() == 5) {
						bodyColourFilter = mColourMeetingConfirmed;
						iconLayer = DRAWABLE_LAYER_MEETING_CONFIRMED;
					} else if (mStatus.intValue() == 0) {
						bodyColourFilter = mColourMeetingPending;
						iconLayer = DRAWABLE_LAYER_MEETING_PENDING;
					} else {
						iconLayer = DRAWABLE_LAYER_MEETING;
					}
				} else {
					iconLayer = DRAWABLE_LAYER_MEETING;
				}
			}
			break;

		case ADHOC:
			bodyColourFilter = mColourAdhocMeeting;
			iconLayer = DRAWABLE_LAYER_MEETING_ADHOC;
			break;
		}

		if (bodyColourFilter == null) {
			// With no tint chosen the body's filter is cleared, removing any earlier tint.
			layeredBackground.getDrawable(DRAWABLE_LAYER_BODY).setColorFilter(null);
		} else {
			layeredBackground.getDrawable(DRAWABLE_LAYER_BODY).setColorFilter(bodyColourFilter, PorterDuff.Mode.SRC_ATOP);
		}

		// -1 means no icon layer was chosen.
		if (iconLayer >= 0) {
			layeredBackground.getDrawable(iconLayer).setAlpha(ALPHA_VISIBLE);
		}
	}

	@Override
	public String toString() {
		return "BlockView [mStatus=" + mStatus + ", mItemType=" + mItemType + ", mTitle=" + mTitle + ", mColumn=" + mColumn + ", mBlockId=" + mBlockId + ", mEndTime=" + mEndTime
				+ ", mStartTime=" + mStartTime + "]";
	}

	/**
	 * Null becomes an empty string, so setText and getTitle never see null.
	 */
	private static String sanitiseText(String text) {
		return null == text ? "" : text;
	}
}
