/*
 * Static SQLite helpers shared by the access layer: computing the next unused id for a table,
 * fetching one row by id, and counting the stored favourites, notes, messages or custom QR codes
 * for a namespace. The widget overload of getNumberOfFav maps a dashboard widget to an entity and
 * delegates to the entity overload. That overload picks a table and, for notes, delegates again to
 * getNumberOfNotes. -1 marks input with no mapped table.
 */
package com.ixnelio.android.db.access;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.EasySqlQueryModel;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

public final class DbMisc extends BaseDb {

	public DbMisc(final Context context, final GenieConnectDatabase db) {
		super(context, db);
	}

	/**
	 * Finds the first ID that is not in the database to use as the id for a
	 * non-real entity.
	 */
	protected static long findFreeIdForEntity(final SQLiteDatabase db, final GenieEntity entity) {
		// Returns MAX(id) + 1 for the entity's table, so a highest id of 41 gives 42. The query is
		// a single aggregate, so moveToFirst always lands on a row.
		final long lowestFreeId;

		final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		final String[] sqlSelect = { "MAX(id) max" };

		qb.setTables(entity.getEntityName());

		final Cursor cursor = qb.query(db, sqlSelect, null, null, null, null, null);
		cursor.moveToFirst();
		lowestFreeId = cursor.getLong(cursor.getColumnIndex("max")) + 1;
		cursor.close();

		return lowestFreeId;

	}

	/**
	 * Selects every column of the row whose id equals entityId in the named table. The table name
	 * is used as given, while the id is bound as an argument.
	 */
	protected static EasyCursor getEntityRow(final SQLiteDatabase db, String tablename, long entityId) {
		final String[] sqlSelect = { "*" };
		final String sqlTables = tablename;
		final String sqlWhere = "id=?";
		final String[] sqlWhereArgs = { String.valueOf(entityId) };

		
		EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
		builder.setDistinct(true);
		builder.setTables(sqlTables);
		builder.setQueryParams(sqlSelect, sqlWhere, sqlWhereArgs, null, null, null);
		
		final EasySqlQueryModel model = builder.build();

		return model.execute(db);
	}

	/**
	 * Returns -1 for a null or unmapped entity. Otherwise it counts rows in the mapped table whose
	 * _namespace equals mNamespace or is NULL, so rows without a namespace count for every
	 * namespace. Favourite and base entity values share a table, and NOTE is answered by
	 * getNumberOfNotes.
	 */
	protected static int getNumberOfFav(SQLiteDatabase db, GenieEntity entity, long mNamespace) {
		if (entity == null) {
			return -1;
		} else {
			String table;
			int returnCounter = -1;
			
			switch (entity) {
			case EXHIBITOR:
			case FAV_EXHIBITOR:
				table = "favouriteExhibitors";
				break;
			case PRODUCT:
			case FAV_PRODUCT:
				table = "favouriteproducts";
				break;
			case SESSION:
			case SUBSESSION:
			case AGENDAITEM:
				table = "agendaitems";
				break;
			case SPEAKER:
			case FAV_SPEAKER:
				table = "favouritespeakers";
				break;
			case POI:
			case FAV_POI:
				table = "favouritepoi";
				break;
			case VISITOR:
			case FAV_VISITOR:
				table = "favouritevisitors";
				break;
			case NOTE:
				return getNumberOfNotes(db, mNamespace);
			case DOWNLOADABLE:
			case FAV_DOWNLOADABLE:
				table = "favouritedownloadables";
				break;
			case MESSAGE:
				table = "messages";
				break;

			case QRCODE_CUSTOM:
				table = "QrCodeCustom";
				break;
				
			default:
				Log.warn("^ DB: getNumberOfFav() Unknown input: " + entity);
				return returnCounter;
			}
			// The namespace is written as a quoted literal, so 3 gives _namespace = '3'.
			String WHERE = " WHERE _namespace = '" + mNamespace + "' OR _namespace IS NULL";
			
			String query = "SELECT COUNT(*) from " + table + WHERE;
			returnCounter = (int) DatabaseUtils.longForQuery(db, query, null);
			return returnCounter;
		}
	}
	/**
	 * Maps both the list widget and the "my" widget of a kind to one entity. An unmapped widget
	 * becomes null, which the entity overload turns into -1.
	 */
	protected static int getNumberOfFav(SQLiteDatabase db, GenieWidget widget, long mNamespace) {
		if (widget == null) {
			return -1;
		} else {
			GenieEntity entity;
			switch (widget) {
			case EXHIBITORS:
			case MY_EXHIBITORS:
				entity = GenieEntity.EXHIBITOR;
				break;

			case PRODUCTS:
			case MY_PRODUCTS:
				entity = GenieEntity.PRODUCT;
				break;
			case SPEAKERS:
			case MY_SPEAKERS:
				entity = GenieEntity.SPEAKER;
				break;

			case SCHEDULE:
			case MY_AGENDA:
				entity = GenieEntity.SESSION;
				break;
			case MY_DOWNLOADS:
				entity = GenieEntity.DOWNLOADABLE;
				break;
			case POI:
			case MY_POI:
				entity = GenieEntity.POI;
				break;
			case FIND_PEOPLE:
			case MY_VISITORS:
				entity = GenieEntity.VISITOR;
				break;

			case MY_NOTES:
				entity = GenieEntity.NOTE;
				break;
			case MY_INBOX:
				entity = GenieEntity.MESSAGE;
				break;

			case QRREADER:
				entity = GenieEntity.QRCODE_CUSTOM;
				break;
			default:
				Log.warn("^ DB: getNumberOfFav() Unknown input: " + widget);
				entity = null;
				break;
			}

			return getNumberOfFav(db, entity, mNamespace);
		}
	}

	
	/**
	 * Counts notes using the same namespace rule as getNumberOfFav, including rows whose namespace
	 * is NULL.
	 */
	protected static int getNumberOfNotes(SQLiteDatabase db, long mNamespace) {
		final int returnCounter;
		String table = "notes";
		String WHERE = " WHERE _namespace = '" + mNamespace + "' OR _namespace IS NULL";
	    String query = "SELECT COUNT(*) from " + table + WHERE;
		returnCounter = (int) DatabaseUtils.longForQuery(db, query, null);
		return returnCounter;
	}

	@Override
	public GenieEntity getPrimaryEntity() {
		return null;
	}
}
