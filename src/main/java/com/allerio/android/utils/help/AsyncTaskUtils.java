package com.allerio.android.utils.help;

import android.os.AsyncTask;

public class AsyncTaskUtils {

    /**
     * Runs the task on the thread pool executor, so tasks run side by side instead of one after
     * another on the serial executor.
     */
    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> execute(
            final AsyncTask<Params, Progress, Result> task, final Params... params) {
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
