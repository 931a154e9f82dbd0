/*
 * Lets the user search for entities of the given types, then pick one or open it, depending on the
 * mode set by the static intent builders. Filter text is trimmed and, after a 250 ms pause in
 * typing, passed in a bundle to a loader. onCreateLoader picks the location or the entity search
 * loader by mode and limits results to 20. Results arrive as a map from entity type to a list.
 * Each non-empty list becomes a section in a merge adapter, headed by a count and a noun. A click
 * returns the item to the caller in the two pick modes, or hands it to Navigation in search mode.
 */
package com.allerio.android.activities.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieListActivity;
import com.allerio.android.adapters.entity.AdapterManager;
import com.allerio.android.container.CursorEntityWrapper;
import com.allerio.android.container.EntityWrapper;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.QuerySettings;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.loaders.EntitySearchLoader;
import com.ixnelio.android.db.loaders.LocationPickerLoader;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity to allow the picking of an Entity
 */
public class EntityPickerActivity extends GenieListActivity implements
        LoaderManager.LoaderCallbacks<Map<GenieEntity, List<EntityWrapper>>>{

    /**
     * Key under which PICK_ENTITY mode returns the chosen item as a Parcelable.
     */
    public static final String GENERIC_ENTITY_RESULT_KEY = "result";

    private static final String EXTRA_SEARCH_TARGET = "search_target";
    private static final int LOADER_ID = 1;
    private static final int RESULT_LIMT = 20;
    private static final String EXTRA_MODE = "extra_mode";
    /**
     * Debounce delay: a load starts only after this long without further text changes.
     */
    private static final Long KEY_DELAY_MS = 250L;
    /**
     * Trimmed filter text; null until the user first types, so the first load in onResume runs
     * with no filter.
     */
    private String mText;
    private GenieEntity[] mTargetEntities;
    private MODE mCurrentMode;
    private EditText mFilterTextBox;
    private ViewFlipper mFlipper;
    private ListAdapter mListAdapter;
    /**
     * Kept so the timer task can check whether the current loader was reset or abandoned before
     * choosing initLoader or restartLoader.
     */
    private AsyncTaskLoader<Map<GenieEntity, List<EntityWrapper>>> mLoader;
    /**
     * Replaced on every text change; only the newest timer is left uncancelled.
     */
    private Timer mKeyDelayTimer;
    /**
     * Only afterTextChanged acts, so the filter is read once the edit is applied.
     */
    private final TextWatcher mFilterTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(final CharSequence s, final int start,
                final int before, final int count) {

        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start,
                final int count, final int after) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            Log.debug("^ ENTITYPICKERACTIVITY: About to filter: '" + s + "'");
            onFilterTextChanged(s);
        }
    };

    private void addListSection(final List<EntityWrapper> list,
            final String label, final MergeAdapter mergeAdapter) {

        // Null or empty lists add nothing, so types with no matches get no header.
        if ((list != null) && (list.size() > 0)) {
            mergeAdapter.addView(UIUtils.getListSectionHeader(label, this));
            mergeAdapter.addAdapter(AdapterManager.getAdapter(this,
                    getConfig(), list));
        }
    }

    /**
     * Holds the filter text and two display settings; onCreateLoader reads only the filter text
     * from it.
     */
    protected Bundle generateLoaderBundle(final String filter) {
        final Bundle b = new Bundle();
        b.putString("query_setting_filter_text", filter);
        b.putBoolean("query_setting_hide_if_no_location",
                true);
        b.putSerializable("query_setting_loc_display_mode",
                QuerySettings.ExhibitorLocationDisplayMode.ExpandedLocation);

        return b;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entity_picker);

        final Bundle bundle = getIntent().getExtras();
        // Mode and targets come from the bundle built by getIntent, so the screen expects to be
        // started through one of the static intent builders.
        this.mCurrentMode = (MODE) bundle.getSerializable(EXTRA_MODE);
        this.mTargetEntities = GenieEntity.fromArray((Object[]) bundle
                .getSerializable(EXTRA_SEARCH_TARGET));
        this.mFlipper = (ViewFlipper) findViewById(R.id.flipper);

        this.mFilterTextBox = (EditText) findViewById(android.R.id.edit);
        this.mFilterTextBox.addTextChangedListener(this.mFilterTextWatcher);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        this.mListAdapter = null;
        // Starts with no adapter; the list fills in onLoadFinished.
        setListAdapter(this.mListAdapter);
    }

    @Override
    public Loader<Map<GenieEntity, List<EntityWrapper>>> onCreateLoader(
            final int id, final Bundle args) {

        // Shows flipper child 1 while loading; onLoadFinished switches back to child 0.
        this.mFlipper.setDisplayedChild(1);

        final String searchTerm;

        // Null args mean no filter text.
        if (args == null) {
            searchTerm = null;
        } else {
            searchTerm = args.getString("query_setting_filter_text");
        }

        // Location mode uses LocationPickerLoader; PICK_ENTITY and SEARCH share
        // EntitySearchLoader. Both get the target types, the search term and the 20-result limit.
        if (this.mCurrentMode == MODE.PICK_LOCATION) {
            this.mLoader = new LocationPickerLoader(this, getDatabase(),
                    this.mTargetEntities, searchTerm, RESULT_LIMT);
        } else {
            this.mLoader = new EntitySearchLoader(this, getDatabase(),
                    this.mTargetEntities, searchTerm, RESULT_LIMT);
        }

        return this.mLoader;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts the load with the current filter text.
        // forceLoad makes it run even if results exist.
        getSupportLoaderManager().restartLoader(LOADER_ID, generateLoaderBundle(this.mText), this)
                .forceLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The resume load uses the current text, so a pending filter load is not needed.
        if (this.mKeyDelayTimer != null) {
            this.mKeyDelayTimer.cancel();
        }
    }

    protected void onFilterTextChanged(final CharSequence filtertext) {
        // Trimming means "ab " and "ab" query the same term.
        this.mText = (filtertext == null) ? null : filtertext.toString()
                .trim();

        try {
            getListView().setSelection(0);
        } catch (final Exception e) {

        }

        // Cancelling the previous timer debounces typing: typing "a" then "b" within 250 ms drops
        // the load for "a" and runs one load for "ab" 250 ms after the second key.
        if (this.mKeyDelayTimer != null) {
            this.mKeyDelayTimer.cancel();
        }

        // The timer runs its task on its own thread, so the loader calls are posted back to the UI
        // thread.
        this.mKeyDelayTimer = new Timer(false);

        this.mKeyDelayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A reset or abandoned loader is set up again with initLoader; the cast
                        // matches the class onCreateLoader creates for the mode.
                        if (mLoader.isReset() || mLoader.isAbandoned()) {

                            if (mCurrentMode == MODE.PICK_LOCATION) {
                                mLoader = (LocationPickerLoader) getSupportLoaderManager()
                                        .initLoader(
                                                LOADER_ID,
                                                generateLoaderBundle(mText),
                                                EntityPickerActivity.this);
                            } else {
                                mLoader = (EntitySearchLoader) getSupportLoaderManager()
                                        .initLoader(
                                                LOADER_ID,
                                                generateLoaderBundle(mText),
                                                EntityPickerActivity.this);
                            }
                        } else {
                            Log.info("^ ENTITYPICKERACTIVITY: Calling restartLoader");
                            // Otherwise the load is restarted with the latest text and forced to
                            // run even if results already exist.
                            getSupportLoaderManager()
                                    .restartLoader(LOADER_ID,
                                            generateLoaderBundle(mText),
                                            EntityPickerActivity.this)
                                    .forceLoad();
                        }
                    }
                });
            }
        }, KEY_DELAY_MS);
    }

    @Override
	public void onListItemClick(final ListView l, final View v, int position, final long id){
		// Location mode returns the item's id, location and name as separate extras.
		if (this.mCurrentMode == MODE.PICK_LOCATION) {
			final EntityWrapper result = (EntityWrapper) l.getAdapter().getItem(position);
			if (result != null) {
				final Intent intent = new Intent();

				final Bundle bundle = new Bundle();
				bundle.putLong("ex_id", result.getId());
				bundle.putString("entity_location", result.getLocation());
				bundle.putString("ex_name", result.getName());

				intent.putExtras(bundle);

				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (this.mCurrentMode == MODE.PICK_ENTITY) {
			final CursorEntityWrapper result = (CursorEntityWrapper) l
					.getAdapter().getItem(position);

			if (result != null) {
				final Intent intent = new Intent();

				final Bundle bundle = new Bundle();
				bundle.putParcelable(GENERIC_ENTITY_RESULT_KEY, result);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				
			}
		}else {
	        // Search mode hands the click to Navigation instead of returning a result.
	        Navigation.onEntityItemClick(this, l, v, position, id);
	    }
	}

	@Override
	public void onLoaderReset(final Loader<Map<GenieEntity, List<EntityWrapper>>> loader) {
		getLoaderManager().destroyLoader(LOADER_ID);

	}

	@Override
	public void onLoadFinished(
			final Loader<Map<GenieEntity, List<EntityWrapper>>> loader,
			final Map<GenieEntity, List<EntityWrapper>> data) {

		// A new adapter is built for each result, so earlier sections never carry over.
		final MergeAdapter mergeAdapter = new MergeAdapter();
		for (final GenieEntity ge : data.keySet()) {
			Log.debug("^ ENTITYPICKERACTIVITY: Prepping " + data.get(ge).size() + " results for " + ge);
			addListSection(data.get(ge), createLabel(getConfig(), data.get(ge), ge), mergeAdapter);
		}

		setListAdapter(mergeAdapter);
		this.mFlipper.setDisplayedChild(0);
	}

	/**
	 * Builds a header as count, space, noun: a list of 3 gives "3 " plus the plural noun, and a
	 * list of 1 gives "1 " plus the singular; a null list gives an empty string.
	 */
	private static String createLabel(final AppConfig cfg, final List<?> list,
			final GenieEntity typeToName) {

		final StringBuilder sb = new StringBuilder();
		final String s;
		if (list == null) {
			s = "";
		} else {
			sb.append(list.size());
			sb.append(' ');
			if (list.size() > 1) {
				sb.append(cfg.getNoun(typeToName, Noun.NounType.PLURAL));
			} else {
				sb.append(cfg.getNoun(typeToName, Noun.NounType.SINGULAR));
			}
			s = sb.toString();
		}

		return s;
	}

    /**
     * MODE to use
     */
    private enum MODE {
        PICK_ENTITY, PICK_LOCATION, SEARCH
    }

    /**
     * Targets are stored as an array; a null set leaves the target extra out.
     */
    private static Intent getIntent(final Context context, final MODE mode,
            final Set<GenieEntity> targets) {

        final Bundle bundle = new Bundle();
        final Intent intent = new Intent(context, EntityPickerActivity.class);

        bundle.putSerializable(EXTRA_MODE, mode);

        if (targets != null) {
            final GenieEntity[] targetsToQuery = targets
                    .toArray(new GenieEntity[targets.size()]);
            bundle.putSerializable(EXTRA_SEARCH_TARGET, targetsToQuery);
        }
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent getIntentForLocationPicking(final Context context,
            final Set<GenieEntity> targets) {

        return getIntent(context, MODE.PICK_LOCATION, targets);
    }

    public static Intent getIntentForPicking(final Context context,
            final Set<GenieEntity> targets) {

        return getIntent(context, MODE.PICK_ENTITY, targets);
    }

    public static Intent getIntentForSearch(final Context context,
            final Set<GenieEntity> targetsToQuery) {

        return getIntent(context, MODE.SEARCH, targetsToQuery);
    }

}
