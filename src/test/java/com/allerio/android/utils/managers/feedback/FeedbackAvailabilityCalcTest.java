/*
 * Pins down when session and product feedback count as available, by setting the calculators'
 * inputs one after another on the same instance and checking isAvailable after each change.
 * Session feedback has an internal path through the feedback email and an external path through an
 * offline form or a file url, and a per-item override url is enough on its own. Product feedback
 * is only ever the external web form or that override.
 */
package com.allerio.android.utils.managers.feedback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAvailabilityCalcTest {

    @Test
    public void sessionFeedbackFollowsTheOrderTheFormIsChosenIn() {
        SessionFeedbackAvailabilityCalc calc = new SessionFeedbackAvailabilityCalc();
        assertFalse(calc.isAvailable());
        // the internal form needs somewhere to send to
        calc.setFeedbackEmail("feedback@summit.example");
        assertTrue(calc.isAvailable());

        // external feedback: an offline form or the external url, the email no longer counts
        calc.setUseExternalFeedback(true);
        // Switching to external makes the email set earlier irrelevant, so availability drops
        // until an external source is set.
        assertFalse(calc.isAvailable());
        calc.setOfflineFeedback("9b2f...");
        assertTrue(calc.isAvailable());
        // The offline form is cleared with an empty string, so after the next step availability
        // rests on the file url alone.
        calc.setOfflineFeedback("");
        calc.setFeedbackFileUrl("http://127.0.0.1:8089/feedback/sessions");
        assertTrue(calc.isAvailable());

        // a session's own url wins over everything
        calc = new SessionFeedbackAvailabilityCalc();
        calc.setUseExternalFeedback(true);
        // The override url is enough by itself, with no email, form or external url set.
        calc.setOverrideFeedbackUrl("http://127.0.0.1:8089/feedback/401");
        assertTrue(calc.isAvailable());
    }

    @Test
    public void productFeedbackIsAWebFormOnly() {
        ProductFeedbackAvailabilityCalc calc = new ProductFeedbackAvailabilityCalc();
        calc.setExternalFeedbackUrl("http://127.0.0.1:8089/feedback/products");
        // An external url counts only once external feedback is switched on, and a blank url
        // counts as none.
        assertFalse(calc.isAvailable());
        calc.setUseExternalFeedback(true);
        assertTrue(calc.isAvailable());
        calc.setExternalFeedbackUrl(" ");
        assertFalse(calc.isAvailable());

        calc = new ProductFeedbackAvailabilityCalc();
        calc.setOverrideFeedbackUrl("http://127.0.0.1:8089/feedback/351");
        assertTrue(calc.isAvailable());
    }
}
