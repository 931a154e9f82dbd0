/*
 * Builds greenDAO queries and raw SQL fragments that a concrete repository runs against its own
 * table, which the generated SQL refers to as alias T. The main path finds the child rows linked
 * to a parent row. It goes through a link table named parent_child, plus a direct foreign key when
 * the parent repository reports one, and can add an access-list filter on permissionGroup.
 * Selected columns named isFavourite and hasNote are replaced by EXISTS subqueries, so the cursor
 * carries those flags. Subclasses change behaviour by overriding the foreign-key, favourite, note
 * and hasNote hooks.
 */
package com.ixnelio.android.repository.base;

import android.content.Context;
import android.database.Cursor;

import com.ixnelio.android.db.access.BaseDb;
import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.repository.NoteRepository;
import com.ixnelio.android.repository.RepositoryLocator;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Exhibitor;
import com.ixnelio.common.db.model.Location;
import com.ixnelio.common.db.model.interfaces.Favouritable;
import com.ixnelio.common.db.model.interfaces.Notable;

import de.greenrobot.dao.Dao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.Selectable;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.dao.query.WhereCondition.StringCondition;
import de.greenrobot.dao.selectable.SqlSelectable;

import java.util.List;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.EasySqlCursor;

/**
 * TEntity is the entity type of the wrapped Dao and TKey is its key type; each subclass serves one
 * GenieEntity.
 */
public abstract class BaseRepository<TEntity, TKey> {

	/**
	 * Link-table name pattern; for example, "sessions" and "speakers" give "sessions_speakers".
	 */
	private static final String RELATED_TABLE_FORMAT = "%s_%s";

	// ///////////
	// Variables
	// ///////////
	private Dao<TEntity, TKey> mDao;
	private GenieEntity mEntityType;
	private Context mAppContext;
	/**
	 * Supplies the group ids the current user may not view, which the permission SQL reads on each
	 * call.
	 */
	private Acl mAcl;
	/**
	 * Returned by getNoteRepository and used to build the hasNote subquery.
	 */
	private NoteRepository mNoteRepo;

	// ///////////////////
	// Constructor & Init
	// ///////////////////

	public BaseRepository(Dao<TEntity, TKey> dao,
			GenieEntity entityType, Context appContext,
			Acl acl, NoteRepository noteRepo) {
		super();
		this.mDao = dao;
		this.mEntityType = entityType;
		this.mAppContext = appContext;
		this.mAcl = acl;
		this.mNoteRepo = noteRepo;
	}

	// ///////////////////
	// QueryBuilder
	// ///////////////////

	protected QueryBuilder<TEntity> query() {
		// Every query starts here, so all the raw SQL in this class relies on the entity table
		// having the alias T.
		return this.mDao.queryBuilder();
	}

	// ///////////////////
	// Non - Abstract methods
	// ///////////////////

	/**
	 * This method is overridden in repositories that hold a direct foreign
	 * key to the other entity type. The default returns null (no such key).
	 */
	protected String getForeignKeyNameForEntity(GenieEntity otherType) {
		return null;
	}

	/**
	 * This method is overridden in repositories whose entities can be
	 * favourited. The default returns null.
	 */
	protected FavouriteRepository getFavouriteRepository() {
		return null;
	}

	protected NoteRepository getNoteRepository() {
		return mNoteRepo;
	}

	/**
	 * getById copies this value into Notable entities, so without an override hasNote is always
	 * false there.
	 */
	protected boolean hasNote(Long id) {
		return false;
	}

	public String getTableName() {
		return this.mEntityType.getEntityName();
	}

	// ////////////////////////////////////////
	// EasyCursor getCursorForEntitiesRelatedTo
	// ////////////////////////////////////////

	/**
	 * Will return all child entities that are related to the provided parent
	 * entity
	 */
	public Cursor getCursorForEntitiesRelatedTo(Long parentEntityId,
			GenieEntity parentType, boolean checkPermission) {
		// An empty order array is passed, so orderIfNecessary leaves the query unordered.
		return this.getCursorForEntitiesRelatedTo(parentEntityId, parentType,
				checkPermission, new Property[] {});
	}

