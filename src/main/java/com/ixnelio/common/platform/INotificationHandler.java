package com.ixnelio.common.platform;

/**
 * Shows the user how far a long data job has got.
 */
public interface INotificationHandler {

    void notifyProgress(int progress, int max, String description);
}
