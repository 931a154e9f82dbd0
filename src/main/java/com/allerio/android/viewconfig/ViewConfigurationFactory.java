/*
 * Builds the ordered tab list for the exhibitor and session details screens. Each create call
 * starts a fresh configuration, asks the repositories one question per optional tab and appends
 * the tabs in a fixed order. When an earlier tab is left out, every later tab moves up one
 * position. Titles come from the event's configured nouns where one exists, otherwise from string
 * resources. The activity stream check is shared by both screens and is always the last tab added.
 */
package com.allerio.android.viewconfig;

import android.content.Context;

import com.allerio.android.R;
import com.allerio.android.viewconfig.base.TabbedViewConfiguration;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.repository.ExhibitorRepository;
import com.ixnelio.android.repository.SessionRepository;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Exhibitor;
import com.ixnelio.common.db.model.Session;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Decides the tabs of the entity details screens. The information tab always comes first; a
 * tab for related entities is added only when the entity has some, and the activity stream tab
 * only when the event has an activity stream.
 */
public class ViewConfigurationFactory {

    /**
     * Used only to read string resources for the tab titles.
     */
    private final Context mContext;
    private final AppConfig mAppConfig;
    private final ExhibitorRepository mExhibitorRepository;
    private final SessionRepository mSessionRepository;

    @Inject
    public ViewConfigurationFactory(@Named("appContext") final Context context, final AppConfig appConfig,
                                    final ExhibitorRepository exhibitorRepository,
                                    final SessionRepository sessionRepository) {
        mContext = context;
        mAppConfig = appConfig;
        mExhibitorRepository = exhibitorRepository;
        mSessionRepository = sessionRepository;
    }

    /**
     * Info, then products, sessions, downloads and the activity stream when they apply. A null exhibitor gets the
     * info tab alone.
     */
    public TabbedViewConfiguration createExhibitorDetailViewConfiguration(final Exhibitor exhibitor) {
        // The exhibitor screen uses the base configuration class; the session screen uses its own
        // subclass.
        final TabbedViewConfiguration config = new TabbedViewConfiguration();
        config.addTab(TabbedViewConfiguration.TabType.INFO, mContext.getString(R.string.info));

        if (exhibitor != null) {
            // Each check is a separate repository query on the exhibitor id; a null exhibitor
            // skips them all, so no query runs.
            if (mExhibitorRepository.hasRelatedEntities(exhibitor.id, GenieEntity.PRODUCT)) {
                // The title is the event's configured plural noun for products, not a fixed
                // string.
                config.addTab(TabbedViewConfiguration.TabType.PRODUCTS,
                        mAppConfig.getNoun(Noun.NounKey.PRODUCTS, Noun.NounType.PLURAL));
            }
            if (mExhibitorRepository.hasRelatedSessions(exhibitor.id)) {
                config.addTab(TabbedViewConfiguration.TabType.SESSIONS,
                        mAppConfig.getNoun(Noun.NounKey.SESSIONS, Noun.NounType.PLURAL));
            }
            if (mExhibitorRepository.hasRelatedDownloadables(exhibitor.id)) {
                config.addTab(TabbedViewConfiguration.TabType.DOWNLOADS, mContext.getString(R.string.downloads));
            }
            // Called after downloads, so with every tab present the order is Info, Products,
            // Sessions, Downloads, Activity stream at positions 0 to 4.
            addActivityStreamTab(config);
        }
        return config;
    }

    /**
     * Info, then speakers (any role), exhibitors and the activity stream when they apply. A null
     * session gets the info tab alone.
     */
    public SessionDetailViewConfiguration createSessionDetailViewConfiguration(final Session session) {
        final SessionDetailViewConfiguration config = new SessionDetailViewConfiguration();
        config.addTab(TabbedViewConfiguration.TabType.INFO, mContext.getString(R.string.info));

        if (session != null) {
            // A lead chair counts without any query; otherwise the speakers, key speakers and
            // co-chairs relations are asked in that order, and || stops at the first match, so at
            // most three queries run.
            final boolean hasSpeakers = session.leadChair != null
                    || mSessionRepository.hasRelatedEntities(session.id, GenieEntity.SPEAKER, "speakers")
                    || mSessionRepository.hasRelatedEntities(session.id, GenieEntity.SPEAKER, "keySpeakers")
                    || mSessionRepository.hasRelatedEntities(session.id, GenieEntity.SPEAKER, "coChairs");
            // One SPEAKERS tab stands for all four roles.
            if (hasSpeakers) {
                config.addTab(TabbedViewConfiguration.TabType.SPEAKERS,
                        mAppConfig.getNoun(Noun.NounKey.SPEAKERS, Noun.NounType.PLURAL));
            }
            if (mSessionRepository.hasRelatedEntities(session.id, GenieEntity.EXHIBITOR)) {
                config.addTab(TabbedViewConfiguration.TabType.EXHIBITORS,
                        mAppConfig.getNoun(Noun.NounKey.EXHIBITORS, Noun.NounType.PLURAL));
            }
            // A session with speakers but no exhibitors gets Info, Speakers and, if the event has
            // the widget, Activity stream.
            addActivityStreamTab(config);
        }
        return config;
    }

    /**
     * Adds nothing when the event lacks the widget; the tab title is the one configured for that
     * widget.
     */
    private void addActivityStreamTab(final TabbedViewConfiguration config) {
        if (mAppConfig.getWidgets().hasWidget(GenieWidget.ACTIVITYSTREAM)) {
            config.addTab(TabbedViewConfiguration.TabType.ACTIVITY_STREAM,
                    mAppConfig.getWidgets().getActivityStream().getTitle());
        }
    }
}
