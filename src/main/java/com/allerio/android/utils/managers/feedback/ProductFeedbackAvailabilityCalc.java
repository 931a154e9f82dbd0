package com.allerio.android.utils.managers.feedback;

import com.ixnelio.android.utils.string.StringUtils;

/**
 * Works out whether a product can take feedback. Product feedback is only ever a web form: the
 * product's own URL, or the configured external URL when external feedback is switched on.
 */
public class ProductFeedbackAvailabilityCalc {

    private String mOverrideFeedbackUrl;
    private boolean mUseExternalFeedback;
    private String mExternalFeedbackUrl;

    public boolean isAvailable() {
        return StringUtils.has(mOverrideFeedbackUrl)
                || (mUseExternalFeedback && StringUtils.has(mExternalFeedbackUrl));
    }

    public void setExternalFeedbackUrl(final String externalFeedbackUrl) {
        mExternalFeedbackUrl = externalFeedbackUrl;
    }

    public void setOverrideFeedbackUrl(final String overrideFeedbackUrl) {
        mOverrideFeedbackUrl = overrideFeedbackUrl;
    }

    public void setUseExternalFeedback(final boolean useExternalFeedback) {
        mUseExternalFeedback = useExternalFeedback;
    }
}
