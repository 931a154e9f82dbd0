package com.ixnelio.android.net.container;

import com.ixnelio.android.net.container.gson.entities.VisitorGsonModel;
import com.ixnelio.common.net.container.NetworkResult;
import com.ixnelio.common.net.utils.HttpAction;

/**
 * Result of a login: the profile of the user who logged in.
 */
public class NetworkResultAuth extends NetworkResult {

    private VisitorGsonModel mVisitor;

    public NetworkResultAuth(HttpAction action) {
        super(action);
    }

    public VisitorGsonModel getVisitor() {
        return mVisitor;
    }

    public void setVisitor(VisitorGsonModel visitor) {
        mVisitor = visitor;
    }
}
