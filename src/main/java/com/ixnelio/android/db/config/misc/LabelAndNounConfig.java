/*
 * Holds the event's label texts and noun forms, with built-in English fallbacks. Two static enum
 * maps are filled once in the static block; each instance keeps the raw "labels" object and a map
 * of only the nouns the event defines. Labels are read from the JSON on every getLabel call, while
 * nouns are parsed into Noun objects when the config is built. Both lookups try the event's value
 * first and use the default whenever that value fails StringUtils.has.
 */
package com.ixnelio.android.db.config.misc;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The event's own words: the texts of the "labels" object, keyed as {@link Label} says, and the
 * nouns of the "nouns" object, keyed by {@link Noun.NounKey#getConfigKey()}. A label or a noun
 * form the event leaves out falls back to the default below.
 */
public class LabelAndNounConfig {

    /**
     * A Label with no entry here makes getLabel return null when the event gives no text for it
     * either.
     */
    private static final Map<Label, String> DEFAULT_LABELS = new EnumMap<Label, String>(Label.class);
    /**
     * Each NounKey that getNoun may be asked for needs an entry here, because the fallback calls
     * get on this map's value without checking it for null.
     */
    private static final Map<Noun.NounKey, Noun> DEFAULT_NOUNS = new EnumMap<Noun.NounKey, Noun>(Noun.NounKey.class);

    static {
        DEFAULT_LABELS.put(Label.FORGOTTEN_PASSWORD_DISABLED_MESSAGE, "Please contact the event organiser to reset your password.");
        DEFAULT_LABELS.put(Label.PLEASE_LOGIN, "Please log in with your event account.");
        DEFAULT_LABELS.put(Label.PLEASE_LOGIN_TITLE, "Log in");
        DEFAULT_LABELS.put(Label.CONTINUE_AS_GUEST, "Continue as guest");
        DEFAULT_LABELS.put(Label.PLEASE_REGISTER, "Not registered yet? Register for the event here:");
        DEFAULT_LABELS.put(Label.PLEASE_REGISTER_TITLE, "Register");
        DEFAULT_LABELS.put(Label.USERNAME, "Username");
        DEFAULT_LABELS.put(Label.PASSWORD, "Password");
        DEFAULT_LABELS.put(Label.FORGOTTEN_PASSWORD, "Forgotten password");
        DEFAULT_LABELS.put(Label.FAVOURITES_DISABLED, "Favourites are not available for this item.");
        DEFAULT_LABELS.put(Label.FAVOURITES_SECURED, "Please log in to keep favourites.");
        DEFAULT_LABELS.put(Label.NOT_ENOUGH_MESSAGE_CREDITS, "You have no message credits left.");
        DEFAULT_LABELS.put(Label.NOT_ENOUGH_MEETING_CREDITS, "You have no meeting credits left.");
        DEFAULT_LABELS.put(Label.FINDING_AVAILABILITY, "Finding availability...");
        DEFAULT_LABELS.put(Label.FINDING_AVAILABILITY_FAILED, "Availability could not be found.");
        DEFAULT_LABELS.put(Label.ARRANGE_MEETING_SUCCESS, "Your meeting request has been sent.");
        DEFAULT_LABELS.put(Label.AUTO_ACCEPT_MEETING_SUCCESS, "Your meeting has been arranged.");
        DEFAULT_LABELS.put(Label.ARRANGE_MEETING_FAILED, "Your meeting could not be arranged.");
        DEFAULT_LABELS.put(Label.AGENDA_SESSION_ADDED, "Added to your agenda");
        DEFAULT_LABELS.put(Label.AGENDA_SESSION_REMOVED, "Removed from your agenda");

        // Forms are given in the order articled, plural, singular, matching the Noun constructor
        // that addDefaultNoun calls; for example SESSIONS gives "a Session", "Sessions" and
        // "Session".
        addDefaultNoun(Noun.NounKey.NONE, "an Item", "Items", "Item");
        addDefaultNoun(Noun.NounKey.CHAIRS, "a Chair", "Chairs", "Chair");
        addDefaultNoun(Noun.NounKey.COCHAIRS, "a Co-Chair", "Co-Chairs", "Co-Chair");
        addDefaultNoun(Noun.NounKey.DOWNLOADABLES, "a Download", "Downloads", "Download");
        addDefaultNoun(Noun.NounKey.EXHIBITORS, "an Exhibitor", "Exhibitors", "Exhibitor");
        addDefaultNoun(Noun.NounKey.FLOORPLANS, "a Floor Plan", "Floor Plans", "Floor Plan");
        addDefaultNoun(Noun.NounKey.GAMES, "a Game", "Games", "Game");
        addDefaultNoun(Noun.NounKey.KEYSPEAKERS, "a Keynote Speaker", "Keynote Speakers", "Keynote Speaker");
        addDefaultNoun(Noun.NounKey.MAPFACILITIES, "a Facility", "Facilities", "Facility");
        addDefaultNoun(Noun.NounKey.MAPZONES, "a Zone", "Zones", "Zone");
        addDefaultNoun(Noun.NounKey.MULTIEVENT, "an Event", "Events", "Event");
        addDefaultNoun(Noun.NounKey.NOTES, "a Note", "Notes", "Note");
        addDefaultNoun(Noun.NounKey.PLAYERS, "a Player", "Players", "Player");
        addDefaultNoun(Noun.NounKey.POIS, "a Point of Interest", "Points of Interest", "Point of Interest");
        addDefaultNoun(Noun.NounKey.PRODUCTS, "a Product", "Products", "Product");
        addDefaultNoun(Noun.NounKey.SESSIONS, "a Session", "Sessions", "Session");
        addDefaultNoun(Noun.NounKey.SPEAKERS, "a Speaker", "Speakers", "Speaker");
        addDefaultNoun(Noun.NounKey.STANDS, "a Stand", "Stands", "Stand");
        addDefaultNoun(Noun.NounKey.STATICMAPS, "a Map", "Maps", "Map");
        addDefaultNoun(Noun.NounKey.SUBSESSIONS, "a Subsession", "Subsessions", "Subsession");
        addDefaultNoun(Noun.NounKey.TRACKS, "a Track", "Tracks", "Track");
        addDefaultNoun(Noun.NounKey.TROPHIES, "a Trophy", "Trophies", "Trophy");
        addDefaultNoun(Noun.NounKey.VENUE, "a Venue", "Venues", "Venue");
        addDefaultNoun(Noun.NounKey.VISITORS, "a Visitor", "Visitors", "Visitor");
    }

    private final JSONObject mLabels;
    private final Map<Noun.NounKey, Noun> mNouns = new EnumMap<Noun.NounKey, Noun>(Noun.NounKey.class);

    public LabelAndNounConfig(JSONObject appJson) {
        final JSONObject labels = appJson.optJSONObject("labels");
        // Kept as JSON rather than copied into a map, so getLabel reads it on each call; an absent
        // "labels" object becomes empty, and every label then falls back.
        mLabels = (labels == null) ? new JSONObject() : labels;

        final JSONObject nouns = appJson.optJSONObject("nouns");
        if (nouns != null) {
            // Only keys listed in NounKey are read, by their config key; other entries of "nouns"
            // are ignored, and an entry that is not an object is skipped, which leaves the default
            // noun.
            for (Noun.NounKey key : Noun.NounKey.values()) {
                final JSONObject noun = nouns.optJSONObject(key.getConfigKey());
                if (noun != null) {
                    // The event's Noun need not give every form; when it has no text for one form,
                    // getNoun falls back for that form alone.
                    mNouns.put(key, new Noun(noun));
                }
            }
        }
    }

    /**
     * @return the event's text for the label, or the default when the event gives none.
     */
    public String getLabel(Label key) {
        // The JSON key is the label's toString, so changing that string changes which key of
        // "labels" is read.
        final String label = BaseConfig.optString(mLabels, key.toString());
        return StringUtils.has(label) ? label : DEFAULT_LABELS.get(key);
    }

    /**
     * @return the event's form of the noun, or the default form when the event gives none.
     */
    public String getNoun(Noun.NounKey nounKey, Noun.NounType nounType) {
        final Noun noun = mNouns.get(nounKey);
        final String form = (noun == null) ? null : noun.get(nounType);
        // The fallback works form by form: if the event's SPEAKERS noun gives only the plural
        // "Presenters", asking for the plural returns "Presenters" while the singular still
        // returns "Speaker".
        return StringUtils.has(form) ? form : DEFAULT_NOUNS.get(nounKey).get(nounType);
    }

    /**
     * The noun keys are the entity names, so an entity with no noun of its own gets the
     * {@link Noun.NounKey#NONE} noun.
     */
    public String getNoun(GenieEntity nounEntity, Noun.NounType nounType) {
        return getNoun(Noun.NounKey.fromString(nounEntity.getEntityName()), nounType);
    }

    private static void addDefaultNoun(Noun.NounKey key, String articled, String plural, String singular) {
        // Called only from the static block; it works there because DEFAULT_NOUNS is declared
        // above that block and already exists. A second call for the same key replaces the earlier
        // default.
        DEFAULT_NOUNS.put(key, new Noun(articled, plural, singular));
    }
}
