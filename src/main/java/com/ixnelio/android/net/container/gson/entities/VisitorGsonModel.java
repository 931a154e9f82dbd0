package com.ixnelio.android.net.container.gson.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A visitor record as the server sends it (e.g. the whoami reply), kept with the login.
 */
public class VisitorGsonModel {

    /**
     * The visitor's contact details.
     */
    public static class Contact {
        @SerializedName("email")
        private String email;
        @SerializedName("fax")
        private String fax;

        public String getEmail() {
            return email;
        }

        public String getFax() {
            return fax;
        }
    }

    @SerializedName("id")
    private long id;
    @SerializedName("username")
    private String username;
    @SerializedName("importKey")
    private String importKey;
    @SerializedName("title")
    private String title;
    @SerializedName("firstNames")
    private String firstNames;
    @SerializedName("lastNames")
    private String lastNames;
    @SerializedName("companyName")
    private String companyName;
    @SerializedName("mugShotUrl")
    private String mugShotUrl;
    @SerializedName("showMe")
    private boolean showMe;
    @SerializedName("visitorGroups")
    private List<String> visitorGroups;
    @SerializedName("contact")
    private Contact contact;

    public String getCompanyName() {
        return companyName;
    }

    /**
     * @return the contact details; empty ones when the record has none
     */
    public Contact getContact() {
        return contact == null ? new Contact() : contact;
    }

    /**
     * First and last names joined by a space (parts missing are left out).
     *
     * @param withTitle true puts the title (e.g. "Dr") in front
     */
    public String getFullName(boolean withTitle) {
        final StringBuilder sb = new StringBuilder();
        append(sb, withTitle ? title : null);
        append(sb, firstNames);
        append(sb, lastNames);
        return sb.toString();
    }

    public long getId() {
        return id;
    }

    public String getImportKey() {
        return importKey;
    }

    public String getMugShotUrl() {
        return mugShotUrl;
    }

    public String getUsername() {
        return username;
    }

    /**
     * @return the names of the visitor groups the visitor belongs to, never null
     */
    public List<String> getVisitorGroups() {
        return visitorGroups == null ? new ArrayList<String>() : visitorGroups;
    }

    /**
     * @return true when the visitor takes part in networking (is shown to other visitors)
     */
    public boolean isShowMe() {
        return showMe;
    }

    private static void append(StringBuilder sb, String part) {
        if (part != null && part.trim().length() > 0) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part.trim());
        }
    }
}
