package com.allerio.android.ui.actionbar;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.allerio.android.R;

/**
 * The bar of entity actions at the bottom of a screen (R.layout.genie_bottom_actionbar, id
 * R.id.genie_bottom_actionbar). Its buttons call the activity's onFavouriteClick, onNoteClick,
 * onMeetingClick, onMessageClick, onFeedbackClick, onCustomButton1Click and onCustomButton2Click.
 * Every button starts hidden. When the layout has no such bar every call does nothing.
 */
public class GenieBottomActionbar {

    /**
     * Actions shown or hidden through {@link #showAction(ACTION, boolean)}.
     */
    public enum ACTION {
        FEEDBACK,
        MEETING,
        MESSAGE
    }

    private final View mBar;

    public GenieBottomActionbar(final Activity activity) {
        mBar = activity.findViewById(R.id.genie_bottom_actionbar);
    }

    /**
     * Replaces the two favourite icons, for entities where the star does not fit.
     *
     * @param favIconOn icon shown while the entity is a favourite.
     * @param favIconOff icon shown while it is not.
     */
    public void changeFavIcons(final int favIconOn, final int favIconOff) {
        if (mBar != null) {
            ((ImageButton) mBar.findViewById(R.id.btn_title_unfavourite)).setImageResource(favIconOn);
            ((ImageButton) mBar.findViewById(R.id.btn_title_favourite)).setImageResource(favIconOff);
        }
    }

    public void displayCustomButton1(final boolean visible) {
        setButtonVisibility(R.id.bottom_btn_custom1, visible);
    }

    public void displayCustomButton2(final boolean visible) {
        setButtonVisibility(R.id.bottom_btn_custom2, visible);
    }

    public void setFullLengthText(final String text) {
        if (mBar != null) {
            ((TextView) mBar.findViewById(R.id.bottom_full_length_text)).setText(text);
        }
    }

    public void setFullLengthTextVisibility(final boolean visible) {
        setButtonVisibility(R.id.bottom_full_length_text, visible);
    }

    public void setupCustomButton1(final int iconId, final String text) {
        setupCustomButton(R.id.bottom_btn_custom1, iconId, text);
    }

    public void setupCustomButton2(final int iconId, final String text) {
        setupCustomButton(R.id.bottom_btn_custom2, iconId, text);
    }

    public void setVisibility(final boolean visible) {
        if (mBar != null) {
            mBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showAction(final ACTION action, final boolean visible) {
        switch (action) {
            case FEEDBACK:
                setButtonVisibility(R.id.bottom_btn_feedback, visible);
                break;
            case MEETING:
                setButtonVisibility(R.id.bottom_btn_meeting, visible);
                break;
            case MESSAGE:
                setButtonVisibility(R.id.bottom_btn_message, visible);
                break;
        }
    }

    /**
     * Shows the favourite button in its current state, or hides both of its faces.
     */
    public void showActionFavourite(final boolean visible, final boolean isFavourite) {
        if (visible) {
            toggleFavourite(isFavourite);
        } else {
            setButtonVisibility(R.id.btn_title_favourite, false);
            setButtonVisibility(R.id.btn_title_unfavourite, false);
        }
    }

    /**
     * Shows the note button in its current state, or hides it.
     */
    public void showActionNote(final boolean visible, final boolean hasNote) {
        toggleNote(hasNote);
        setButtonVisibility(R.id.bottom_btn_note, visible);
    }

    /**
     * Shows the face of the favourite button that fits the state: the remove face for a
     * favourite, the add face otherwise.
     */
    public void toggleFavourite(final boolean isFavourite) {
        setButtonVisibility(R.id.btn_title_unfavourite, isFavourite);
        setButtonVisibility(R.id.btn_title_favourite, !isFavourite);
    }

    public void toggleNote(final boolean hasNote) {
        if (mBar != null) {
            ((ImageButton) mBar.findViewById(R.id.bottom_btn_note))
                    .setImageResource(hasNote ? R.drawable.ic_action_blue_note : R.drawable.ic_action_light_note_add);
        }
    }

    private void setButtonVisibility(final int viewId, final boolean visible) {
        if (mBar != null) {
            mBar.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setupCustomButton(final int viewId, final int iconId, final String text) {
        if (mBar != null) {
            final Button button = (Button) mBar.findViewById(viewId);
            button.setText(text);
            button.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        }
    }
}
