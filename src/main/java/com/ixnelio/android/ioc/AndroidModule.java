/*
 * Builds the app's shared services for injection. Each @Provides method returns one service,
 * either from a static accessor or singleton holder, or as a new object built around the
 * application context. The named appContext method is the root: the other context-taking methods
 * receive its result as a parameter. DaoProvider, the only @Singleton, is passed to each Dao
 * method, which asks it for the Dao of one model class with Long keys. complete=true means every
 * parameter here must be bound by this module itself.
 */
package com.ixnelio.android.ioc;

import android.app.NotificationManager;
import android.content.Context;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.utils.social.youtube.YouTube;
import com.allerio.android.viewconfig.ViewConfigurationFactory;
import com.ixnelio.android.bl.favourites.FavouriteManager;
import com.ixnelio.android.db.access.AndroidDaoProvider;
import com.ixnelio.android.db.access.DaoProvider;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.net.OkHttpClientSingleton;
import com.ixnelio.android.net.ReachabilityManager;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.platform.AndroidNetworkSettings;
import com.ixnelio.android.platform.DatabaseWrapper;
import com.ixnelio.android.platform.json.AndroidJsonManager;
import com.ixnelio.android.repository.ActivityStreamCommentRepository;
import com.ixnelio.android.repository.AgendaItemRepository;
import com.ixnelio.android.repository.DownloadableRepository;
import com.ixnelio.android.repository.ExhibitorRepository;
import com.ixnelio.android.repository.FavouriteActivityStreamPostRepository;
import com.ixnelio.android.repository.FavouriteDownloadableRepository;
import com.ixnelio.android.repository.FavouriteExhibitorRepository;
import com.ixnelio.android.repository.FavouritePoiRepository;
import com.ixnelio.android.repository.FavouriteProductRepository;
import com.ixnelio.android.repository.FavouriteSpeakerRepository;
import com.ixnelio.android.repository.NoteRepository;
import com.ixnelio.android.repository.PoiRepository;
import com.ixnelio.android.repository.ProductRepository;
import com.ixnelio.android.repository.SessionRepository;
import com.ixnelio.android.repository.SpeakerRepository;
import com.ixnelio.android.repository.SubsessionRepository;
import com.ixnelio.android.repository.TrackRepository;
import com.ixnelio.android.services.dss.NotificationHandler;
import com.ixnelio.common.db.model.ActivityStreamComment;
import com.ixnelio.common.db.model.AgendaItem;
import com.ixnelio.common.db.model.Downloadable;
import com.ixnelio.common.db.model.Exhibitor;
import com.ixnelio.common.db.model.FavouriteActivityStreamPost;
import com.ixnelio.common.db.model.FavouriteDownloadable;
import com.ixnelio.common.db.model.FavouriteExhibitor;
import com.ixnelio.common.db.model.FavouritePoi;
import com.ixnelio.common.db.model.FavouriteProduct;
import com.ixnelio.common.db.model.FavouriteSpeaker;
import com.ixnelio.common.db.model.Meeting;
import com.ixnelio.common.db.model.Note;
import com.ixnelio.common.db.model.Poi;
import com.ixnelio.common.db.model.Product;
import com.ixnelio.common.db.model.Session;
import com.ixnelio.common.db.model.Speaker;
import com.ixnelio.common.db.model.Subsession;
import com.ixnelio.common.db.model.Track;
import com.ixnelio.common.net.OkUrlFactoryWrapper;
import com.ixnelio.common.platform.INetworkSettings;
import com.ixnelio.common.platform.INotificationHandler;
import com.ixnelio.common.platform.db.IDatabase;
import com.ixnelio.common.platform.json.IJsonManager;
import com.ixnelio.common.services.dss.DataInitialisationOperation;
import com.github.ignition.support.http.IgnitedHttp;
import com.squareup.okhttp.OkUrlFactory;

import dagger.Provides;

import de.greenrobot.dao.Dao;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Adding a type to injects needs a matching entry in the adapter's INJECTS array, which lists
 * these same 23 types.
 */
@dagger.Module(
        injects = {
                DataInitialisationOperation.class,
                ViewConfigurationFactory.class,
                AppConfig.class,
                YouTube.class,
                NoteRepository.class,
                FavouriteExhibitorRepository.class,
                ExhibitorRepository.class,
                FavouriteSpeakerRepository.class,
                FavouriteActivityStreamPostRepository.class,
                FavouriteDownloadableRepository.class,
                SpeakerRepository.class,
                FavouriteProductRepository.class,
                ProductRepository.class,
                FavouritePoiRepository.class,
                PoiRepository.class,
                DownloadableRepository.class,
                SessionRepository.class,
                SubsessionRepository.class,
                AgendaItemRepository.class,
                ActivityStreamCommentRepository.class,
                TrackRepository.class,
                FavouriteManager.class,
                DaoProvider.class
        },
        complete = true
)
public class AndroidModule {
    // Every @Named("appContext") parameter below resolves here, so all context-based services
    // receive what AlleRioApplication.getAppContext() returns.
    @Provides
    @Named("appContext") Context provideAppContext() {
        return AlleRioApplication.getAppContext();
    }

    // getSystemService returns Object, hence the cast. The NOTIFICATION_SERVICE name yields a
    // NotificationManager.
    @Provides NotificationManager provideNotificationManager(
        @Named("appContext") Context appContext)
    {
        return (NotificationManager) appContext.getSystemService(
                Context.NOTIFICATION_SERVICE);
    }

    // Reads the config through the data store singleton with the flag passed as false. There is no
    // scope, so each injection reads it again.
    @Provides AppConfig provideAppConfig(@Named("appContext") Context appContext) {
        return DataStoreSingleton.getInstance(appContext).getConfig(appContext, false);
    }

