/*
 * Reads agenda entries from the AgendaItem table and builds the combined agenda view. getMyAgenda
 * unions up to four queries: agenda sessions, agenda subsessions, ad hoc items and meetings from
 * the meetings DAO. All four share the same column aliases and are sorted by start time, end time
 * and name. Favourite and removal checks look for an agenda row pointing at a session or
 * subsession.
 */
package com.ixnelio.android.repository;

import android.content.Context;

import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.android.repository.base.FavouriteRepository;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.AgendaItem;
import com.ixnelio.common.db.model.Meeting;
import com.ixnelio.common.db.model.Session;
import com.ixnelio.common.db.model.Subsession;
import com.ixnelio.common.db.model.Track;

import de.greenrobot.dao.Dao;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.UnionQueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.dao.selectable.SqlSelectable;
import de.greenrobot.dao.selectable.StringSelectable;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import uk.co.alt236.easycursor.EasyCursor;

public class AgendaItemRepository extends BaseRepository<AgendaItem, Long> implements FavouriteRepository {
	@Inject
	public AgendaItemRepository(final Dao<AgendaItem, Long> dao,
			final Dao<Meeting, Long> meetingsDao,
			@Named("appContext") final Context appContext,
			final Acl acl,
			final NoteRepository notesRepo) {
		super(dao, GenieEntity.AGENDAITEM, appContext, acl, notesRepo);
		mMeetingsDao = meetingsDao;
	}

	@Override
	public boolean isFavourited(final Long sessionId) {
		// A session counts as favourited when any agenda row references it, so adding it to the
		// agenda is what marks it.
		return this.query().where(AgendaItem.Properties.RelatedSession.eq(sessionId)).any();
	}

	public boolean canRemoveSessionFromAgenda(final long sessionId) {
		// No matching row gives null, which maps to false, so sessions not on the agenda are
		// reported as not removable.
		final Boolean val = this.query().where(AgendaItem.Properties.RelatedSession.eq(sessionId)).uniqueFieldAsBoolean(AgendaItem.Properties.IsDeletable);
		return val != null ? val : false;
	}

	public boolean canRemoveSubsessionFromAgenda(final long subsessionId) {
		// Same rule as for sessions, keyed on the subsession link column.
		final Boolean val = this.query().where(AgendaItem.Properties.RelatedSubSession.eq(subsessionId)).uniqueFieldAsBoolean(AgendaItem.Properties.IsDeletable);
		return val != null ? val : false;
	}

	/**
	 * Alias of the column naming each union row's source: session, subsession, adhoc or meeting.
	 */
	public static final String ITEM_TYPE_FIELD = "itemTypes";

	private final Dao<Meeting, Long> mMeetingsDao;

