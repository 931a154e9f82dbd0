/*
 * Turns activity stream posts from an in-memory list into cards in a list view. getView inflates
 * or reuses the card layout and passes the post's fields to the static bindCard. The cursor-backed
 * card adapter and the post details screen call bindCard as well, so all three fill cards the same
 * way. bindCard sets the texts and images and wires every click on the card to the callback,
 * passing the post id.
 */
package com.allerio.android.adapters.newsandsocial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.activitystream.ActivityStreamAdapterCallback;
import com.allerio.android.utils.social.StatusDateUtils;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.model.ActivityStreamPost;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

/**
 * Activity stream posts as cards, over a list the caller owns: the caller changes the list and
 * then calls notifyDataSetChanged, or hands over another list with updateData.
 */
public class CardArrayAdapter extends BaseAdapter {

    private final Context mContext;
    private final ActivityStreamAdapterCallback mCallback;
    /**
     * Not final, because updateData swaps in another list. Each call reads the list as it is at
     * that moment; the adapter keeps no copy.
     */
    private ArrayList<ActivityStreamPost> mPosts;

    /**
     * The two resource arguments are not used; every card uses the stream card layout.
     */
    public CardArrayAdapter(final Context context, final int resource, final int textViewResourceId,
                            final ArrayList<ActivityStreamPost> posts, final ActivityStreamAdapterCallback callback) {
        mContext = context;
        mPosts = posts;
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return mPosts.size();
    }

    @Override
    public ActivityStreamPost getItem(final int position) {
        return mPosts.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Item ids are the post ids, so list clicks and stable ids refer to posts rather than to
        // positions.
        return mPosts.get(position).id;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View card = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.screens_list_item_stream_card, parent, false);
        final ActivityStreamPost post = getItem(position);

        // A post without a comment count shows zero comments rather than failing on unboxing.
        bindCard(card, mCallback, post.id, post.author_name, post.author_imageUrl, post.message,
                post.timestamp, post.noComments == null ? 0 : post.noComments, post.isFav());
        return card;
    }

    public void updateData(final ArrayList<ActivityStreamPost> posts) {
        mPosts = posts;
        notifyDataSetChanged();
    }

    /**
     * Fills a stream card and routes its clicks to the callback: the card opens the post, the
     * author opens it too (the hosts take the id they are given), the star toggles the
     * favourite and the share icon shares the post.
     */
    public static void bindCard(final View card, final ActivityStreamAdapterCallback callback, final long id,
                         final String authorName, final String authorImageUrl, final String message,
                         final Date timestamp, final long commentCount, final boolean isFavourite) {
        // Taken from the card itself, so the helper needs no adapter; the details screen calls it
        // directly.
        final Context context = card.getContext();

        ((TextView) card.findViewById(R.id.name)).setText(authorName);
        ((TextView) card.findViewById(R.id.text)).setText(message);
        ((TextView) card.findViewById(R.id.time)).setText(timestamp == null ? ""
                : StatusDateUtils.getInstance(context).getTimeDiffString(timestamp.getTime()));
        ((TextView) card.findViewById(R.id.description)).setText(context.getResources()
                .getQuantityString(R.plurals.screens_comment_count, (int) commentCount, (int) commentCount));

        final ImageView photo = (ImageView) card.findViewById(R.id.photo);
        // Without an image URL, any pending load for this recycled view is cancelled first.
        // Otherwise an earlier post's photo could arrive later and overwrite the placeholder.
        if (StringUtils.has(authorImageUrl)) {
            ImageLoader.getInstance().displayImage(authorImageUrl, photo);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(photo);
            photo.setImageResource(R.drawable.profile_placeholder);
        }

        final ImageView star = (ImageView) card.findViewById(R.id.favourite_star);
        star.setImageResource(isFavourite ? R.drawable.ic_action_blue_important : R.drawable.ic_action_light_not_important);

        // Listeners are set anew on every bind, so a recycled card never keeps the previous post's
        // id.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                callback.onClickCard(id);
            }
        });
        final View.OnClickListener authorClick = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The callback takes an int, so the long post id is narrowed here.
                callback.onClickAuthor((int) id);
            }
        };
        photo.setOnClickListener(authorClick);
        card.findViewById(R.id.name).setOnClickListener(authorClick);
        star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The state at bind time is passed, and the callback decides the new state. A
                // second tap before the card is bound again passes the same state.
                callback.onClickFavourite(isFavourite, id);
            }
        });
        card.findViewById(R.id.screens_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                callback.onShare(id);
            }
        });
    }
}
