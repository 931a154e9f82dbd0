/*
 * Maps an entity kind to its repository class, then asks the application's object graph for an
 * instance. Only the kinds listed in the switch resolve; any other kind gives null. A new
 * repository is reachable here only once its kind gets a case.
 */
package com.ixnelio.android.repository;

import com.allerio.android.AlleRioApplication;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * Finds the repository of an entity kind in the application's object graph.
 */
public final class RepositoryLocator {

    /**
     * Only static lookups; no instances are made.
     */
    private RepositoryLocator() {
    }

    /**
     * @return the repository for the kind, or null if the kind has none
     */
    public static BaseRepository<?, ?> getRepositoryForEntity(final GenieEntity entityType) {
        // Typed as a BaseRepository subclass, so each case must name a repository that extends
        // BaseRepository.
        final Class<? extends BaseRepository<?, ?>> repositoryClass;

        // Switching on a null enum throws NullPointerException, so callers must pass a kind.
        switch (entityType) {
            case ACTIVITYSTREAMCOMMENT:
                repositoryClass = ActivityStreamCommentRepository.class;
                break;
            case AGENDAITEM:
                repositoryClass = AgendaItemRepository.class;
                break;
            case DOWNLOADABLE:
                repositoryClass = DownloadableRepository.class;
                break;
            case EXHIBITOR:
                repositoryClass = ExhibitorRepository.class;
                break;
            case FAV_AS_POST:
                repositoryClass = FavouriteActivityStreamPostRepository.class;
                break;
            case FAV_DOWNLOADABLE:
                repositoryClass = FavouriteDownloadableRepository.class;
                break;
            case FAV_EXHIBITOR:
                repositoryClass = FavouriteExhibitorRepository.class;
                break;
            case FAV_POI:
                repositoryClass = FavouritePoiRepository.class;
                break;
            case FAV_PRODUCT:
                repositoryClass = FavouriteProductRepository.class;
                break;
            case FAV_SPEAKER:
                repositoryClass = FavouriteSpeakerRepository.class;
                break;
            case NOTE:
                repositoryClass = NoteRepository.class;
                break;
            case POI:
                repositoryClass = PoiRepository.class;
                break;
            case PRODUCT:
                repositoryClass = ProductRepository.class;
                break;
            case SESSION:
                repositoryClass = SessionRepository.class;
                break;
            case SPEAKER:
                repositoryClass = SpeakerRepository.class;
                break;
            case SUBSESSION:
                repositoryClass = SubsessionRepository.class;
                break;
            case TRACK:
                repositoryClass = TrackRepository.class;
                break;
            // Returning here skips the object graph, so an unmapped kind never reaches it.
            default:
                return null;
        }

        // The graph builds or supplies the instance with its injected dependencies, so the class
        // must be known to the graph.
        return AlleRioApplication.getObjectGraph().get(repositoryClass);
    }
}
