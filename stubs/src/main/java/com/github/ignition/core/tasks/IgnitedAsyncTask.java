// Stand-in for ignition's IgnitedAsyncTask: an AsyncTask whose work is run(), which may throw,
// and which is connected to a Context that may come and go (an Activity recreated on rotation).
// Each event goes first to the connected context if it is an IgnitedAsyncTaskContextHandler, and
// to the task's own hook when the handler did not handle it.
package com.github.ignition.core.tasks;

import android.content.Context;
import android.os.AsyncTask;

public abstract class IgnitedAsyncTask<ContextT extends Context, ParameterT, ProgressT, ReturnT>
        extends AsyncTask<ParameterT, ProgressT, ReturnT> {
    private ContextT mContext;
    private Exception mError;

    public void connect(ContextT context) {
        mContext = context;
    }

    public void disconnect() {
        mContext = null;
    }

    /**
     * The connected context, or null while none is connected.
     */
    public ContextT getContext() {
        return mContext;
    }

    /**
     * True until the task has been executed.
     */
    public boolean isPending() {
        return getStatus() == Status.PENDING;
    }

    /**
     * The work, on a background thread. An exception thrown here ends the task as failed.
     */
    public abstract ReturnT run(ParameterT... params) throws Exception;

    public boolean onTaskStarted(ContextT context) {
        return false;
    }

    public boolean onTaskProgress(ContextT context, ProgressT... progress) {
        return false;
    }

    public boolean onTaskCompleted(ContextT context, ReturnT result) {
        return false;
    }

    public boolean onTaskSuccess(ContextT context, ReturnT result) {
        return false;
    }

    public boolean onTaskFailed(ContextT context, Exception error) {
        return false;
    }

    @Override
    protected final void onPreExecute() {
        IgnitedAsyncTaskContextHandler<ProgressT, ReturnT> handler = handler();
        if (handler == null || !handler.onTaskStarted()) {
            onTaskStarted(mContext);
        }
    }

    @Override
    protected final ReturnT doInBackground(ParameterT... params) {
        try {
            return run(params);
        } catch (Exception e) {
            mError = e;
            return null;
        }
    }

    @Override
    protected final void onProgressUpdate(ProgressT... values) {
        IgnitedAsyncTaskContextHandler<ProgressT, ReturnT> handler = handler();
        if (handler == null || !handler.onTaskProgress(values)) {
            onTaskProgress(mContext, values);
        }
    }

    @Override
    protected final void onPostExecute(ReturnT result) {
        IgnitedAsyncTaskContextHandler<ProgressT, ReturnT> handler = handler();
        if (handler == null || !handler.onTaskCompleted(result)) {
            onTaskCompleted(mContext, result);
        }
        if (mError != null) {
            if (handler == null || !handler.onTaskFailed(mError)) {
                onTaskFailed(mContext, mError);
            }
        } else if (handler == null || !handler.onTaskSuccess(result)) {
            onTaskSuccess(mContext, result);
        }
    }

    @SuppressWarnings("unchecked")
    private IgnitedAsyncTaskContextHandler<ProgressT, ReturnT> handler() {
        return mContext instanceof IgnitedAsyncTaskContextHandler
                ? (IgnitedAsyncTaskContextHandler<ProgressT, ReturnT>) mContext : null;
    }
}