    // Hands back the class's own instance. Any sharing comes from getInstance, not from the graph.
    @Provides ReachabilityManager provideReachabilityManager() {
        return ReachabilityManager.getInstance();
    }
    
    // Delegates to Acl.getInstance with the application context. Sharing of Acl objects, if any,
    // comes from that method.
    @Provides Acl provideAcl(@Named("appContext") Context appContext) {
        return Acl.getInstance(appContext);
    }

    // All three parameters come from bindings above. A new NotificationHandler is built on each
    // injection.
    @Provides INotificationHandler provideNotificationHandler(NotificationManager manager,
                                                              @Named("appContext") Context appContext,
                                                              AppConfig appConfig) {
        return new NotificationHandler(manager, appContext, appConfig);
    }

    // Unscoped: a new AndroidJsonManager is created on each injection.
    @Provides IJsonManager provideJsonManager() {
        return new AndroidJsonManager();
    }

    @Provides INetworkSettings provideNetworkSettings(@Named("appContext") Context appContext) {
        return new AndroidNetworkSettings(appContext);
    }

    // Opens the writable database through the data store singleton and wraps it. Being unscoped,
    // each injection calls getWritableDatabase again and builds a new wrapper.
    @Provides IDatabase provideDatabase(@Named("appContext") Context appContext) {
        return new DatabaseWrapper(
            DataStoreSingleton.getInstance(appContext).getDB().getWritableDatabase());
    }

    // Builds a new URL factory on each injection, but always over the client from
    // OkHttpClientSingleton, so every wrapper shares that client.
    @Provides OkUrlFactoryWrapper provideOkUrlFactoryWrapper() {
        return new OkUrlFactoryWrapper(new OkUrlFactory(OkHttpClientSingleton.getOkHttpClient()));
    }
    
    // Delegates to NetworkDownloader with the context and the flag passed as false.
    @Provides IgnitedHttp provideIgnitedHttp(@Named("appContext") Context appContext) {
        return NetworkDownloader.getHttpClient(appContext, false);
    }

    // The only @Singleton method: the graph calls it once and reuses the AndroidDaoProvider for
    // every Dao method below.
    @Provides @Singleton DaoProvider provideDaoProvider(@Named("appContext") Context appContext) {
        return new AndroidDaoProvider(appContext);
    }

    // Each Dao method is unscoped and asks the shared DaoProvider for the Dao of its model class.
    // For example, injecting Dao<Note, Long> calls getDao(Note.class).
    @Provides Dao<Note, Long> provideNoteDao(DaoProvider provider) {
        return provider.getDao(Note.class);
    }

    @Provides Dao<FavouriteExhibitor, Long> provideFavouriteExhibitorDao(DaoProvider provider) {
        return provider.getDao(FavouriteExhibitor.class);
    }

    @Provides Dao<Exhibitor, Long> provideExhibitorDao(DaoProvider provider) {
        return provider.getDao(Exhibitor.class);
    }

    @Provides Dao<FavouriteSpeaker, Long> provideFavouriteSpeakerDao(DaoProvider provider) {
        return provider.getDao(FavouriteSpeaker.class);
    }

    @Provides Dao<Speaker, Long> provideSpeakerDao(DaoProvider provider) {
        return provider.getDao(Speaker.class);
    }

    @Provides Dao<FavouritePoi, Long> provideFavouritePoiDao(DaoProvider provider) {
        return provider.getDao(FavouritePoi.class);
    }

    @Provides Dao<Poi, Long> providePoiDao(DaoProvider provider) {
        return provider.getDao(Poi.class);
    }

    @Provides Dao<Downloadable, Long> provideDownloadableDao(DaoProvider provider) {
        return provider.getDao(Downloadable.class);
    }

    @Provides Dao<Session, Long> provideSessionDao(DaoProvider provider) {
        return provider.getDao(Session.class);
    }

    @Provides Dao<Subsession, Long> provideSubsessionDao(DaoProvider provider) {
        return provider.getDao(Subsession.class);
    }

    @Provides Dao<FavouriteProduct, Long> provideFavouriteProductDao(DaoProvider provider) {
        return provider.getDao(FavouriteProduct.class);
    }

    @Provides Dao<FavouriteActivityStreamPost, Long> provideFavouriteActivityStreamPostDao(DaoProvider provider) {
        return provider.getDao(FavouriteActivityStreamPost.class);
    }

    @Provides Dao<Product, Long> provideProductDao(DaoProvider provider) {
        return provider.getDao(Product.class);
    }

    @Provides Dao<ActivityStreamComment, Long> provideActivityStreamCommentDao(DaoProvider provider) {
        return provider.getDao(ActivityStreamComment.class);
    }

    @Provides Dao<AgendaItem, Long> provideAgendaItemDao(DaoProvider provider) {
        return provider.getDao(AgendaItem.class);
    }

    // Meeting follows the same pattern as the other Dao methods: one getDao call on the shared
    // provider per injection.
    @Provides Dao<Meeting, Long> provideMeetingDao(DaoProvider provider) {
        return provider.getDao(Meeting.class);
    }

    @Provides Dao<Track, Long> provideTrackDao(DaoProvider provider) {
        return provider.getDao(Track.class);
    }

    // The adapter's key for this binding is the full type string with its Long argument, so a
    // change to the return type here must change that key too.
    @Provides Dao<FavouriteDownloadable, Long> provideFavouriteDownloadableDao(DaoProvider provider) {
        return provider.getDao(FavouriteDownloadable.class);
    }

}
