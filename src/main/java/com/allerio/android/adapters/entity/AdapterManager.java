/*
 * Builds list adapters for the app's entity types by choosing a row layout and a column-to-view
 * mapping for each type. getWrappedAdapter is the main dispatcher. Sessions and subsessions get
 * sectioned schedule adapters, and every other type goes through getAdapter, whose switch picks
 * one private factory per entity type and throws for types it has no case for. Each factory pairs
 * a String array of cursor column names with an int array of view ids by index, so the two arrays
 * must stay the same length and order. getLayoutForEntity is shared by these factories and by
 * EntityWrapperAdapter, which inflates rows by entity type.
 */
package com.allerio.android.adapters.entity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.ListAdapter;

import com.a_vcard.com.android.internal.util.ArrayUtils;
import com.allerio.android.R;
import com.allerio.android.adapters.entity.wrapper.CursorAdapterWrapper;
import com.allerio.android.adapters.entity.wrapper.SectionCursorAdapterWrapper;
import com.allerio.android.adapters.entity.wrapper.SimpleCursorAdapterWrapper;
import com.allerio.android.container.EntityWrapper;
import com.ixnelio.android.db.QuerySettings;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.twotoasters.sectioncursoradapter.SectionCursorAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import uk.co.alt236.easycursor.EasyCursor;

public class AdapterManager implements QuerySettings {
	
	/**
	 * Wraps an in-memory list of already-wrapped entities rather than a cursor, taking the
	 * namespace from the same AppConfig that is passed alongside it.
	 */
	public static ListAdapter getAdapter(final Context context, final AppConfig appConfig, final List<EntityWrapper> list) {
		return new EntityWrapperAdapter(context, list, appConfig, appConfig.getNamespace());
	}
	
	/**
	 * Sessions and subsessions need the section-aware wrapper because their adapters are
	 * SectionCursorAdapter instances, not SimpleCursorAdapters, and the session list always shows
	 * the favourite indicator. Any other type is handed to getAdapter and can therefore raise its
	 * IllegalStateException.
	 */
	public static CursorAdapterWrapper getWrappedAdapter(final Context context, final GenieEntity entityType, final AppConfig appConfig, 
			final EasyCursor cursor, final Bundle bundle){
		
		if(entityType == GenieEntity.SESSION){
			return new SectionCursorAdapterWrapper(getSessionListAdapter(context, appConfig, cursor, true));
			
		} else if(entityType == GenieEntity.SUBSESSION){
			return new SectionCursorAdapterWrapper(getSubsessionListAdapter(context, appConfig, cursor));
			
		} else {
			return new SimpleCursorAdapterWrapper(getAdapter(context, entityType, appConfig, cursor, bundle));
		}
	}
	
	/**
	 * The bundle carries optional display settings that only the exhibitor case reads.
	 */
	public  static SimpleCursorAdapter getAdapter(final Context context, final GenieEntity entityType, final AppConfig appConfig, 
			final EasyCursor cursor, Bundle bundle) {

		SimpleCursorAdapter result = null;
		// A null bundle is replaced with an empty one so the lookups below fall back to their
		// defaults instead of failing.
		if(bundle == null){
			bundle = new Bundle();
		}

		switch (entityType) {
		case EXHIBITOR:
			// With no mode in the bundle this is null. getExhibitorListAdapter then behaves as in
			// multi-location mode, because null matches neither ExpandedLocation nor NoLocation,
			// so the "multilocations" column is shown.
			final ExhibitorLocationDisplayMode locationDisplayMode = 
					(ExhibitorLocationDisplayMode) bundle.getSerializable("query_setting_loc_display_mode");

			// Defaults to true, but the type columns still appear only if the exhibitors widget
			// config also enables them.
			final boolean showType = bundle.getBoolean("query_setting_show_type", true);
			result = getExhibitorListAdapter(context, appConfig, cursor, locationDisplayMode, showType);
			break;
		case PRODUCT:
			result = getProductsListAdapter(context, appConfig, cursor);
			break;
		case SPEAKER:
			result = getSpeakerListAdapter(context, appConfig, cursor);
			break;
		case VISITOR:
			result = getVisitorListAdapter(context, appConfig, cursor);
			break;
		// Favourited downloadables reuse the plain downloadable adapter and its DOWNLOADABLE
		// layout.
		case DOWNLOADABLE:
		case FAV_DOWNLOADABLE:
			result = getDownloadableListAdapter(context, appConfig, cursor);
			break;
		case POI:
			result = getPoiListAdapter(context, appConfig, cursor);
			break;
		case NOTE:
			result = getNotesListAdapter(context, appConfig, cursor);
			break;
		case QRCODE_CUSTOM:
			result = getQrCodeListAdapter(context, appConfig, cursor);
			break;
		// SESSION, SUBSESSION and any type without a case end up here, so callers that want
		// sections must use getWrappedAdapter.
		default:
			throw new IllegalStateException("AdapterManager - No adapter for entity: " + entityType);
		}

		return result;
	}
	
