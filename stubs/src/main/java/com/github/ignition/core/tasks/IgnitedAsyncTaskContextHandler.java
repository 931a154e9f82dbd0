// Stand-in for ignition's IgnitedAsyncTaskContextHandler: implemented by the Context (usually an
// Activity) connected to an IgnitedAsyncTask, to hear of the task's progress on the UI thread.
// Each method returns true when it handled the event, in which case the task's own hook is not
// called.
package com.github.ignition.core.tasks;

public interface IgnitedAsyncTaskContextHandler<ProgressT, ReturnT> {

    boolean onTaskStarted();

    boolean onTaskProgress(ProgressT... progress);

    /**
     * Called when the task ends, before onTaskSuccess or onTaskFailed; result is null on failure.
     */
    boolean onTaskCompleted(ReturnT result);

    boolean onTaskSuccess(ReturnT result);

    boolean onTaskFailed(Exception error);
}
