package com.allerio.android.utils.managers.feedback;

import com.ixnelio.android.utils.string.StringUtils;

/**
 * Works out whether a session or subsession can take feedback, following the same order as
 * FeedbackManager uses to show it: a per-item URL first, then (with external feedback on) an
 * offline form or the external URL, otherwise the internal form, which is sent to the feedback
 * email address.
 */
public class SessionFeedbackAvailabilityCalc {

    private String mOverrideFeedbackUrl;
    private boolean mUseExternalFeedback;
    private String mFeedbackEmail;
    private String mFeedbackFileUrl;
    private String mOfflineFeedback;

    public boolean isAvailable() {
        final boolean result;

        if (StringUtils.has(mOverrideFeedbackUrl)) {
            result = true;
        } else if (mUseExternalFeedback) {
            // The offline form archive is known by its md5; the external URL is the fallback.
            result = StringUtils.has(mOfflineFeedback) || StringUtils.has(mFeedbackFileUrl);
        } else {
            result = StringUtils.has(mFeedbackEmail);
        }

        return result;
    }

    public void setFeedbackEmail(final String feedbackEmail) {
        mFeedbackEmail = feedbackEmail;
    }

    public void setFeedbackFileUrl(final String feedbackFileUrl) {
        mFeedbackFileUrl = feedbackFileUrl;
    }

    public void setOfflineFeedback(final String offlineFeedback) {
        mOfflineFeedback = offlineFeedback;
    }

    public void setOverrideFeedbackUrl(final String overrideFeedbackUrl) {
        mOverrideFeedbackUrl = overrideFeedbackUrl;
    }

    public void setUseExternalFeedback(final boolean useExternalFeedback) {
        mUseExternalFeedback = useExternalFeedback;
    }
}