	/**
	 * Maps an entity type to its list row layout. Types without a case, FAV_DOWNLOADABLE among
	 * them, return 0, which is not a layout id.
	 */
	public static int getLayoutForEntity(final GenieEntity entityType) {
		int methodResult = 0;
		switch (entityType) {
		case EXHIBITOR:
			methodResult = R.layout.list_item_entity_exhibitor;
			break;
		case SESSION:
			methodResult = R.layout.list_item_session;
			break;
		case SUBSESSION:
			methodResult = R.layout.list_item_subsession;
			break;
		case PRODUCT:
			methodResult = R.layout.list_item_entity_product;
			break;
		case SPEAKER:
			methodResult = R.layout.list_item_entity_speaker;
			break;
		case VISITOR:
			methodResult = R.layout.list_item_entity_visitor;
			break;
		case DOWNLOADABLE:
			methodResult = R.layout.list_item_entity_downloadable;
			break;
		case POI:
			methodResult = R.layout.list_item_entity_poi;
			break;
		case NOTE:
			methodResult = R.layout.list_item_entity_note;
			break;
		case QRCODE_CUSTOM:
			methodResult = R.layout.list_item_entity_qrcode;
			break;
		case ACTIVITYSTREAMCOMMENT:
			methodResult = R.layout.list_item_entity_as_comment;
			break;
		case APP:
			methodResult = R.layout.list_item_proofer_app;
			break;
		case APPREF:
			methodResult = R.layout.list_item_entity_app;
			break;
		case ARTICLE:
			methodResult = R.layout.list_item_article;
			break;
		case GAME:
			methodResult = R.layout.list_item_entity_game;
			break;
		case MAPFACILITY:
			methodResult = R.layout.list_item_entity_mapfacility;
			break;
		case MAPZONE:
			methodResult = R.layout.list_item_entity_mapzone;
			break;
		case MESSAGE:
			methodResult = R.layout.list_item_message;
			break;
		case TROPHY:
			methodResult = R.layout.list_item_entity_trophy;
			break;
		default:
			break;
		}
		return methodResult;
	}

	/**
	 * Whichever column is chosen second fills R.id.message_author, and the "type" column is bound
	 * to R.id.icon.
	 */
	public static SimpleCursorAdapter getMessagesAdapter(final Context context, final AppConfig appConfig, final EasyCursor cursor, final int type) {
		// Type 2 lists sent messages, so the recipient is shown instead of the author
		return new MessageAdapter(context, 
				getLayoutForEntity(GenieEntity.MESSAGE), 
				cursor, new String[] { "subject",
						type == 2 ? 
								"recipient" :
									"author", 
									"timestamp",
									"type" }, new int[] {
									R.id.message_subject,
									R.id.message_author,
									R.id.message_timestamp,
									R.id.icon });
	}

	/**
	 * Name, company, photo URL and description map by index onto the name, location, photo and
	 * description views, so the company shows in the location slot. The "lastNames" column and the
	 * networking feature settings are passed to VisitorCursorAdapter as given.
	 */
	private static SimpleCursorAdapter getVisitorListAdapter(final Context context, 
			final AppConfig appConfig, final EasyCursor cursor) {

		return new VisitorCursorAdapter(context, getLayoutForEntity(GenieEntity.VISITOR),
				cursor, new String[] { "fullTitleNames",
						"companyName", 
						"mugShotUrl",
						"fullDescription" },
						new int[] { R.id.name, 
						R.id.location, 
						R.id.photo,
						R.id.description },
						"lastNames",
						appConfig.getFeatureConfig().getNetworkingFeatures(),
						appConfig.getNamespace());
	}

