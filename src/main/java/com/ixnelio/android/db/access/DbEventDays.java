/*
 * Reads event days ordered by running time start, then date, either as a raw cursor or as
 * EventDayGsonModel objects. The conversion builds one JSON object per row in the server's shape,
 * converting running times from SQLite to JSON time text, then lets Gson map that text into the
 * model.
 */
package com.ixnelio.android.db.access;

import android.content.Context;

import com.google.gson.Gson;
import com.ixnelio.android.net.container.gson.entities.EventDayGsonModel;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.EventDay;
import com.ixnelio.common.utils.date.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

/**
 * The days of the event, in date order.
 */
public final class DbEventDays extends BaseDb {

    public DbEventDays(final Context context, final GenieConnectDatabase db) {
        super(context, db);
    }

    /**
     * @return the days as the server describes them, with their running times
     */
    public List<EventDayGsonModel> getEventDays() {
        final List<EventDayGsonModel> days = new ArrayList<EventDayGsonModel>();
        final Gson gson = new Gson();
        // Every day is read here, including days with no sessions.
        final EasyCursor c = getEventDays(false);
        try {
            // With no rows, moveToFirst returns false, the loop never runs and an empty list is
            // returned.
            for (boolean hasData = c.moveToFirst(); hasData; hasData = c.moveToNext()) {
                final JSONObject runningTime = new JSONObject();
                runningTime.put("from", TimeFormatter.convertFromSqliteToJson(c.optString("runningTime_from")));
                runningTime.put("to", TimeFormatter.convertFromSqliteToJson(c.optString("runningTime_to")));
                final JSONObject day = new JSONObject();
                day.put("_id", c.getLong("id"));
                day.put("name", c.optString("name"));
                day.put("date", c.optString("date"));
                day.put("runningTime", runningTime);
                // Gson parses JSON text, so each object is serialised with toString before
                // mapping.
                days.add(gson.fromJson(day.toString(), EventDayGsonModel.class));
            }
        } catch (JSONException e) {
            // A JSONException from put is rethrown unchecked; the finally block still closes the
            // cursor.
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return days;
    }

    /**
     * @param onlyWithSessions leave out the days no session takes place on
     */
    public EasyCursor getEventDays(final boolean onlyWithSessions) {
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables(EventDay.TABLE_NAME + " a");
        builder.setQueryParams(GenieConnectDatabase.concat(getDb().getColumns(EventDay.TABLE_NAME, "a"), "a.id AS _id"),
                onlyWithSessions ? "EXISTS (SELECT 1 FROM sessions s WHERE s.eventDay = a.name)" : null,
                null,
                null,
                null,
                "a.runningTime_from, a.date");
        // Unlike the other lookups, this cursor is not moved to its first row; callers position it
        // themselves.
        return builder.build().execute(getReadableDatabase());
    }

    @Override
    public GenieEntity getPrimaryEntity() {
        return GenieEntity.EVENTDAY;
    }
}
