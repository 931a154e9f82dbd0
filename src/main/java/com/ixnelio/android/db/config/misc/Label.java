/*
 * Enumerates optional text label keys, each constant carrying the string key used to look up its
 * text. toString returns that key rather than the constant name, so code that formats a constant
 * gets the key. Unlike Noun.NounKey there is no reverse lookup from a key.
 */
package com.ixnelio.android.db.config.misc;

public enum Label {

    // optional text labels
    FORGOTTEN_PASSWORD_DISABLED_MESSAGE("forgottenPasswordDisabledMessage"),
    PLEASE_LOGIN("pleaseLogIn"),
    PLEASE_LOGIN_TITLE("pleaseLogInTitle"),
    CONTINUE_AS_GUEST("continueAsGuest"),
    PLEASE_REGISTER("pleaseRegister"),
    PLEASE_REGISTER_TITLE("pleaseRegisterTitle"),
    USERNAME("username"),
    PASSWORD("password"),
    FORGOTTEN_PASSWORD("forgottenPassword"),
    
    // Favourites labels
    FAVOURITES_DISABLED("favouritesDisabled"),
    FAVOURITES_SECURED("favouritesSecured"),
    
    // Messages labels
    NOT_ENOUGH_MESSAGE_CREDITS("notEnoughMessageCredits"),
    NOT_ENOUGH_MEETING_CREDITS("notEnoughMeetingCredits"),
    FINDING_AVAILABILITY("findingAvailability"),
    FINDING_AVAILABILITY_FAILED("findingAvailabilityFailed"),
    ARRANGE_MEETING_SUCCESS("arrangeMeetingSuccess"),
    AUTO_ACCEPT_MEETING_SUCCESS("autoacceptMeetingSuccess"),
    ARRANGE_MEETING_FAILED("arrangeMeetingFailed"),
    
    // Agenda labels
    AGENDA_SESSION_ADDED("sessionAdded"),
    AGENDA_SESSION_REMOVED("sessionRemoved");
    
    // fields
    private final String stringValue;
    
    // methods
    Label(String stringValue) {
        this.stringValue = stringValue;
    }

    @Override
    public String toString() {
        // Keys do not always mirror the constant name: AGENDA_SESSION_ADDED gives "sessionAdded"
        // and AUTO_ACCEPT_MEETING_SUCCESS gives "autoacceptMeetingSuccess", so rely on this value
        // rather than name().
        return this.stringValue;
    }
    
}