	/**
	 * Overload that takes a JSON array of friend ids instead of a cursor, backed by
	 * VisitorArrayAdapter.
	 */
	public static ListAdapter getVisitorListAdapter(final Context context,
			final AppConfig appConfig, final JSONArray friendIds) {
		return new VisitorArrayAdapter(context, friendIds, appConfig, appConfig.getNamespace());
	}

	/**
	 * Uses the same column layout as the visitor list, but with the speaker feature settings and
	 * the generic image adapter.
	 */
	private static SimpleCursorAdapter getSpeakerListAdapter(final Context context, 
			final AppConfig appConfig, final EasyCursor cursor) {
		return new EntityImageIndexedCursorAdapter(context, 
				getLayoutForEntity(GenieEntity.SPEAKER), 
				cursor, new String[] { "fullTitleNames",
						"companyName",
						"mugShotUrl",
						"fullDescription" }, new int[] { R.id.name,
						R.id.location,
						R.id.photo,
						R.id.description },
						"lastNames",
						appConfig.getFeatureConfig().getSpeakerFeatures(),
						appConfig.getNamespace());
	}

	private static SimpleCursorAdapter getProductsListAdapter(final Context context, 
			final AppConfig appConfig, final EasyCursor cursor) {

		final String[] S_FROM;
		final int[] S_TO;
		// The exhibitor name is mapped only when the cursor has that column. A null cursor, or one
		// without the column, gets the three-column mapping and leaves R.id.location unbound. For
		// example, a cursor with name, exhibitorName, mainImageUrl and fullDescription takes the
		// else branch and fills four views.
		if(cursor == null || cursor.getColumnIndex("exhibitorName") == -1){
			S_FROM = new String[]{"name", 
					"mainImageUrl", "fullDescription"};

			S_TO = new int[] {R.id.name, R.id.photo, R.id.description};

		} else {
			S_FROM = new String[]{"name", "exhibitorName",
					"mainImageUrl", "fullDescription"};

			S_TO = new int[] {R.id.name, R.id.location, R.id.photo, R.id.description};
		}

		return new EntityImageIndexedCursorAdapter(context, 
				getLayoutForEntity(GenieEntity.PRODUCT), 
				cursor,
				S_FROM,
				S_TO,
				"name",
				appConfig.getFeatureConfig().getProductFeatures(),
				appConfig.getNamespace());
	}
	
	/**
	 * Returns DownloadableAdapter directly, and the fileType column feeds R.id.type.
	 */
	private static DownloadableAdapter getDownloadableListAdapter(final Context context, 
			final AppConfig appConfig, final EasyCursor cursor) {
		return new DownloadableAdapter(context, 
				getLayoutForEntity(GenieEntity.DOWNLOADABLE),
				cursor, 
				new String[] { "name",
						"fileType",
						"thumbnailUrl",
						"fullDescription" },
						new int[] { R.id.name, 
						R.id.type, 
						R.id.photo, 
						R.id.description },
						"name",
						appConfig.getFeatureConfig().getDownloadFeatures(),
						appConfig.getNamespace());
	}

	/**
	 * Convenience overload that always asks for the exhibitor type columns, still subject to the
	 * widget config.
	 */
	public  static SimpleCursorAdapter getExhibitorListAdapter(final Context context,
			final AppConfig appConfig, final EasyCursor cursor,
			final ExhibitorLocationDisplayMode locationDisplayMode) {
		
		return getExhibitorListAdapter(context, appConfig, cursor, locationDisplayMode, true);
	}

