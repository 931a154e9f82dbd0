/*
 * Adapts a list built from an EasyCursor so the rows can be jumped to by first letter, and styles
 * each row's featured background and favourite, note or agenda icon. The constructor and every
 * cursor change rebuild an AtoZIndexer from the column named by alphaIndexColumn, and the three
 * SectionIndexer methods simply delegate to it. getView lets the superclass bind the mapped
 * columns, moves the cursor back to the row, then sets the background and icon from that row.
 */
package com.allerio.android.adapters.base;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.ui.help.ExhibitorHelper;
import com.allerio.android.ui.help.UIUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import uk.co.alt236.easycursor.EasyCursor;

public abstract class AtoZIndexedCursorAdapter extends SimpleCursorAdapter implements SectionIndexer{

    private final AtoZIndexer mIndexer;
    private final String mAlphaIndexColumn;
    private final int mColorTransparent;

    private final int mDefaultFavDrawable;

    public AtoZIndexedCursorAdapter(Context context, int layout, EasyCursor c, String[] from, int[] to, String alphaIndexColumn) {
        super(context, layout, c, from, to);

        // Resolved once here so each recycled row can be reset to this colour without another
        // resource lookup.
        mColorTransparent = context.getResources().getColor(android.R.color.transparent);

        mAlphaIndexColumn = alphaIndexColumn;
        mIndexer = new AtoZIndexer(mAlphaIndexColumn);
        // Built straight away so section queries made before any cursor change already match the
        // initial rows.
        mIndexer.generateIndexes(c);
        
        // This overridable hook runs during construction, so a subclass override must not depend
        // on that subclass's own fields, which are not yet set.
        mDefaultFavDrawable = getDefaultDrawableForFav(); 
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // The superclass installs the new cursor first, and then the index is rebuilt from it; a
        // null cursor leaves the index with no sections.
        super.changeCursor(cursor);
        mIndexer.generateIndexes(cursor);
    }

    @Override
    public Cursor swapCursor(Cursor c) {
        // The old cursor is returned unchanged to the caller, while the index is rebuilt from the
        // new one.
        final Cursor retVal = super.swapCursor(c);
        mIndexer.generateIndexes(c);
        return retVal;
    }

    @Override
    public EasyCursor getCursor() {
        // Any cursor given to this adapter must be an EasyCursor, or this cast throws
        // ClassCastException.
        return (EasyCursor) super.getCursor();
    }

    public int getDefaultDrawableForFav() {
        return R.drawable.ic_action_blue_important;
    }
    
    @Override
    public int getPositionForSection(final int sectionIndex) {
        return mIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(final int position) {
        return mIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return mIndexer.getSections();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        
        // A recycled row may still show the colour indicator of the row it held before, so it is
        // cleared before binding.
        if (convertView != null) {
            
            final View c = convertView.findViewById(R.id.color_indicator);
            
            if (c != null) {
                c.setBackgroundColor(mColorTransparent);
            }
            
        }
        
        final View view = super.getView(position, convertView, parent);
        final EasyCursor c = getCursor();
        
        // The reads below must come from this row, so the cursor is positioned explicitly after
        // binding.
        c.moveToPosition(position);
        EntityAdaptorUtils.setFeatured(view, EntityAdaptorUtils.isFeatured(c)); 
         
        final View v = view.findViewById(R.id.favourite_star);
        
        setFavourite(v, c);
        return view;
    }
    
    private void setFavourite(final View star, final EasyCursor c) {
        final String entityType = c.optString("entity");
        
        /* 
         * If entity is session or subsession
         * then set the agenda and note icon, 
         * else set favourite icons
         */
        if (entityType != null && 
               (entityType.equals(GenieEntity.SESSION.getEntityName()) ||
                entityType.equals(GenieEntity.SUBSESSION.getEntityName()))) {
            
            UIUtils.setAgendaAndNoteIcon(c, (ImageView) star);
            
        } else {
            // For any other entity type, including a null one, the row's favourite and note flags
            // choose the star image.
            EntityAdaptorUtils.setFavourite(star,
                                                 EntityAdaptorUtils.isFavoute(c), 
                                                 EntityAdaptorUtils.hasNote(c),
                                                 mDefaultFavDrawable);
            
        }
    }

    @Override
    public void setViewText(final TextView v, String text) {
        // A bound value of exactly "..." is shown as an empty text.
        if ("...".equals(text)) {
            text = "";
        }
        
        // Map list entries may need special text handling
        final boolean result = ExhibitorHelper.mapListTextView(v, text);
        // The superclass only sets the text when the helper reports it did not handle this view.
        if(!result) {
            super.setViewText(v, text);
        }
    }

}