	public Cursor getCursorForEntitiesRelatedTo(Long parentEntityId,
			GenieEntity parentType, boolean checkPermission, Property... orderby) {
		// The link table holds a column named after this entity that stores the child id, and a
		// column named parentName_id that stores the parent id.
		String linkTable = String.format(RELATED_TABLE_FORMAT,
				parentType.getEntityName(), this.mEntityType.getEntityName());
		 // The foreign key is looked up on the parent's repository, not this one, so the parent
		 // decides whether a direct key to this type exists.
		 BaseRepository<?, ?> parentRepo = RepositoryLocator
				.getRepositoryForEntity(parentType);
		String parentFkField = parentRepo
				.getForeignKeyNameForEntity(this.mEntityType);
		Cursor cursor;
		// A left join keeps children that have only a direct foreign key and no link row;
		// otherwise an inner join on the link table is enough.
		if (StringUtils.has(parentFkField)) {
			QueryBuilder<TEntity> baseQuery = query()
					.leftJoin(linkTable)
					.on("T.id", linkTable + "." + mEntityType.getEntityName())
					.select(getColumnsForEntity());
			// A child matches if it is linked through the link table or if its foreign key field
			// equals the parent id.
			// Only one joined row per child is kept: the one with the lowest link rowid, or the
			// unmatched row when the child has no link rows.
			WhereCondition baseWhere = baseQuery.and(baseQuery.or(
					new StringCondition(String.format(
							"EXISTS (SELECT * FROM %s L WHERE L.%s = T.id AND L.%s_id = %s)",
							linkTable, mEntityType.getEntityName(),
							parentType.getEntityName(), parentEntityId)),
					new StringCondition( String.format("%s = %s", parentFkField, parentEntityId))),
					new StringCondition(String.format(
							"(%1$s.rowid IS NULL OR %1$s.rowid = (SELECT MIN(L.rowid) FROM %1$s L WHERE L.%2$s = T.id))",
							linkTable, mEntityType.getEntityName())));
			// When checkPermission is set, the access-list condition is ANDed with the
			// link/foreign-key condition.
			cursor = checkPermission ? orderIfNecessary(baseQuery, orderby)
					.whereAnd(baseWhere, permissionsCheckWhere()).cursor()
					: orderIfNecessary(baseQuery,
							orderby).where(baseWhere).cursor();
		} else {
			// Without a foreign key, a child is returned once for each link row that matches this
			// parent.
			QueryBuilder<TEntity> baseQuery = query()
					.innerJoin(linkTable)
					.on("T.id", linkTable + "." + mEntityType.getEntityName())
					.select(getColumnsForEntity());
			// For example, parent "sessions" with id 5 gives "sessions_speakers.sessions_id = 5".
			WhereCondition baseWhere = new StringCondition(String.format("%s.%s_id = %s",
					linkTable, parentType.getEntityName(), parentEntityId));
			cursor = checkPermission ? orderIfNecessary(baseQuery,
					orderby).whereAnd(baseWhere, permissionsCheckWhere()).cursor()
					: orderIfNecessary(baseQuery,
							orderby).where(baseWhere).cursor();
		}
		return cursor;
	}

	/**
	 * Builds the select list in Dao property order, so each column index matches the entity's
	 * property order.
	 */
	private Selectable[] getColumnsForEntity() {
		Property[] properties = this.mDao.getProperties();
		Selectable[] selectables = new Selectable[properties.length];
		Selectable temp;
		for (int ii = 0; ii < properties.length; ii++) {
			// Flag columns are filled by subqueries rather than read from the table.
			if (properties[ii].columnName.equals("isFavourite")) {
				temp = getFavouriteSelectable();
				if (temp != null) {
					selectables[ii] = temp;
				}
			} else if (properties[ii].columnName.equals("hasNote")) {
				temp = getNotesSelectable();
				if (temp != null) {
					selectables[ii] = temp;
				}
			} else {
				selectables[ii] = properties[ii];
			}
		}
		return selectables;
	}