	/**
	 * A null or empty day or track applies no filter. Every branch selects the same twelve aliases
	 * in the same order, as the SQL UNION requires, so a new column must be added to all branches.
	 * id and _id always carry the same value. Session rows hard-code favourite as 1 because every
	 * row comes from the agenda. Their note flag checks for a note with the agenda row's
	 * relatedSession. The left join keeps sessions without a matching track.
	 */
	public EasyCursor getMyAgenda(final String day, final String track, final List<String> categoryFilters) {

		// Main sessions
		QueryBuilder<AgendaItem> sessions = this.query().innerJoin(Session.class)
				.on(AgendaItem.Properties.RelatedSession, Session.Properties.Id)
				.leftJoin(Track.class)
				.on(Session.Properties.Track, Track.Properties.Name)
				.select(Session.Properties.Id.as("id"),
						Session.Properties.Id.as("_id"),
						Session.Properties.Name.as("name"),
						Session.Properties.EventDay.as("eventDay"),
						Session.Properties.RunningTime_from.as("runningTime_from"),
						Session.Properties.RunningTime_to.as("runningTime_to"),
						Session.Properties.PermissionGroup.as("permissionGroup"),
						Session.Properties.Track.as("track"),
						new SqlSelectable("1").as(Session.Properties.IsFavourite.columnName),
						new SqlSelectable("EXISTS (SELECT * FROM Notes N WHERE N.relatedSession = T.relatedSession)").as(Session.Properties.HasNote),
						Track.Properties.Colour.as("colour"),
						new StringSelectable("session").as(ITEM_TYPE_FIELD))
				.where(permissionsCheckWhere());

		if (StringUtils.has(day)) {
			sessions = sessions.where(Session.Properties.EventDay.eq(day));
		}

		if (StringUtils.has(track)) {
			sessions = sessions.where(Session.Properties.Track.eq(track));
		}

		// A null condition means no category filter is added.
		final WhereCondition.StringCondition sessionCategoriesWhere = sessionCategoryFilterWhere(categoryFilters, "Sessions");

		if (sessionCategoriesWhere != null) {
			sessions = sessions.where(sessionCategoriesWhere);
		}

		// Subsessions
		QueryBuilder<AgendaItem> subsessions = this.query().innerJoin(Subsession.class)
				.on(AgendaItem.Properties.RelatedSubSession, Subsession.Properties.Id)
				.innerJoin(Session.class)
				.on(Subsession.Properties.Session, Session.Properties.Id)
				.leftJoin(Track.class)
				.on(Session.Properties.Track, Track.Properties.Name)
				.select(Subsession.Properties.Id.as("id"),
						Subsession.Properties.Id.as("_id"),
						Subsession.Properties.Name.as("name"),
						Subsession.Properties.EventDay.as("eventDay"),
						Subsession.Properties.RunningTime_from.as("runningTime_from"),
						Subsession.Properties.RunningTime_to.as("runningTime_to"),
						Session.Properties.PermissionGroup.as("permissionGroup"),
						Session.Properties.Track.as("track"),
						new SqlSelectable("1").as(Subsession.Properties.IsFavourite.columnName),
						new SqlSelectable("EXISTS (SELECT * FROM Notes N WHERE N.relatedSubSession = T.relatedSubSession)").as(Subsession.Properties.HasNote),
						Track.Properties.Colour.as("colour"),
						new StringSelectable("subsession").as(ITEM_TYPE_FIELD))
				.where(permissionsCheckWhere());

		// Subsession rows take their permission group and track from the parent session, so the
		// track filter below matches the parent's track.
		if (StringUtils.has(day)) {
			subsessions = subsessions.where(Subsession.Properties.EventDay.eq(day));
		}

		if (StringUtils.has(track)) {
			subsessions = subsessions.where(Session.Properties.Track.eq(track));
		}

		final WhereCondition.StringCondition subsessionCategoriesWhere = sessionCategoryFilterWhere(categoryFilters, "Sessions");

		if (subsessionCategoriesWhere != null) {
			subsessions = subsessions.where(subsessionCategoriesWhere);
		}

		// Session and subsession rows always appear. The ad hoc and meeting branches are appended
		// only when the track allows them.
		UnionQueryBuilder allResults = sessions.union(subsessions);

		// Ad hoc items are included only when track is null, empty or equals their fixed pseudo-track
		// label, ignoring case. Any other track excludes them.
		if (((!StringUtils.has(track)) || (track.equalsIgnoreCase("My Ad hoc Meetings")))) {

			// Adhoc meetings
			QueryBuilder<AgendaItem> adhocItems = this.query()
					.select(AgendaItem.Properties.Id.as("id"),
							AgendaItem.Properties.Id.as("_id"),
							AgendaItem.Properties.Name.as("name"),
							AgendaItem.Properties.EventDay.as("eventDay"),
							AgendaItem.Properties.RunningTime_from.as("runningTime_from"),
							AgendaItem.Properties.RunningTime_to.as("runningTime_to"),
							new SqlSelectable("NULL").as("permissionGroup"),
							new StringSelectable("My Ad hoc Meetings").as("track"),
							new SqlSelectable("0").as(Session.Properties.IsFavourite.columnName),
							new SqlSelectable("0").as(Session.Properties.HasNote.columnName),
							new StringSelectable("#000000").as("colour"),
							new StringSelectable("adhoc").as(ITEM_TYPE_FIELD))
					.where(AgendaItem.Properties.Type.eq("adhoc"));

			// Ad hoc rows have no permission group, are never favourite or noted, use black as
			// colour, and are filtered only by day.
			if (StringUtils.has(day)) {
				adhocItems = adhocItems.where(AgendaItem.Properties.EventDay.eq(day));
			}

			allResults = allResults.union(adhocItems);
		}

		// Meetings come from the meetings table, not from agenda items, and only with status 0, 2
		// or 5. They are included only for a null or empty track or the "My Meetings" label.
		if (((!StringUtils.has(track)) || (track.equalsIgnoreCase("My Meetings")))) {

			// Full meetings
			QueryBuilder<Meeting> meetings = this.mMeetingsDao.queryBuilder()
					.select(Meeting.Properties.Id.as("id"),
							Meeting.Properties.Id.as("_id"),
							Meeting.Properties.Name.as("name"),
							Meeting.Properties.EventDay.as("eventDay"),
							Meeting.Properties.RunningTime_from.as("runningTime_from"),
							Meeting.Properties.RunningTime_to.as("runningTime_to"),
							new SqlSelectable("NULL").as("permissionGroup"),
							new StringSelectable("My Meetings").as("track"),
							new SqlSelectable("0").as(Session.Properties.IsFavourite.columnName),
							new SqlSelectable("0").as(Session.Properties.HasNote.columnName),
							new StringSelectable("#000000").as("colour"),
							new StringSelectable("meeting").as(ITEM_TYPE_FIELD))
					.where(Meeting.Properties.Status.in(new Object[] { 0, 2, 5 }));

			// Meeting rows skip the permission and category conditions used for sessions and are
			// filtered only by day.
			if (StringUtils.has(day)) {
				meetings = meetings.where(Meeting.Properties.EventDay.eq(day));
			}

			allResults = allResults.union(meetings);
		}

		// Sort columns resolve against the aliases, since SQLite matches identifiers without
		// regard to case. LOCALIZED is Android's locale-aware collation, so two rows with the same
		// start and end times are ordered by name in the device language.
		final EasyCursor ec = this.toEasyCursor(allResults
				.orderRaw("RunningTime_from, RunningTime_to, Name COLLATE LOCALIZED")
				.cursor());

		return ec;
	}

	@Override
	public String getLinkField(final GenieEntity entity) {
		// Names the agenda column that links to the given entity. Any other entity gets an empty
		// string.
		if (entity == GenieEntity.SESSION) {
			return "relatedSession";
		} else if (entity == GenieEntity.SUBSESSION) {
			return "relatedSubsession";
		} else {
			return "";
		}
	}
}
