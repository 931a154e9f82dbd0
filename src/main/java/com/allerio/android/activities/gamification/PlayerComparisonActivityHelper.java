package com.allerio.android.activities.gamification;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.activitystream.activities.FullScreenCarouselActivity;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.loaders.gamification.PlayerComparisonRow;
import com.ixnelio.android.net.container.gson.entities.PlayerGameGsonModel;
import com.ixnelio.android.net.container.gson.entities.VisitorGsonModel;
import com.ixnelio.android.utils.string.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Fills the header of the player comparison: the visitor on the left, the opponent on the
 * right, each with photo, name, company and score. The opponent may arrive in pieces (the
 * visitor record from the server, the score from the comparison), so each call fills only what
 * it is given.
 */
class PlayerComparisonActivityHelper {

    private static final String APP_LEVEL_ENTITY = "apps";

    private final View mHeader;
    private final String mEntityName;

    PlayerComparisonActivityHelper(final View header, final String entityName, final long entityId) {
        mHeader = header;
        mEntityName = entityName;
        LayoutInflater.from(header.getContext()).inflate(R.layout.screens_player_compare_header, (ViewGroup) header, true);
    }

    public void clearHeader() {
        setPlayer(R.id.screens_left_photo, R.id.screens_left_name, R.id.screens_left_company, null);
        setPlayer(R.id.screens_right_photo, R.id.screens_right_name, R.id.screens_right_company, null);
        setText(R.id.screens_left_score, null);
        setText(R.id.screens_right_score, null);
    }

    /**
     * Opens the tapped player's photo full screen.
     */
    public void onMugshotClick(final View view) {
        final Object url = view.getTag();
        if (url instanceof String) {
            final Context context = view.getContext();
            final ArrayList<String> urls = new ArrayList<String>();
            urls.add((String) url);
            final Intent intent = new Intent(context, FullScreenCarouselActivity.class);
            intent.putExtra(FullScreenCarouselActivity.EXTRA_PHOTO, urls);
            intent.putExtra(FullScreenCarouselActivity.EXTRA_PHOTO_POSITION, 0);
            intent.putExtra(FullScreenCarouselActivity.EXTRA_HIDE_VIEW_ORIGINAL, true);
            context.startActivity(intent);
        }
    }

    /**
     * @param opponent the opponent's record, or null to take it from the row
     * @param score    the opponent's overall score, or a negative number when not known
     * @param row      a comparison row, whose right player is the opponent; may be null
     */
    public void populateMyOpponentSide(final VisitorGsonModel opponent, final long score, final PlayerComparisonRow row) {
        VisitorGsonModel visitor = opponent;
        if (visitor == null && row != null) {
            final PlayerGameGsonModel game = row.getRightPlayerGameObject();
            visitor = game == null ? null : game.getVisitor();
        }
        if (visitor != null) {
            setPlayer(R.id.screens_right_photo, R.id.screens_right_name, R.id.screens_right_company, visitor);
        }
        if (score >= 0) {
            setText(R.id.screens_right_score, mHeader.getContext().getString(R.string.overall_score_formatter, String.valueOf(score)));
        }
    }

    /**
     * The visitor's own side; at event level their overall score is shown too.
     */
    public void populateMyVisitorSide(final VisitorGsonModel me) {
        setPlayer(R.id.screens_left_photo, R.id.screens_left_name, R.id.screens_left_company, me);
        if (APP_LEVEL_ENTITY.equals(mEntityName)) {
            final long score = DataStoreSingleton.getInstance(mHeader.getContext()).getDB().getUdm().getGameStore().getTotalScore();
            setText(R.id.screens_left_score, mHeader.getContext().getString(R.string.overall_score_formatter, String.valueOf(score)));
        }
    }

    private void setPlayer(final int photoId, final int nameId, final int companyId, final VisitorGsonModel visitor) {
        final ImageView photo = (ImageView) mHeader.findViewById(photoId);
        final String url = visitor == null ? null : visitor.getMugShotUrl();
        photo.setTag(url);
        if (StringUtils.has(url)) {
            ImageLoader.getInstance().displayImage(url, photo);
        } else {
            photo.setImageResource(R.drawable.profile_placeholder);
        }
        setText(nameId, visitor == null ? null : visitor.getFullName(true));
        setText(companyId, visitor == null ? null : visitor.getCompanyName());
    }

    private void setText(final int viewId, final String text) {
        ((TextView) mHeader.findViewById(viewId)).setText(text == null ? "" : text);
    }
}
