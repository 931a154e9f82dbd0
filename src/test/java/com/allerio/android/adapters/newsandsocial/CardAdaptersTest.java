/*
 * Binds activity-stream posts to cards through two adapters, one fed by a cursor of stored rows
 * and one by a list of downloaded posts, and checks the text each card shows and what its clicks
 * pass on. Clicks records each callback as an entry in one log in click order, so a single string
 * compare checks which callbacks fired, in what order and with which id.
 */
package com.allerio.android.adapters.newsandsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.activitystream.ActivityStreamAdapterCallback;
import com.ixnelio.common.db.model.ActivityStreamPost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CardAdaptersTest {

    /** Writes down each click the cards pass on. */
    private static final class Clicks implements ActivityStreamAdapterCallback {
        /**
         * Each entry ends in a semicolon, e.g. "fav true 901;" for a favourite click on a post
         * that is already a favourite.
         */
        final StringBuilder log = new StringBuilder();

        @Override
        public void onClickAuthor(int cursorPosition) {
            // Logs the value the card hands over, which in these tests is the post's id.
            log.append("author ").append(cursorPosition).append(';');
        }

        @Override
        public void onClickCard(long id) {
            log.append("card ").append(id).append(';');
        }

        @Override
        public void onClickFavourite(boolean currentState, long id) {
            log.append("fav ").append(currentState).append(' ').append(id).append(';');
        }

        @Override
        public void onShare(long id) {
            log.append("share ").append(id).append(';');
        }
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static int starOf(View card) {
        return shadowOf(((ImageView) card.findViewById(R.id.favourite_star)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks the card, then its name, star and share views in that order, which fixes the order of
     * the entries in the log.
     */
    private static void clickAll(View card) {
        card.performClick();
        card.findViewById(R.id.name).performClick();
        card.findViewById(R.id.favourite_star).performClick();
        card.findViewById(R.id.screens_share).performClick();
    }

    @Test
    public void storedPostRowIsBoundToACardThatReportsItsId() {
        Context context = RuntimeEnvironment.getApplication();
        // the columns ActivityStreamLoader gives the offline list
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "id", "message", "timestamp", "author_visitor",
                "author_name", "author_imageUrl", "noComments", "isFavourite"});
        // The first row has every field set: a timestamp string, one comment and isFavourite 1;
        // the second has a null timestamp, an empty image URL, a null comment count and
        // isFavourite 0.
        rows.addRow(new Object[]{901L, 901L, "What a keynote!", "2027-03-01 10:35:00", 1502L, "Jordan Lee", null, 1L, 1});
        rows.addRow(new Object[]{903L, 903L, "Coffee", null, 1504L, "Sam Carter", "", null, 0});
        Clicks clicks = new Clicks();
        CardCursorAdapter adapter = new CardCursorAdapter(context, rows, 0, clicks);
        FrameLayout parent = new FrameLayout(context);

        View card = adapter.getView(0, null, parent);
        assertEquals("Jordan Lee", text(card, R.id.name));
        assertEquals("What a keynote!", text(card, R.id.text));
        assertTrue(text(card, R.id.time), text(card, R.id.time).contains("2027"));
        // A count of 1 takes the singular, so the text reads "1 comment", not "1 comments".
        assertEquals("1 comment", text(card, R.id.description));
        assertEquals(R.drawable.ic_action_blue_important, starOf(card));
        clickAll(card);
        // All four callbacks carry 901, the row's id, and the favourite click passes true because
        // the row is already a favourite.
        assertEquals("card 901;author 901;fav true 901;share 901;", clicks.log.toString());

        // no time, no comment count and not a favourite
        card = adapter.getView(1, card, parent);
        // The card from row 0 is passed back as the recycled view and rebound: the null timestamp
        // leaves an empty time, the null count reads as 0 and the star switches to the
        // not-important drawable.
        assertEquals("", text(card, R.id.time));
        assertEquals("0 comments", text(card, R.id.description));
        assertEquals(R.drawable.ic_action_light_not_important, starOf(card));
    }

    @Test
    public void downloadedPostIsBoundAndTheListCanBeSwapped() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityStreamPost post = new ActivityStreamPost();
        post.id = 10007L;
        post.message = "Hello";
        post.author_name = "Alex Morgan";
        // Five minutes before now, so the card shows the relative "5 minutes ago" instead of a
        // date.
        post.timestamp = new Date(System.currentTimeMillis() - 5 * 60 * 1000);
        post.setFav(true);
        ArrayList<ActivityStreamPost> all = new ArrayList<ActivityStreamPost>();
        all.add(post);
        Clicks clicks = new Clicks();
        CardArrayAdapter adapter = new CardArrayAdapter(context, -1, -1, all, clicks);

        View card = adapter.getView(0, null, new FrameLayout(context));
        assertEquals("5 minutes ago", text(card, R.id.time));
        assertEquals("0 comments", text(card, R.id.description));
        // The item id is the post's id, 10007, not its position 0.
        assertEquals(10007L, adapter.getItemId(0));
        clickAll(card);
        assertEquals("card 10007;author 10007;fav true 10007;share 10007;", clicks.log.toString());

        // the list follows the lists the stream swaps in for its filters
        adapter.updateData(new ArrayList<ActivityStreamPost>());
        // After the empty list is swapped in, the adapter has no items to show.
        assertEquals(0, adapter.getCount());
    }
}
