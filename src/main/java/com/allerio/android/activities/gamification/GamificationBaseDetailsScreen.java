package com.allerio.android.activities.gamification;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.allerio.android.activities.base.GenieViewPagerActivity;
import com.allerio.android.adapters.base.GenieFragmentPagerAdapter;
import com.allerio.android.fragments.infopages.InfopageFragment;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.access.GameStore;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.misc.Noun;

/*
 * A generic set of methods common to descriptive screens for leaderboards.
 */

abstract class GamificationBaseDetailsScreen extends GenieViewPagerActivity implements AdapterView.OnItemClickListener {

    // Generic
    public static final String ENTITY_KIND = "YOU FORGOT TO OVERRIDE";
    /**
     * Static fields are hidden, not overridden. A subclass field with the same name does not
     * change what references through this class see.
     */
    public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.NONE;
    public static final GenieWidget ENTITY_WIDGET = GenieWidget.NONE;

    // Analytics properties
    private static final String PLACEHOLDER = "YOU FORGOT TO OVERRIDE";
    public static final String ANALYTICS_WIDGET = PLACEHOLDER;
    public static final String ANALYTICS_WIDGET_FAV = PLACEHOLDER;

    // Fields tracking the current entity details

    private long mCurrentEntityId = -1;
    /**
     * Until a subclass calls the setters, the id stays -1 and the name and image stay null.
     */
    private String mCurrentEntityName = null;
    private String mCurrentEntityImage = null;



    /**
     * Add the infopage fragment to the adapter provided, for the infopage ID provided
     *
     * @param adapter the adapter to add the infopage fragment to
     * @param id      the infopage ID
     */
    protected void addInfoPageFragment(GenieFragmentPagerAdapter adapter, long id) {
        // The lookup also receives the id as text, e.g. "42" for id 42.
        addInfoPageFragment(adapter, id, getDatabaseCache().getInfoPageName(id, String.valueOf(id)));
    }

    /**
     * Add the infopage fragment to the adapter provided, for the infopage ID, and
     * a custom infopage name provided
     *
     * @param adapter  the adapter to add the infopage fragment to
     * @param id       the infopage ID
     * @param name     the name to use for the tab
     */
    protected void addInfoPageFragment(GenieFragmentPagerAdapter adapter, long id, String name) {
        // Ids of zero or below add no tab, so an unset infopage id is skipped without notice.
        if (id > 0) {
            adapter.add(InfopageFragment.newInstance(id), name);
        }
    }

    /**
     * @return the current entity's id (the player id, most of the time)
     */
    public long getEntityId() {
        return mCurrentEntityId;
    }

    /**
     * @return the kind of the entity
     */
    public abstract String getEntityKind();

    /**
     * @return the current entity's image URL
     */
    protected String getEntityImage() {
        return mCurrentEntityImage;
    }

    /**
     * @return the most appropriate name of the entity
     */
    public String getEntityName() {
        return mCurrentEntityName;
    }

    /**
     * @return The NounKey for this current entity
     */
    public abstract Noun.NounKey getEntityNounKey();

    /**
     * Checks if the Cursor passed in is valid
     *
     * @param c the cursor to check
     * @return true if the cursor is non-null, non-empty and not past its last row
     */
    protected boolean isCursorValid(Cursor c) {

        boolean errored = false;

        // Any of these conditions means there is no row to read. isBeforeFirst is not checked, so
        // callers must still move to a row before reading.
        if ((c == null) || (c.getCount() < 1) || (c.getColumnCount() < 1) || c.isAfterLast()) {
            errored = true;
        }

        if (errored) {
            // The message uses getEntityKind and getEntityId, so set the id before validating to
            // get a useful log line.
            Log.warn("^ ENTITY: Was asked to open invalid " + getEntityKind() + ". id=" + getEntityId());
        }

        return !errored;
    }

    protected abstract void populateHeader(View header);

    /**
     * @return the game data access module
     */
    protected GameStore getGameStore() {
        return getDatabase().getUdm().getGameStore();
    }

    /*****************************************************************************************
     *     METHODS THAT IMPLEMENT OnItemClickListener to capture item select from list       *
     ****************************************************************************************/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Navigation.onEntityItemClick(this, parent, view, position, id);
    }

    /**
     * Set the current entity id (the player id, most of the time).
     *
     * @param id the current entity id
     */
    protected void setEntityId(long id) {
        this.mCurrentEntityId = id;
    }

    /**
     * Set the image URL of the current entity
     *
     * @param url the image URL
     */
    protected void setEntityImage(String url) {
        this.mCurrentEntityImage = url;
    }

    /**
     * Set the name of the current entity
     *
     * @param name the name
     */
    protected void setEntityName(String name) {
        this.mCurrentEntityName = name;
    }

    @Override
    protected void showAdvert(BaseConfig cfg, Long id) {
        super.showAdvert(cfg, id);
    }


}
