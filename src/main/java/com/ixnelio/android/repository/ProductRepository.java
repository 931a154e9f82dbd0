/*
 * Provides Product records through BaseRepository, which receives the DAO, the PRODUCT entity
 * type, the context, the access list and the note repository. The subclass answers the base
 * class's note and favourite lookups and adds a check for downloadables linked to a product.
 */
package com.ixnelio.android.repository;

import android.content.Context;

import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.android.repository.base.FavouriteRepository;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Product;

import de.greenrobot.dao.Dao;

import javax.inject.Inject;
import javax.inject.Named;

public class ProductRepository extends BaseRepository<Product, Long> {

    private FavouriteProductRepository mFavRepo;

    @Inject
    public ProductRepository(Dao<Product, Long> dao, @Named("appContext") Context appContext,
            Acl acl, FavouriteProductRepository favRepo, NoteRepository notesRepo) {

        super(dao, GenieEntity.PRODUCT, appContext, acl, notesRepo);

        mFavRepo = favRepo;
    }

    @Override
    protected boolean hasNote(Long id) {
        return getNoteRepository().productHasNote(id);
    }

    @Override
    protected FavouriteRepository getFavouriteRepository() {
        return mFavRepo;
    }

    public boolean hasRelatedDownloadables(Long productId) {
        // True when the base-class check finds related DOWNLOADABLE entities for this product id
        // that pass the permission test.
        return hasRelatedEntitiesWithPermission(productId, GenieEntity.DOWNLOADABLE);
    }
}
