/*
 * Reads and updates message and meeting rows in the local SQLite database for the networking
 * features. The message queries share SQL_SELECT_MESSAGE and differ only in their filter and sort.
 * getLatestMessageTimestamp reuses getMessages to find the newest modification time and returns it
 * one second later in the JSON time format. getMessagesForDashboard and getUnreadMessageCount read
 * the logged-in visitor from VisitorLoginManager to decide whether direct messages count.
 * setMessageRead writes the isRead column those counts filter on.
 */
package com.ixnelio.android.db.access;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.allerio.android.utils.Log;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.utils.date.TimeFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.EasySqlQueryModel;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

final class DbNetworking extends BaseDb {

    public DbNetworking(final Context context, final GenieConnectDatabase db) {
        super(context, db);
    }

    @Override
    public GenieEntity getPrimaryEntity() {
        return null;
    }

    /**
     * The read-flag column is shared by the select list, the unread count and setMessageRead, so
     * all three stay in step.
     */
    private static final String COL_IS_READ = "isRead";
    private final static String[] SQL_SELECT_MESSAGE = new String[] { "id AS _id",
        "id", "author",
        "subject", "body", "timestamp",
        "type", "fromVisitor", "createdDate", "recipient",
        "noChildren", "associatedMeeting", COL_IS_READ , "modifiedDate" };

    private static String[] SQL_SELECT_MEETINGS = new String[] { "id AS _id",
    		"id", "meetingType", "exhibitor", 
    		"name", "fullDescription", "location",
    		"runningTime_from", "runningTime_to", "visitorNames",
    		"visitors", "isDeletable", "status", 
    		
    		"approvedVisitors"};
    
    /**
     * Get the latest message timestamp
     */
	@SuppressLint("SimpleDateFormat")
	protected static String getLatestMessageTimestamp(final SQLiteDatabase db) {

        // Stays null when there are no messages, in which case null is returned.
        String ts = null;

        // Uses getMessages so we do not rewrite queries
        final EasyCursor cursor = getMessages(db, null, null, "modifiedDate");

        // Sorting by modifiedDate DESC puts the newest modification in the first row. If that
        // value converts to null or empty, the same row's createdDate is used instead.
        if (cursor.getCount() > 0) {

        	ts = cursor.getString("modifiedDate");
        	
			ts = TimeFormatter.convertFromSqliteToJson(ts);
			
			if (ts == null || ("").equals(ts)) {
				ts = cursor.getString("createdDate");
	       	 	ts = TimeFormatter.convertFromSqliteToJson(ts);
			}
        	        	
        }

        // Closed before the increment step, since only ts is needed afterwards.
        cursor.close();

        
        if (ts != null) {
        	
        	//increases timestamp to the next second
            
            final SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            
            // Parsing and formatting with the same pattern and default time zone keeps the value
            // in one zone. Calendar carries the extra second over, so 10:15:59Z becomes 10:16:00Z.
            // On a parse failure the converted value is returned without the increment.
            try {            	
				final Calendar c = Calendar.getInstance();
				c.setTime(sf.parse(ts));
				c.add(Calendar.SECOND, 1);
				ts = sf.format(c.getTime());
				
			} catch (final ParseException e) {
				Log.err("^ NET: getLatestMessageTimestamp() TimeStamp increment fail");
				e.printStackTrace();
			}
        }       
        return ts;
    }


	/**
	 * With an id, filters to that meeting and orders by the approved-visitor sequence; with null,
	 * returns all meetings unsorted. visitorNames and visitors are joined on a matching seqNo,
	 * while approved visitors join independently, so one meeting can yield several rows.
	 */
	protected static EasyCursor getMeetings(final SQLiteDatabase db, final Long id) {

		String sqlWhere = null;
		String[] sqlWhereArgs = null;

		String sqlSort = null;
		
		if (id != null) {
			sqlWhere = "id=?";
			sqlWhereArgs = new String[] { String.valueOf(id) };
			sqlSort = "c.SeqNo ASC";
		}

		final String sqlTables = "meetings a LEFT OUTER JOIN meetings_visitorNames b ON (a.id = b.meetings_id) "
					+ " LEFT OUTER JOIN meetings_approvedvisitors c ON (a.id = c.meetings_id)"
					+ " LEFT OUTER JOIN meetings_visitors d ON (a.id = d.meetings_id AND b.seqNo = d.seqNo)";

	 	final String[] sqlSelect = SQL_SELECT_MEETINGS;

		final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
		builder.setDistinct(true);
		builder.setTables(sqlTables);
		
		builder.setQueryParams(sqlSelect, sqlWhere, sqlWhereArgs, null, null, sqlSort);

		final EasySqlQueryModel model = builder.build();

		return model.execute(db);
	}

