/*
 * Builds read-only SQLite queries over the locations table for map display and for data checks.
 * Each method configures a fresh EasyCompatSqlModelBuilder with DISTINCT, a table or join
 * expression and a WHERE clause, then executes it on the readable database from BaseDb and returns
 * the EasyCursor. The map-facing queries share SELECT_LOCATIONS and the same four-way join, so a
 * location linked to several exhibitors yields one row per exhibitor. The check queries join only
 * exhibitors_locations. The returned cursors are left open for the caller.
 */
package com.ixnelio.android.db.access;

import android.content.Context;

import com.ixnelio.common.db.entityfactory.GenieEntity;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.EasySqlQueryModel;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

public final class DbLocations extends BaseDb {

	/**
	 * Column list for the map queries, which expects locations aliased c, exhibitors a and
	 * favouriteexhibitors f. _id is the linked exhibitor's id, NULL for a location with none, and
	 * isFavourite is 1 only when a favourite row joined for that exhibitor.
	 */
	private final static String[] SELECT_LOCATIONS = new String[] { "a.id AS _id", "mapPosition_colour",
			"mapPosition_vectors", "mapPosition_label",
			"mapPosition_map", "mapPosition_zIndex",
			"mapPosition_version", "mapPosition_labelColour",
			"mapPosition_type", "mapPosition_vectorsFormat",
			"mapPosition_rotation", "mapPosition_textBoundingBox",
			"c.name AS name",
			"f.exhibitor IS NOT NULL isFavourite"};

	public DbLocations(final Context context, final GenieConnectDatabase db) {
		super(context, db);
	}

	/**
	 * Lists the distinct names of locations that have no shape vectors, so they cannot be drawn on
	 * a map.
	 */
	public EasyCursor getInvalidLocations() {
		final String[] sqlSelect = { "name" };
		final String sqlWhere = "mapPosition_vectors IS NULL";
		
		EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
		builder.setDistinct(true);
		builder.setTables("locations");
		builder.setQueryParams(sqlSelect, sqlWhere, null, null, null, null);
		
		final EasySqlQueryModel model = builder.build();
		return model.execute(getReadableDatabase());
	}

	/**
	 * Uses the same vector-less filter as getInvalidLocations, but the left join keeps locations
	 * with no exhibitor link, giving them a NULL _id, and repeats a location once per linked
	 * exhibitor.
	 */
	public EasyCursor getInvalidLocationsWithExhibitorsAttached() {

		final String[] sqlSelect = { "name",
				"mapPosition_vectors", "exhibitors_id AS _id" };
		final String sqlTables = "locations LEFT OUTER JOIN exhibitors_locations ON (locations.name = exhibitors_locations.locations)";
		final String sqlWhere = "mapPosition_vectors IS NULL";
		
		EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
		builder.setDistinct(true);
		builder.setTables(sqlTables);
		builder.setQueryParams(sqlSelect, sqlWhere, null, null, null, null);
		
		final EasySqlQueryModel model = builder.build();
		return model.execute(getReadableDatabase());
	}

	public EasyCursor getLocation(String locationName) {

		// The name is bound as an argument rather than concatenated, and rows without vectors are
		// excluded even when the name matches.
		String sqlWhere = "mapPosition_vectors not null AND c.name=?";
		final String[] sqlWhereArgs = { String.valueOf(locationName) };
		
		final String sqlTables = "locations c LEFT OUTER JOIN exhibitors_locations b ON (b.locations = c.name) LEFT OUTER JOIN exhibitors a ON (a.id = b.exhibitors_id) LEFT OUTER JOIN favouriteexhibitors f ON (a.id = f.exhibitor)"; 
		final String[] sqlSelect = SELECT_LOCATIONS;
		
		EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
		builder.setDistinct(true);
		builder.setTables(sqlTables);
		builder.setQueryParams(sqlSelect, sqlWhere, sqlWhereArgs, null, null, null);
		
		final EasySqlQueryModel model = builder.build();
		return model.execute(getReadableDatabase());
	}

	public EasyCursor getLocationsForMap(long mapId) {
		final String sqlWhere;
		// -1 selects locations on any map
		if(mapId== -1){
			sqlWhere = "mapPosition_vectors not null AND mapPosition_map not null";
		}else{
			// mapId is appended as a number, so 7 gives mapPosition_map=7.
			sqlWhere = "mapPosition_vectors not null AND mapPosition_map" +"="+mapId;
		}
		final String sqlTables = "locations c LEFT OUTER JOIN exhibitors_locations b ON (b.locations = c.name) LEFT OUTER JOIN exhibitors a ON (a.id = b.exhibitors_id) LEFT OUTER JOIN favouriteexhibitors f ON (a.id = f.exhibitor)"; 
		
		final String[] sqlSelect = SELECT_LOCATIONS;
		
		EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
		builder.setDistinct(true);
		builder.setTables(sqlTables);
		builder.setQueryParams(sqlSelect, sqlWhere, null, null, null, null);
		
		final EasySqlQueryModel model = builder.build();
		return model.execute(getReadableDatabase());
	}

	@Override
	public GenieEntity getPrimaryEntity() {
		return GenieEntity.LOCATION;
	}

	/**
	 * Booths are taken as locations with mapPosition_type 0. Combined with the left join,
	 * exhibitors_id IS NULL keeps only drawable booths with no exhibitor linked.
	 */
	public EasyCursor getValidBoothsWithNoExhibitor() {
		final String[] sqlSelect = { "name",
				"mapPosition_vectors", "exhibitors_id AS _id" };
		final String sqlTables = "locations LEFT OUTER JOIN exhibitors_locations ON (locations.name = exhibitors_locations.locations)";
		final String sqlWhere = "mapPosition_type IS 0 AND mapPosition_vectors IS NOT NULL AND exhibitors_id IS NULL";

		EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
		builder.setDistinct(true);
		builder.setTables(sqlTables);
		builder.setQueryParams(sqlSelect, sqlWhere, null, null, null, null);
		
		final EasySqlQueryModel model = builder.build();
		return model.execute(getReadableDatabase());
	}

	/**
	 * Works like getValidBoothsWithNoExhibitor but without the type filter, so every drawable
	 * location without an exhibitor link is returned.
	 */
	public EasyCursor getValidLocationsWithNoExhibitor() {
			final String[] sqlSelect = { "name",
					"mapPosition_vectors", "exhibitors_id AS _id" };
			final String sqlTables = "locations LEFT OUTER JOIN exhibitors_locations ON (locations.name = exhibitors_locations.locations)";
			final String sqlWhere = "mapPosition_vectors IS NOT NULL AND exhibitors_id IS NULL";
			
			EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
			builder.setDistinct(true);
			builder.setTables(sqlTables);
			builder.setQueryParams(sqlSelect, sqlWhere, null, null, null, null);
			
			final EasySqlQueryModel model = builder.build();
			return model.execute(getReadableDatabase());
		}
}
