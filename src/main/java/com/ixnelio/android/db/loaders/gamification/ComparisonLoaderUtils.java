package com.ixnelio.android.db.loaders.gamification;

import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.net.container.gson.entities.PlayerGameGsonModel;
import com.ixnelio.android.net.container.gson.objects.AppPlayerComparisonGsonModel;
import com.ixnelio.android.net.container.gson.objects.TrophyThresholdGsonModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import uk.co.alt236.easycursor.EasyCursor;

class ComparisonLoaderUtils
{
	/**
	 * Reads from the cursor's current row without moving to the first row, so the cursor must
	 * start there. On equal thresholds the earliest row is kept. No rows gives an empty threshold
	 * model.
	 */
	public static TrophyThresholdGsonModel calcHighestThreshold(final GenieConnectDatabase db, final long trophyId)
	{
		TrophyThresholdGsonModel t = null;
		final EasyCursor c = db.getTrophies().getThresholdsForTrophy(trophyId);
		while (!c.isAfterLast())
		{
			if (t == null)
			{
				t = new TrophyThresholdGsonModel(c);
			}
			else
			{
				final TrophyThresholdGsonModel thresholdGsonModel = new TrophyThresholdGsonModel(c);
				if (thresholdGsonModel.getThresholdValue() > t.getThresholdValue())
				{
					t = thresholdGsonModel;
				}
			}
			c.moveToNext();
		}

		DbHelper.close(c);

		if (t == null)
		{
			//if there are no thresholds, fall back to an empty threshold
			t = new TrophyThresholdGsonModel();
		}

		return t;
	}

    /**
     * Removes entries in place and returns the same list, so the list must support
     * Iterator.remove().
     */
    public static List<PlayerGameGsonModel> sanitiseList(List<PlayerGameGsonModel> playerGames)
    {
        final Iterator<PlayerGameGsonModel> iterator = playerGames.iterator();

        while(iterator.hasNext())
        {
            final PlayerGameGsonModel next = iterator.next();

            if (next.wasIncludedVisitorInitiallyNull())
            {
                iterator.remove();
            }
        }

        return playerGames;
    }

    /**
     * Returns the first item whose first comparison entry is for gameId, or null. A matched item
     * with one entry is changed in place by adding a blank second entry. Comparison elements must
     * be PlayerGameGsonModel, as the first one is cast to it.
     */
    public static AppPlayerComparisonGsonModel getAppPlayerCompareItemForGame(final List<AppPlayerComparisonGsonModel> compareItems, final long gameId)
    {
        //search the compare items for the game
        for (final AppPlayerComparisonGsonModel compareItem : compareItems)
        {
            // check the first item in the comparison list
            if(compareItem.getComparison().size() > 0 && compareItem.getComparison().get(0).getGame().getId() == gameId)
            {
                // pad a single-item comparison list with an empty entry
                if(compareItem.getComparison().size() == 1)
                {
                    compareItem.getComparison().add(new PlayerGameGsonModel());
                }

                return compareItem;
            }
        }

        return null;
    }

    /**
     * Sorts the rows by ascending left progress value.
     */
    public static List<PlayerComparisonRow> sortList(List<PlayerComparisonRow> rows)
    {
        // Sorts in place. Collections.sort is stable, so rows with equal progress keep their
        // order. The inner comparator needs an outer instance, hence the throwaway
        // ComparisonLoaderUtils.
        Collections.sort(rows, new ComparisonLoaderUtils().new PlayerTrophyComparator());
        return rows;
     }

    private class PlayerTrophyComparator implements Comparator<PlayerComparisonRow> {
        @Override
        public int compare(PlayerComparisonRow lhs, PlayerComparisonRow rhs) {
            // Compares with < and > rather than subtracting, so large values cannot overflow the
            // result.
            return (lhs.getLeftProgressValue() < rhs.getLeftProgressValue()) ? -1 : (lhs.getLeftProgressValue() > rhs.getLeftProgressValue()) ? 1 : 0;
        }
    }
}
