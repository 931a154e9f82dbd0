package com.ixnelio.common.db.entityfactory;

import com.ixnelio.common.db.model.ActivityStreamComment;
import com.ixnelio.common.db.model.ActivityStreamPost;
import com.ixnelio.common.db.model.AgendaItem;
import com.ixnelio.common.db.model.App;
import com.ixnelio.common.db.model.AppRef;
import com.ixnelio.common.db.model.Article;
import com.ixnelio.common.db.model.DataVersion;
import com.ixnelio.common.db.model.Downloadable;
import com.ixnelio.common.db.model.EventDay;
import com.ixnelio.common.db.model.Exhibitor;
import com.ixnelio.common.db.model.FavouriteActivityStreamPost;
import com.ixnelio.common.db.model.FavouriteDownloadable;
import com.ixnelio.common.db.model.FavouriteExhibitor;
import com.ixnelio.common.db.model.FavouritePoi;
import com.ixnelio.common.db.model.FavouriteProduct;
import com.ixnelio.common.db.model.FavouriteSpeaker;
import com.ixnelio.common.db.model.FavouriteVisitor;
import com.ixnelio.common.db.model.InfoPage;
import com.ixnelio.common.db.model.Location;
import com.ixnelio.common.db.model.Meeting;
import com.ixnelio.common.db.model.Message;
import com.ixnelio.common.db.model.Note;
import com.ixnelio.common.db.model.PermissionGroup;
import com.ixnelio.common.db.model.Poi;
import com.ixnelio.common.db.model.Product;
import com.ixnelio.common.db.model.QrCodeCustom;
import com.ixnelio.common.db.model.Session;
import com.ixnelio.common.db.model.Speaker;
import com.ixnelio.common.db.model.Subsession;
import com.ixnelio.common.db.model.Track;
import com.ixnelio.common.db.model.Visitor;
import com.ixnelio.common.platform.json.IJsonObject;

/**
 * Makes the model object for an entity kind, empty or from the server's JSON for one entity.
 * The JSON uses the keys of the model's getAttributes: "_id" for the id, plain values under their
 * column names, embedded objects such as "runningTime": {"from": ..., "to": ...}, references as
 * the referenced object or its id or name, arrays as JSON arrays. Dates are JSON dates
 * ("2011-04-10T09:30:00Z").
 */
public class EGEntityFactory {

    /**
     * An empty entity of the kind, e.g. to delete all entities of the kind. Throws
     * IllegalArgumentException for a kind that has no model (GAME, MAP, MAPFACILITY, MAPZONE,
     * PLAYERGAME, SCHEDULE, TROPHY).
     */
    public EGEntity createSyncableInstance(GenieEntity entity) {
        switch (entity) {
            case ACTIVITYSTREAMCOMMENT:
                return new ActivityStreamComment();
            case ACTIVITYSTREAMPOST:
                return new ActivityStreamPost();
            case AGENDAITEM:
                return new AgendaItem();
            case APP:
                return new App();
            case APPREF:
                return new AppRef();
            case ARTICLE:
                return new Article();
            case DATAVERSION:
                return new DataVersion();
            case DOWNLOADABLE:
                return new Downloadable();
            case EVENTDAY:
                return new EventDay();
            case EXHIBITOR:
                return new Exhibitor();
            case FAV_AS_POST:
                return new FavouriteActivityStreamPost();
            case FAV_DOWNLOADABLE:
                return new FavouriteDownloadable();
            case FAV_EXHIBITOR:
                return new FavouriteExhibitor();
            case FAV_POI:
                return new FavouritePoi();
            case FAV_PRODUCT:
                return new FavouriteProduct();
            case FAV_SPEAKER:
                return new FavouriteSpeaker();
            case FAV_VISITOR:
                return new FavouriteVisitor();
            case INFOPAGE:
                return new InfoPage();
            case LOCATION:
                return new Location();
            case MEETING:
                return new Meeting();
            case MESSAGE:
                return new Message();
            case NOTE:
                return new Note();
            case PERMISSIONGROUP:
                return new PermissionGroup();
            case POI:
                return new Poi();
            case PRODUCT:
                return new Product();
            case QRCODE_CUSTOM:
                return new QrCodeCustom();
            case SESSION:
                return new Session();
            case SPEAKER:
                return new Speaker();
            case SUBSESSION:
                return new Subsession();
            case TRACK:
                return new Track();
            case VISITOR:
                return new Visitor();
            default:
                throw new IllegalArgumentException("No model for entity kind " + entity);
        }
    }

    /**
     * An entity of the kind filled from its JSON; the JSON is kept for doSQLiteUpdates.
     */
    public EGEntity createSyncableInstance(GenieEntity entity, IJsonObject json) {
        EGEntity instance = createSyncableInstance(entity);
        instance.fromJSON(json);
        return instance;
    }

    /**
     * The entity names, e.g. "[sessions, speakers]"; null gives "null".
     */
    public static String toString(GenieEntity[] entities) {
        if (entities == null) {
            return "null";
        }
        StringBuilder result = new StringBuilder("[");
        for (int i = 0; i < entities.length; i++) {
            result.append(i == 0 ? "" : ", ").append(entities[i] == null ? null : entities[i].getEntityName());
        }
        return result.append(']').toString();
    }
}