	protected Selectable getFavouriteSelectable() {
		FavouriteRepository favRepo = getFavouriteRepository();
		Selectable favouriteSelectable = null;
		if (favRepo != null) {
			// isFavourite is true when the favourite table has a row whose link field for this
			// entity type equals T.id.
			String favouriteSql = String.format(
					"EXISTS (SELECT * FROM %s F where F.%s = T.id)",
					favRepo.getTableName(),
					favRepo.getLinkField(this.mEntityType));
			favouriteSelectable = new SqlSelectable(favouriteSql)
					.as("isFavourite");
		} 
		return favouriteSelectable;
	}

	protected Selectable getNotesSelectable() {
		NoteRepository notesRepo = getNoteRepository();
		if (notesRepo != null) {
			// A null link property means notes cannot be attached to this entity type, so no
			// subquery is produced.
			Property notesProperty = notesRepo.getLinkPropertyForEntity(mEntityType);
			if (notesProperty != null) {
				String notesSql = String.format(
						"EXISTS (SELECT * FROM notes N where N.%s = T.id)",
						notesProperty.columnName);
				return new SqlSelectable(notesSql).as("hasNote");
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	// ////////////////////////////////////////
	// Utility
	// ////////////////////////////////////////

	private QueryBuilder<TEntity> orderIfNecessary(
			QueryBuilder<TEntity> query, Property[] orderBy) {
		// A null or empty order array leaves the query unchanged; otherwise it sorts ascending by
		// the given properties in array order.
		return orderBy != null && orderBy.length > 0 ? query.orderAsc(orderBy)
				: query;
	}

	/**
	 * Joins this entity's table_locations link table and then the Location table by name, and
	 * selects only the locations and mapPosition_map columns for the given id.
	 */
	protected EasyCursor getLocations(Long id) {
		String locLinkTable =this.mEntityType.getEntityName() + "_locations";
		return toEasyCursor(query().innerJoin(locLinkTable)
				.on(Exhibitor.Properties.Id,
						this.mEntityType.getEntityName() + "_id")
				.leftJoin(Location.class)
				.on(locLinkTable + ".locations", Location.Properties.Name)
				.where(Exhibitor.Properties.Id.eq(id))
				.select("locations", "mapPosition_map")
				.cursor());
	}

	protected EasyCursor toEasyCursor(Cursor c) {
		// A null cursor is passed through as null instead of being wrapped.
		return c == null ? null : new EasySqlCursor(c);
	}

	// ////////////////////////////////////////
	// hasRelatedEntities
	// ////////////////////////////////////////

	public boolean hasRelatedEntities(Long entityId, GenieEntity relatedType) {
		return this.hasRelatedEntities(entityId, relatedType, false);
	}

	/**
	 * Reads the id column of every row without any permission filter.
	 */
	public List<Long> getAllIds() {
		return this.query().listOfFieldAsLong("id");
	}

	/**
	 * Check whether the entity denoted by the provided id has any related
	 * entities of the given type.
	 */
	public boolean hasRelatedEntities(Long entityId, GenieEntity relatedType,
			boolean searchReverseRelation) {
		// In the reverse direction the relation name defaults to this entity's own name; otherwise
		// it defaults to the related type's name.
		return this.hasRelatedEntities(entityId, relatedType,
				searchReverseRelation, searchReverseRelation ? this.mEntityType
						.getEntityName() : relatedType.getEntityName());
	}

	public boolean hasRelatedEntities(Long entityId, GenieEntity relatedType,
			String relationName) {
		return this.hasRelatedEntities(entityId, relatedType, false,
				relationName);
	}

	public boolean hasRelatedEntities(Long entityId, GenieEntity relatedType,
			boolean searchReverseRelation, String relationName) {
		boolean any;
		// Reverse lookup: the link table is relatedType_relationName, and the row is matched
		// through the column named after the relation.
		if (searchReverseRelation) {
			String linkTable = String
					.format(RELATED_TABLE_FORMAT,
							relatedType.getEntityName(),
							relationName);
			StringCondition linkTableCondition = new StringCondition(
					String.format(
							"EXISTS (SELECT * FROM %s WHERE %s = %s)",
							linkTable, relationName, entityId));
			// any() reports whether the query on this repository's table returns at least one row
			// under the condition.
			any = query().where(linkTableCondition).any();
		} else {
			String linkTable = String.format(
					RELATED_TABLE_FORMAT, this.mEntityType
							.getEntityName(), relationName);
			// The foreign key comes from this repository's override, unlike
			// getCursorForEntitiesRelatedTo, which asks the parent repository.
			String fkField = getForeignKeyNameForEntity(relatedType);
			StringCondition linkTableCondition = new StringCondition(
					String.format("EXISTS (SELECT * FROM %s WHERE %s_id = %s)",
							linkTable, this.mEntityType.getEntityName(),
							entityId));
			// With a foreign key, a match in either the related table's key column or the link
			// table is enough.
			if (StringUtils.has(fkField)) {
				any = query()
						.whereOr(
								new StringCondition(
										String.format(
												"EXISTS (SELECT * FROM %s WHERE %s = %s)",
												relatedType.getEntityName(),
												fkField, entityId)),
								linkTableCondition).any();
			} else {
				any = query().where(linkTableCondition).any();
			}

		}
		return any;
	}

	protected boolean hasRelatedEntitiesWithPermission(Long entityId,
			GenieEntity relatedType) {
		return this.hasRelatedEntitiesWithPermission(entityId, relatedType,
				relatedType.getEntityName());
	}

	/**
	 * Same check as hasRelatedEntities, except that the link and foreign-key subqueries only count
	 * related rows that pass the access-list condition.
	 */
	protected boolean hasRelatedEntitiesWithPermission(Long entityId,
			GenieEntity relatedType, String relationName) {
		String linkTable = String.format(RELATED_TABLE_FORMAT,
				this.mEntityType.getEntityName(), relationName);
		String fkField = getForeignKeyNameForEntity(relatedType);
		// Null when the ACL returns no group array; the "AND ..." suffix is then left out of both
		// subqueries.
		String permCheckString = permissionCheckWhereString();
		// The link table is joined to the related table on its related-name column equal to the
		// related id, so permissionGroup is read from the related rows.
		StringCondition linkTableCondition = new StringCondition(String.format(
				"EXISTS (SELECT * FROM %s INNER JOIN %s ON %s = %s WHERE %s_id = %s %s)",
				linkTable, relatedType.getEntityName(),
				linkTable + "." + relatedType.getEntityName(),
				relatedType.getEntityName() + ".id",
				this.mEntityType.getEntityName(), entityId, 
				StringUtils.has(permCheckString) ? "AND " + permCheckString : ""));
		if (StringUtils.has(fkField)) {
			return query()
					.whereOr(
							new StringCondition(
									String.format(
											"EXISTS (SELECT * FROM %s WHERE %s = %s %s)",
											relatedType.getEntityName(),
											fkField, entityId, 
											StringUtils.has(permCheckString) ? "AND " + permCheckString : "")),
							linkTableCondition).any();
		} else {
			return query().where(linkTableCondition).any();
		}
	}

	/**
	 * Retrieves an entity by its id.
	 */
	public TEntity getById(Long id) {
		// Calling toString() on id means a null id throws a NullPointerException before any query
		// runs.
		StringCondition idEquals = new StringCondition("T.id = " + id.toString()); 
		TEntity entity = query().where(idEquals).unique();
		// A null result from unique() fails both instanceof checks and is returned as null without
		// any flags set.
		if (entity instanceof Favouritable) {
			FavouriteRepository favRepo = getFavouriteRepository();
			if (favRepo != null) {
				((Favouritable) entity).setIsFavourite(favRepo
						.isFavourited(id));
			}
		}
		// Notable entities get their note flag from the overridable hasNote hook.
		if (entity instanceof Notable) {
			((Notable) entity).setHasNote(this.hasNote(id));
		}
		return entity;
	}
	
	/**
	 * Retrieves the GenieEntity related to this repository
	 */
	public GenieEntity entityType() {
		return mEntityType;
	}

	// ////////////////////////////////////////
	// Permissions
	// ////////////////////////////////////////

	private String permissionCheckWhereString() {
		return permissionCheckWhereString(null);
	}

	/**
	 * With prefix "T" the column becomes "T.permissionGroup"; rows with a null group always pass
	 * the filter.
	 */
	private String permissionCheckWhereString(String prefix) {
		Long[] cannotView = this.mAcl.getNotAllowedGroupsForView();
		String s = null;
		// A null array gives a null string; the ids inside the NOT IN list are joined by
		// BaseDb.makeStringFromArray.
		if (cannotView != null) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("(");
			if (StringUtils.has(prefix)) {
				stringBuilder.append(prefix).append(".");
			}
			stringBuilder.append("permissionGroup");
			stringBuilder.append(" NOT IN (");
			stringBuilder.append(BaseDb.makeStringFromArray(cannotView));
			stringBuilder.append(") OR ");
			if (StringUtils.has(prefix)) {
				stringBuilder.append(prefix).append(".");
			}
			stringBuilder.append("permissionGroup");
			stringBuilder.append(" IS NULL)");
			s = stringBuilder.toString();
		}
		return s;
	}

	/**
	 * Returns a StringCondition of the form "(permissionGroup NOT IN (id1,
	 * id2, ...) OR permissionGroup IS NULL)" built from the groups the ACL
	 * does not allow to view, or "1 = 1" if there are none.
	 * 
	 * Throws an IllegalStateException if this.mAppContext is null.
	 */
	protected StringCondition permissionsCheckWhere() {
		return permissionsCheckWhere(null);
	}

	/**
	 * The prefix qualifies permissionGroup with a table alias when more than one joined table has
	 * that column.
	 */
	protected StringCondition permissionsCheckWhere(String prefix) {
		if (this.mAppContext == null) {
			throw new IllegalStateException(
					"permissionsCheckWhere: Context is null!");
		}
		String whereString = permissionCheckWhereString(prefix);
		// "1 = 1" lets callers always AND the result without first checking for null.
		if (whereString != null) {
			return new StringCondition(whereString);
		} else {
			return new StringCondition("1 = 1");
		}

	}

	// ////////////////////////////////////////
	// Category Filtering
	// ////////////////////////////////////////

	protected WhereCondition.StringCondition sessionCategoryFilterWhere(
			List<String> categoryFilters, String masterTableAlias) {

		WhereCondition.StringCondition condition;
		// A null or empty list gives a null condition, so callers must test for null before using
		// it.
		if (categoryFilters != null && categoryFilters.size() > 0) {

			StringBuilder categoriesWhere = new StringBuilder();
			categoriesWhere
					.append("EXISTS (SELECT * FROM sessions_categories SC WHERE SC.sessions_id = "
							+ masterTableAlias + ".Id AND (");

			boolean first = true;
			for (String categoryFilter : categoryFilters) {
				// A filter of the form "label%%pattern" keeps only the part after the marker; any
				// other number of parts uses the whole string.
				String[] categoryFilterParts = categoryFilter.split("%%");
				String modifiedFilter;
				if (categoryFilterParts.length == 2) {
					modifiedFilter = categoryFilterParts[1];
				} else {
					modifiedFilter = categoryFilter;
				}
				// escape single quotes for the SQL string literal
				modifiedFilter = modifiedFilter.replace("'", "''");

				if (!first) {
					categoriesWhere.append("OR ");
				}
				// For example, filters "A" and "x%%B" give "categories LIKE 'A' OR categories LIKE
				// 'B' " inside the EXISTS, matching sessions with at least one such category.
				categoriesWhere.append(String.format("categories LIKE '%s' ",
						modifiedFilter));
				first = false;
			}
			categoriesWhere.append("))");

			condition = new WhereCondition.StringCondition(
					categoriesWhere.toString());

		} else {
			// Callers receive null and must add no category condition in that case.
			condition = null;
		}

		return condition;
	}

}