    /**
     * Filters by type or by id, and when both are given the id filter replaces the type filter.
     * sort is inserted as written before DESC, so "modifiedDate" gives modifiedDate DESC.
     */
    protected static EasyCursor getMessages(final SQLiteDatabase db, final Long id, final Integer type, final String sort) {

        final String[] sqlSelect = SQL_SELECT_MESSAGE;

        String sqlWhere = null;
        String[] sqlWhereArgs = null;
        final String sqlSort;

        if (type != null){
            sqlWhere = "type=?";
            sqlWhereArgs = new String[] { String.valueOf(type) };
        }
        
        if (id != null) {
            sqlWhere = "id=?";
            sqlWhereArgs = new String[] { String.valueOf(id) };
        }

        sqlSort = sort + " DESC";

        final String sqlTables = "messages";
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setDistinct(true);
        builder.setTables(sqlTables);
        builder.setQueryParams(sqlSelect, sqlWhere, sqlWhereArgs, null, null, sqlSort);

        final EasySqlQueryModel model = builder.build();

        return model.execute(db);
    }
    
    protected static EasyCursor getMessagesForDashboard(final SQLiteDatabase db, final Context context) {
        
        final LoginCredentials creds = VisitorLoginManager.getVisitorCredentials(context);
        
        final String[] sqlSelect = SQL_SELECT_MESSAGE;

        String sqlWhere;
        String[] sqlWhereArgs;

        // A logged-in visitor with a positive id sees all type 1 messages plus other types
        // addressed to them. Otherwise both placeholders bind 1, so only type 1 messages match.
        if (creds != null && creds.getUserId() > 0){
                        
            Log.info("^ DBNETWORKING getMessages for Dashboard has creds " + creds.getUserId());
            Log.info("^ DBNETWORKING getMessages for Dashboard has creds " + creds.getUsername());

            sqlWhere = "type=? OR (type!=? AND toVisitor=?)" ;
            sqlWhereArgs = new String[] { String.valueOf(1), String.valueOf(1), String.valueOf(creds.getUserId()) };
        }else{
            Log.info("^ DBNETWORKING getMessages for Dashboard no creds ");
            
            sqlWhere = "type=?" + " OR " + "type=?";
            sqlWhereArgs = new String[] { String.valueOf(1), String.valueOf(1) };
        }

        final String sqlTables = "messages";
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setDistinct(true);
        builder.setTables(sqlTables);
        builder.setQueryParams(sqlSelect, sqlWhere, sqlWhereArgs, null, null, "timestamp DESC");

        final EasySqlQueryModel model = builder.build();

        return model.execute(db);
    }




    /**
     * Returns messages whose toVisitor equals id, newest timestamp first.
     */
    protected static EasyCursor getMessagesForInbox(final SQLiteDatabase db, final Long id) {

        final String[] sqlSelect = SQL_SELECT_MESSAGE;

        final String sqlWhere = "toVisitor=?";
        final String[] sqlWhereArgs = new String[] {  String.valueOf(id) };

        final String sqlTables = "messages";
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setDistinct(true);
        builder.setTables(sqlTables);
        builder.setQueryParams(sqlSelect, sqlWhere, sqlWhereArgs, null, null, "timestamp DESC");

        final EasySqlQueryModel model = builder.build();

        return model.execute(db);

    }


    /**
     * Returns messages sent by visitor id, leaving out type 4, newest timestamp first.
     */
    protected static EasyCursor getSentMessages(final SQLiteDatabase db, final Long id) {

        final String[] sqlSelect = SQL_SELECT_MESSAGE;

        final String sqlWhere = "fromVisitor=? AND type!=?";
        final String[] sqlWhereArgs = new String[] {  String.valueOf(id), String.valueOf(4) };

        final String sqlTables = "messages";
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setDistinct(true);
        builder.setTables(sqlTables);
        builder.setQueryParams(sqlSelect, sqlWhere, sqlWhereArgs, null, null, "timestamp DESC");

        final EasySqlQueryModel model = builder.build();

        return model.execute(db);

    }
    
    /**
     * Get the number of Unread messages from Database
     */

    protected static int getUnreadMessageCount(final SQLiteDatabase db, final Context context) {
        final int counter;
        String query;
        // For an authenticated visitor, the count adds unread messages addressed to them to the
        // unread type 1 messages. The visitor id is appended as a number.
        if (context != null && VisitorLoginManager.isVisitorAuthenticated(context)) {
            final long id = VisitorLoginManager.getVisitorCredentials(context).getUserId();
            query = "SELECT COUNT(*) from messages WHERE " + COL_IS_READ + "=0" + " AND (type=1" + " OR toVisitor=" + String.valueOf(id) + ")";
        } else {
            // not logged in so only count type 1 messages
            query = "SELECT COUNT(*) from messages WHERE " + COL_IS_READ + "=0 AND type=1";
        }
        counter = (int) DatabaseUtils.longForQuery(db, query, null);

        return counter;

    }

    /**
     * Set the read flag for the given message id
     */
    protected static boolean setMessageRead(final SQLiteDatabase db, final long id, final Boolean isRead) {
    // The WHERE clause is built from the numeric id. Success means the update changed at least one
    // row; zero rows is logged as a warning and reported as false.
    final String whereClause = "id=" + id;

    	final ContentValues values = new ContentValues();

        values.put(COL_IS_READ, isRead);

        boolean success = false;

        final int count = db.update("messages", values, whereClause, null);

        if (count > 0) {
            success = true;
        } else {
            Log.warn("^DB: Error while setting message " + id + " to read ");
        }

        return success;

    }
}
