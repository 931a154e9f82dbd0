/*
 * Uses a FragmentActivity's support fragment manager to show a progress dialog under one fixed
 * tag. dialogFragmentShow first dismisses any dialog under that tag, then shows a new
 * ProgressDialogFragment. Its title, message and indeterminate flag travel as fragment arguments,
 * so a recreated fragment rebuilds the same dialog.
 */
package com.allerio.android.fragments.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Shows and hides a progress dialog held in a DialogFragment, so the dialog survives a
 * configuration change of the activity that shows it.
 */
public class ProgressDialogFrarmentControls {

    private static final String DIALOG_TAG = "progress_dialog_fragment";

    private final FragmentActivity mActivity;

    public ProgressDialogFrarmentControls(final FragmentActivity activity) {
        mActivity = activity;
    }

    public void dialogFragmentShow(final String title, final String message, final boolean indeterminate) {
        // Dismissing first means a second call replaces the old dialog instead of stacking another
        // one under the same tag.
        dialogFragmentDismiss();

        final ProgressDialogFragment fragment = new ProgressDialogFragment();
        final Bundle args = new Bundle();
        args.putString(ProgressDialogFragment.ARG_TITLE, title);
        args.putString(ProgressDialogFragment.ARG_MESSAGE, message);
        args.putBoolean(ProgressDialogFragment.ARG_INDETERMINATE, indeterminate);
        fragment.setArguments(args);
        fragment.show(mActivity.getSupportFragmentManager(), DIALOG_TAG);
    }

    /**
     * Does nothing when no dialog is showing.
     */
    public void dialogFragmentDismiss() {
        // A dialog shown moments ago may still sit in a pending transaction.
        mActivity.getSupportFragmentManager().executePendingTransactions();
        final Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public static class ProgressDialogFragment extends DialogFragment {
        static final String ARG_TITLE = "title";
        static final String ARG_MESSAGE = "message";
        static final String ARG_INDETERMINATE = "indeterminate";

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setTitle(getArguments().getString(ARG_TITLE));
            dialog.setMessage(getArguments().getString(ARG_MESSAGE));
            dialog.setIndeterminate(getArguments().getBoolean(ARG_INDETERMINATE));
            // Set on the fragment rather than on the dialog, because a DialogFragment applies its
            // own cancelable flag to the dialog it shows; back presses and outside taps therefore
            // do not close it.
            setCancelable(false);
            return dialog;
        }
    }
}
