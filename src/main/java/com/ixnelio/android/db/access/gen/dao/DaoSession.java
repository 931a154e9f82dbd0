/*
 * Creates one greenDAO DAO for each model class on a single SQLiteDatabase and registers it under
 * that class, so callers look up a DAO by entity class and all of them share this database handle
 * and this session. Every DAO is built in the constructor, so the set of classes a session serves
 * is fixed once it exists.
 */
package com.ixnelio.android.db.access.gen.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixnelio.common.db.model.ActivityStreamComment;
import com.ixnelio.common.db.model.ActivityStreamPost;
import com.ixnelio.common.db.model.AgendaItem;
import com.ixnelio.common.db.model.App;
import com.ixnelio.common.db.model.DataVersion;
import com.ixnelio.common.db.model.Downloadable;
import com.ixnelio.common.db.model.Exhibitor;
import com.ixnelio.common.db.model.FavouriteActivityStreamPost;
import com.ixnelio.common.db.model.FavouriteDownloadable;
import com.ixnelio.common.db.model.FavouriteExhibitor;
import com.ixnelio.common.db.model.FavouritePoi;
import com.ixnelio.common.db.model.FavouriteProduct;
import com.ixnelio.common.db.model.FavouriteSpeaker;
import com.ixnelio.common.db.model.Location;
import com.ixnelio.common.db.model.Meeting;
import com.ixnelio.common.db.model.Note;
import com.ixnelio.common.db.model.PermissionGroup;
import com.ixnelio.common.db.model.Poi;
import com.ixnelio.common.db.model.Product;
import com.ixnelio.common.db.model.Session;
import com.ixnelio.common.db.model.Speaker;
import com.ixnelio.common.db.model.Subsession;
import com.ixnelio.common.db.model.Track;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * One DAO per entity class, all on the same database; getDao(entity class) hands them out.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * The database should be open before a session is built, because every DaoConfig below is
     * created from it at once.
     */
    public DaoSession(SQLiteDatabase db) {
        // The base session keeps this handle, and each DaoConfig below uses the same one, so all
        // DAOs read and write the same database.
        super(db);
        // Each DaoConfig is built from the DAO class itself, from which greenDAO takes the
        // TABLENAME field and the property list; passing this gives the DAO a reference back to
        // the session.
        registerDao(ActivityStreamComment.class, new ActivityStreamCommentDao(new DaoConfig(db, ActivityStreamCommentDao.class), this));
        registerDao(ActivityStreamPost.class, new ActivityStreamPostDao(new DaoConfig(db, ActivityStreamPostDao.class), this));
        registerDao(AgendaItem.class, new AgendaItemDao(new DaoConfig(db, AgendaItemDao.class), this));
        registerDao(App.class, new AppDao(new DaoConfig(db, AppDao.class), this));
        registerDao(DataVersion.class, new DataVersionDao(new DaoConfig(db, DataVersionDao.class), this));
        registerDao(Downloadable.class, new DownloadableDao(new DaoConfig(db, DownloadableDao.class), this));
        registerDao(Exhibitor.class, new ExhibitorDao(new DaoConfig(db, ExhibitorDao.class), this));
        registerDao(FavouriteActivityStreamPost.class, new FavouriteActivityStreamPostDao(new DaoConfig(db, FavouriteActivityStreamPostDao.class), this));
        registerDao(FavouriteDownloadable.class, new FavouriteDownloadableDao(new DaoConfig(db, FavouriteDownloadableDao.class), this));
        registerDao(FavouriteExhibitor.class, new FavouriteExhibitorDao(new DaoConfig(db, FavouriteExhibitorDao.class), this));
        registerDao(FavouritePoi.class, new FavouritePoiDao(new DaoConfig(db, FavouritePoiDao.class), this));
        registerDao(FavouriteProduct.class, new FavouriteProductDao(new DaoConfig(db, FavouriteProductDao.class), this));
        registerDao(FavouriteSpeaker.class, new FavouriteSpeakerDao(new DaoConfig(db, FavouriteSpeakerDao.class), this));
        registerDao(Location.class, new LocationDao(new DaoConfig(db, LocationDao.class), this));
        registerDao(Meeting.class, new MeetingDao(new DaoConfig(db, MeetingDao.class), this));
        registerDao(Note.class, new NoteDao(new DaoConfig(db, NoteDao.class), this));
        registerDao(PermissionGroup.class, new PermissionGroupDao(new DaoConfig(db, PermissionGroupDao.class), this));
        registerDao(Poi.class, new PoiDao(new DaoConfig(db, PoiDao.class), this));
        registerDao(Product.class, new ProductDao(new DaoConfig(db, ProductDao.class), this));
        registerDao(Session.class, new SessionDao(new DaoConfig(db, SessionDao.class), this));
        registerDao(Speaker.class, new SpeakerDao(new DaoConfig(db, SpeakerDao.class), this));
        registerDao(Subsession.class, new SubsessionDao(new DaoConfig(db, SubsessionDao.class), this));
        // A model class with no line here gets no DAO from this session, even if its table exists.
        registerDao(Track.class, new TrackDao(new DaoConfig(db, TrackDao.class), this));
    }
}
