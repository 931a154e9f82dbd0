package com.ixnelio.android.net.container;

import com.ixnelio.android.net.container.gson.entities.VisitorGsonModel;

import java.util.HashSet;
import java.util.Set;

/**
 * A user name and password, and for a visitor the profile the server returned at login.
 */
public class LoginCredentials {

    private final String mUsername;
    private final String mPassword;
    private final VisitorGsonModel mVisitor;

    public LoginCredentials(String username, String password) {
        this(username, password, null);
    }

    public LoginCredentials(String username, String password, VisitorGsonModel visitor) {
        mUsername = username;
        mPassword = password;
        mVisitor = visitor;
    }

    /**
     * @return the names of the visitor's groups; empty without a visitor profile
     */
    public Set<String> getAllVisitorGroupNames() {
        return mVisitor == null ? new HashSet<String>() : new HashSet<String>(mVisitor.getVisitorGroups());
    }

    /**
     * @return the URL of the visitor's photo, or null
     */
    public String getMugshotUrl() {
        return mVisitor == null ? null : mVisitor.getMugShotUrl();
    }

    public String getPassword() {
        return mPassword;
    }

    /**
     * @return the visitor's id, or 0 without a visitor profile
     */
    public long getUserId() {
        return mVisitor == null ? 0 : mVisitor.getId();
    }

    public String getUsername() {
        return mUsername;
    }

    public VisitorGsonModel getVisitor() {
        return mVisitor;
    }

    /**
     * @return true when the visitor takes part in networking (is shown to other visitors)
     */
    public boolean isShowMe() {
        return mVisitor != null && mVisitor.isShowMe();
    }
}
