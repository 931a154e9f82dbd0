/*
 * Loads the entities of one type that are related to a given parent entity, returning them as a
 * Cursor. buildCursor looks up the repository for the related type. It then uses a dedicated
 * session query for exhibitor-to-session links and a generic related-entities query for every
 * other pair. For known types that query is ordered by fixed properties.
 */
package com.ixnelio.android.db.loaders;

import android.content.Context;
import android.database.Cursor;

import com.commonsware.cwac.loaderex.acl.AbstractCursorLoader;
import com.ixnelio.android.repository.RepositoryLocator;
import com.ixnelio.android.repository.SessionRepository;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Downloadable;
import com.ixnelio.common.db.model.Product;
import com.ixnelio.common.db.model.Speaker;
import com.ixnelio.common.db.model.Subsession;

import de.greenrobot.dao.Property;

import uk.co.alt236.easycursor.sqlcursor.EasySqlCursor;

public class GenericRelatedEntityLoader extends AbstractCursorLoader
{
    private Long mParentId;
    private GenieEntity mParentType;
    private GenieEntity mRelatedType;

    public GenericRelatedEntityLoader(final Context context, final Long parentId, final GenieEntity parentType, final GenieEntity relatedType)
    {
        super(context);

        mParentId = parentId;
        mParentType = parentType;
        mRelatedType = relatedType;
    }

    @Override
    protected Cursor buildCursor()
    {
        final Cursor cursor;
        final BaseRepository<?,?> repositoryForEntity = RepositoryLocator.getRepositoryForEntity(mRelatedType);

        if (mParentType == GenieEntity.EXHIBITOR && mRelatedType == GenieEntity.SESSION)
        {
            // The cast relies on the locator returning a SessionRepository for SESSION, which this
            // branch guarantees is the related type.
            SessionRepository sessionRepo = (SessionRepository) repositoryForEntity;
            cursor = sessionRepo.getSessionsForExhibitor(mParentId);
        }
        else
        {
            // Sessions, downloadables and app references are linked through a join table. Other
            // related types are fetched without one.
            boolean useJoinTable = (mRelatedType == GenieEntity.SESSION ||
                                    mRelatedType == GenieEntity.DOWNLOADABLE ||
                                    mRelatedType == GenieEntity.APPREF);

            cursor = new EasySqlCursor(repositoryForEntity.getCursorForEntitiesRelatedTo(mParentId, mParentType, useJoinTable, getOrderByPropertyForEntity()));
        }

        return cursor;
    }

    /**
     * Gives the sort columns for the related type. Subsessions sort by priority, then by end
     * running time. Types without a case return null, which leaves the order to the repository.
     */
    private Property[] getOrderByPropertyForEntity()
    {
        Property[] orderByProperties;

        switch (mRelatedType)
        {
            case PRODUCT:
                orderByProperties = new Property[]{Product.Properties.Name};
                break;
            case DOWNLOADABLE:
                orderByProperties = new Property[]{Downloadable.Properties.Name};
                break;
            case SUBSESSION:
                orderByProperties = new Property[]{Subsession.Properties.Priority, Subsession.Properties.RunningTime_to};
                break;
            case SPEAKER:
                orderByProperties = new Property[]{Speaker.Properties.LastNames};
                break;
            default:
                orderByProperties = null;
        }

        return orderByProperties;
    }
}