	/**
	 * Builds the from and to lists in step so each added column has its view at the same index.
	 */
	public  static SimpleCursorAdapter getExhibitorListAdapter(final Context context,
			final AppConfig appConfig, final EasyCursor cursor,
			final ExhibitorLocationDisplayMode locationDisplayMode,
			final boolean showType) {

		final String locationField;
		// ExpandedLocation reads "locations", and every other mode, including null, reads
		// "multilocations".
		if(locationDisplayMode == ExhibitorLocationDisplayMode.ExpandedLocation)
		{ 
			locationField = "locations"; 
		} else {
			locationField = "multilocations"; 	
		}
		final ArrayList<String> fromFields = new ArrayList<String>();
		final ArrayList<Integer> toFields = new ArrayList<Integer>();

		fromFields.add("name");
		toFields.add( R.id.name);
		if(locationDisplayMode != ExhibitorLocationDisplayMode.NoLocation)
		{
			fromFields.add(locationField);
			toFields.add(R.id.location);
		}

		// Worked example: with NoLocation and type display on in both places, the result maps
		// name, exhibitorType, colour, fullDescription and logoUrl to the name, type,
		// color_indicator, description and photo views.
		if(showType && appConfig.getWidgets().getExhibitors().showType()){
			fromFields.add("exhibitorType");
			fromFields.add("colour");
			toFields.add(R.id.type);
			toFields.add(R.id.color_indicator);
		}

		// Description and logo are always mapped, after the optional columns.
		fromFields.add("fullDescription");
		fromFields.add("logoUrl");

		toFields.add(R.id.description);
		toFields.add( R.id.photo);

		return new ExhibitorAdapter(context, getLayoutForEntity(GenieEntity.EXHIBITOR),
				cursor,
				fromFields.toArray(new String[fromFields.size()]),
				ArrayUtils.toIntArray(toFields),
				"name",
				appConfig.getFeatureConfig().getExhibitorsFeatures(),
				appConfig.getNamespace());
	}

	/**
	 * POI rows map name, thumbnail URL and description, and the POI feature settings go to
	 * PoiAdapter.
	 */
	private static SimpleCursorAdapter getPoiListAdapter(final Context context, 
			final AppConfig appConfig, final EasyCursor cursor) {

		return new PoiAdapter(context, getLayoutForEntity(GenieEntity.POI),
				cursor,
				new String[] { "name", 
						"thumbUrl", 
						"fullDescription" }, 
						new int[] { R.id.name, R.id.photo, R.id.description },
						"name", 
						appConfig.getFeatureConfig().getPoiFeatures(),
						appConfig.getNamespace());
	}

	/**
	 * Notes pass the whole AppConfig, which NotesAdapter uses both for the namespace and for its
	 * base class.
	 */
	private static SimpleCursorAdapter getNotesListAdapter(final Context context, 
			final AppConfig appConfig, final EasyCursor cursor) {
		return new NotesAdapter(context, getLayoutForEntity(GenieEntity.NOTE),
				cursor,
				new String[] { "name", 
						"image", 
						"fullDescription" }, 
						new int[] { R.id.name, R.id.photo, R.id.description },
						"name", appConfig);
	}
	
	/**
	 * QR codes use the same column mapping as notes, with their own layout and adapter.
	 */
	private static SimpleCursorAdapter getQrCodeListAdapter(final Context context, 
			final AppConfig appConfig, final EasyCursor cursor) {
		return new QrCodeAdapter(context, getLayoutForEntity(GenieEntity.QRCODE_CUSTOM),
				cursor,
				new String[] { "name", 
						"image", 
						"fullDescription" }, 
						new int[] { R.id.name, R.id.photo, R.id.description },
						"name", appConfig);
	}

	/**
	 * Passes flags 0 to the cursor adapter. showFavourites decides whether non-meeting rows show
	 * the agenda and note icon.
	 */
	public  static SectionCursorAdapter getSessionListAdapter(final Context context, 
			final AppConfig appConfig, final EasyCursor cursor,
			final boolean showFavourites) {
		return new ScheduleCursorAdapter(context, cursor, 0, showFavourites, getLayoutForEntity(GenieEntity.SESSION));
	}
	
	/**
	 * Takes a plain Cursor and never shows the favourite indicator.
	 */
	public  static SectionCursorAdapter getSubsessionListAdapter(final Context context, 
			final AppConfig appConfig, final Cursor cursor) {
		return new SubsessionCursorAdapter(context, cursor, 0, false, getLayoutForEntity(GenieEntity.SUBSESSION));
	}
}
