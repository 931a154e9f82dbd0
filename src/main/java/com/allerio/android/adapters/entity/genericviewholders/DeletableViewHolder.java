package com.allerio.android.adapters.entity.genericviewholders;

import android.view.View;

import com.allerio.android.container.EntityWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Row holder for entities the user may delete, such as their own comments. A long press on a
 * row whose entity allows deleting asks the listeners to delete it.
 */
public class DeletableViewHolder extends GenericViewHolder {

    /**
     * Told which entity the user asked to delete; the listener does the deleting.
     */
    public interface DeleteRequestedListener {
        void onDeleteRequested(EntityWrapper entity);
    }

    private final List<DeleteRequestedListener> mListeners = new ArrayList<DeleteRequestedListener>();

    public DeletableViewHolder(final View row) {
        super(row);
    }

    public void addDeleteRequestedListener(final DeleteRequestedListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void populateFrom(final EntityWrapper entity) {
        super.populateFrom(entity);

        if (entity.allowDelete()) {
            getRow().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    for (final DeleteRequestedListener listener : mListeners) {
                        listener.onDeleteRequested(entity);
                    }
                    return true;
                }
            });
        } else {
            getRow().setOnLongClickListener(null);
            getRow().setLongClickable(false);
        }
    }
}
