// Stand-in for cwac's MergeAdapter: one ListAdapter made of pieces shown one after another, each
// piece either another ListAdapter or a single View (such as a section header).
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {
    /** Each piece is a ListAdapter or a View. */
    private final List<Object> mPieces = new ArrayList<Object>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        mPieces.add(adapter);
        adapter.registerDataSetObserver(mObserver);
        notifyDataSetChanged();
    }

    /**
     * The view takes one row, which cannot be clicked.
     */
    public void addView(View view) {
        mPieces.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Object piece : mPieces) {
            count += size(piece);
        }
        return count;
    }

    /**
     * The row's item from its adapter; null for a row that is a single view.
     */
    @Override
    public Object getItem(int position) {
        Slot slot = find(position);
        return slot.adapter == null ? null : slot.adapter.getItem(slot.position);
    }

    @Override
    public long getItemId(int position) {
        Slot slot = find(position);
        return slot.adapter == null ? -1 : slot.adapter.getItemId(slot.position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Slot slot = find(position);
        return slot.adapter == null ? slot.view : slot.adapter.getView(slot.position, convertView, parent);
    }

    /**
     * The view types of all adapters, numbered one after another so that recycled rows go back
     * to the adapter that made them. Single views are never recycled.
     */
    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (Object piece : mPieces) {
            if (piece instanceof ListAdapter) {
                count += ((ListAdapter) piece).getViewTypeCount();
            }
        }
        return Math.max(count, 1);
    }

    @Override
    public int getItemViewType(int position) {
        Slot slot = find(position);
        if (slot.adapter == null) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        int type = slot.adapter.getItemViewType(slot.position);
        return type < 0 ? type : slot.typeOffset + type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        Slot slot = find(position);
        return slot.adapter != null && slot.adapter.isEnabled(slot.position);
    }

    private static int size(Object piece) {
        return piece instanceof ListAdapter ? ((ListAdapter) piece).getCount() : 1;
    }

    private Slot find(int row) {
        Slot slot = new Slot();
        int position = row;
        for (Object piece : mPieces) {
            int size = size(piece);
            if (position < size) {
                if (piece instanceof ListAdapter) {
                    slot.adapter = (ListAdapter) piece;
                    slot.position = position;
                } else {
                    slot.view = (View) piece;
                }
                return slot;
            }
            position -= size;
            if (piece instanceof ListAdapter) {
                slot.typeOffset += ((ListAdapter) piece).getViewTypeCount();
            }
        }
        throw new IndexOutOfBoundsException("No row " + row);
    }

    /**
     * Where a row lives: an adapter and the position in it, or a single view.
     */
    private static class Slot {
        ListAdapter adapter;
        int position;
        int typeOffset;
        View view;
    }
}
