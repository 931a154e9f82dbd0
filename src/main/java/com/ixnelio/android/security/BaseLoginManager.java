package com.ixnelio.android.security;

import android.content.Context;

import com.ixnelio.android.net.NetworkHelper;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.utils.crypt.EgCrypt;

/**
 * Shared parts of the login managers: the context, the auth header from credentials and the
 * encryption of what is stored.
 */
public abstract class BaseLoginManager {

    private final Context mContext;

    protected BaseLoginManager(final Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * @return the HTTP Basic auth value for the credentials, or null when there are none (null, or
     *         an empty user name or password)
     */
    protected static String getAuthString(final LoginCredentials credentials) {
        if (credentials == null || credentials.getUsername() == null || credentials.getPassword() == null
                || credentials.getUsername().length() == 0 || credentials.getPassword().length() == 0) {
            return null;
        }
        return NetworkHelper.generateBasicAuthString(credentials.getUsername(), credentials.getPassword());
    }

    protected String encrypt(final String text) throws Exception {
        return EgCrypt.localEncrypt(mContext, text);
    }

    protected String decrypt(final String text) throws Exception {
        return EgCrypt.localDecrypt(mContext, text);
    }
}
