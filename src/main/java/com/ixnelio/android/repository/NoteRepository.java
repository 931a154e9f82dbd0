/*
 * Looks up notes attached to other entities. getLinkPropertyForEntity maps an entity type to the
 * Note column holding that entity's id. The per-type helpers then ask whether any note row has the
 * given id in that column.
 */
package com.ixnelio.android.repository;

import android.content.Context;

import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Note;

import de.greenrobot.dao.Dao;
import de.greenrobot.dao.Property;

import javax.inject.Inject;
import javax.inject.Named;

public class NoteRepository extends BaseRepository<Note, Long> {
	@Inject
	public NoteRepository(final Dao<Note, Long> dao,
			@Named("appContext") final Context appContext,
			final Acl acl) {
		super(dao, GenieEntity.FAV_POI, appContext, acl, null); // no notes on notes
	}

	/**
	 * Eight entity types have a link column, and any other type returns null.
	 */
	public Property getLinkPropertyForEntity(final GenieEntity entityType) {
		switch (entityType) {
			case EXHIBITOR:
				return Note.Properties.RelatedExhibitor;

			case PRODUCT:
				return Note.Properties.RelatedProduct;

			case POI:
				return Note.Properties.RelatedPoi;

			case SPEAKER:
				return Note.Properties.RelatedSpeaker;

			case SESSION:
				return Note.Properties.RelatedSession;

			case SUBSESSION:
				return Note.Properties.RelatedSubSession;

			case VISITOR:
				return Note.Properties.RelatedVisitor;

			case DOWNLOADABLE:
				return Note.Properties.RelatedDownloadable;

			default:
				return null;
		}
	}

	/**
	 * Precondition: the entity must be one that getLinkPropertyForEntity maps, and the public
	 * helpers below only pass such types. Several notes for the same id still give a single true.
	 */
	private boolean hasNote(final Long id, final GenieEntity entity) {
		return query()
				.where(getLinkPropertyForEntity(entity).eq(id))
				.any();
	}

	public boolean exhibitorHasNote(final Long exhibitorId) {
		return hasNote(exhibitorId, GenieEntity.EXHIBITOR);
	}

	public boolean productHasNote(final Long productId) {
		return hasNote(productId, GenieEntity.PRODUCT);
	}

	public boolean poiHasNote(final Long poiId) {
		return hasNote(poiId, GenieEntity.POI);
	}

	public boolean speakerHasNote(final Long speakerId) {
		return hasNote(speakerId, GenieEntity.SPEAKER);
	}

	public boolean sessionHasNote(final Long sessionId) {
		return hasNote(sessionId, GenieEntity.SESSION);
	}
}
