package com.ixnelio.common.net.container;

import com.ixnelio.common.net.utils.HttpAction;

/**
 * Outcome of one request: success, HTTP code (-1 when no reply came), an internal error code and
 * the time it took.
 */
public class NetworkResult {

    /**
     * Why a request failed on this side of the wire.
     */
    public enum EgInternalErrorCode {
        UNKNOWN, HTTP_NOT_2xx, CONNECTION_EXCEPTION, JSON_EXCEPTION, IO_EXCEPTION, MALFORMED_URL
    }

    private final HttpAction mAction;
    private boolean mIsSuccesful;
    private int mResponseCode = -1;
    private EgInternalErrorCode mErrorCode;
    private boolean mIsDeferred;
    private long mTimeElapsed;

    public NetworkResult(HttpAction action) {
        mAction = action;
    }

    public EgInternalErrorCode getInternalErrorCode() {
        return mErrorCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * True when the request was queued for later instead of being sent.
     */
    public boolean isDeferred() {
        return mIsDeferred;
    }

    public boolean isSuccesful() {
        return mIsSuccesful;
    }

    public void setIsDeferred(boolean isDeferred) {
        mIsDeferred = isDeferred;
    }

    public void setIsSuccesful(boolean isSuccesful, int responseCode, EgInternalErrorCode errorCode) {
        mIsSuccesful = isSuccesful;
        mResponseCode = responseCode;
        mErrorCode = errorCode;
    }

    public void setTimeElapsed(long timeElapsed) {
        mTimeElapsed = timeElapsed;
    }

    @Override
    public String toString() {
        return "NetworkResult [action=" + mAction + ", succesful=" + mIsSuccesful + ", responseCode=" + mResponseCode
                + ", errorCode=" + mErrorCode + ", deferred=" + mIsDeferred + ", timeElapsed=" + mTimeElapsed + "]";
    }
}
