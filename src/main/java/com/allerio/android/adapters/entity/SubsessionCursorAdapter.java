package com.allerio.android.adapters.entity;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.adapters.base.EntityAdaptorUtils;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.constants.IfDefs;
import com.allerio.android.utils.help.dateutils.ScheduleUtils;
import com.twotoasters.sectioncursoradapter.SectionCursorAdapter;

import java.sql.Date;
import java.util.ArrayList;

import uk.co.alt236.easycursor.sqlcursor.EasySqlCursor;

class SubsessionCursorAdapter extends SectionCursorAdapter {
    private final  Context 				mContext; 
    private final  LayoutInflater 		mInflater;
    private final  int 					mItemLayout;
    private final  boolean				mShowEntityId;

    // the purpose of this private list is to act as a work around for the
    // private data of the SectionCursorAdapter (which has some flaws at least in terms of access)
    private ArrayList<String> sectionNames; 
    
    public SubsessionCursorAdapter(Context context, Cursor c, int flags,
            boolean displayFavIndicator, int layout) {
        super(context, c, flags);
        mContext = context;
        mItemLayout = layout;
        mShowEntityId = IfDefs.isShowEntityIdsEnabled();
        
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // populate the mock section list. 
        sectionNames = new ArrayList<String>();
        // This must come after the list is created, because populateSectionNames adds to it.
        populateSectionNames(c);
    }

    
    /**
     * Collects distinct section labels in first-seen order. A null cursor leaves the previous list
     * untouched. An empty cursor clears it. The cursor is left past its last row, so later reads
     * must reposition it.
     */
    private void populateSectionNames(Cursor c) {
        String section;
        
        if (c!= null) {
            c.moveToFirst();
            sectionNames.clear();
            if (c.getCount() > 0) {
                do {
                    section = getSectionFromCursor(c);
                    if (!sectionNames.contains(section)) {
                        sectionNames.add(section);
                    }
                }while (c.moveToNext());
                
            }
        }
    }
    
    
    

    @Override
    public long getItemId(int listPosition) {
        if (mCursor != null) {
            // A negative result means the position is a section header. Those positions fall
            // through to the base implementation.
            int cursorPosition = getCursorPositionWithoutSections(listPosition);
            if (cursorPosition >= 0) {
                // This moves the shared cursor as a side effect. Callers must not assume the
                // cursor keeps its position.
                mCursor.moveToPosition(cursorPosition);
                return mCursor.getLong(mCursor.getColumnIndex("id"));
            }
        }
        return super.getItemId(listPosition);
    }
    
    
    


    // We have to force the adapter to ensure that the sections are created and later made visible.
    @Override
    public Cursor swapCursor(Cursor c) {
        // This runs before the base class takes the new cursor, so the section count is already
        // current when headers are rebuilt.
        populateSectionNames(c);
        return super.swapCursor(c);
    }
    
    
    @Override
    public void changeCursor(Cursor c) {
        // Same ordering as swapCursor, for the same reason.
        populateSectionNames(c);
        super.changeCursor(c);
    }
    
    
    /**
     * Will set up the content of a view, depending on the passed cursor
     */    
    private View setUpContentToView(View v,Cursor c) {
        
        EasySqlCursor  ec  = new EasySqlCursor(c);
        TextView     name          = (TextView) v.findViewById(R.id.name);

        // Start, end and the favourite icon are only filled when the layout has a name view.
        if(name != null) {
        	
            if (mShowEntityId) {
            	name.setText(EntityAdaptorUtils.joinIdAndName(ec.getLong("id"), ec.getString("name")));
            } else {
            	name.setText(ec.getString("name"));
			}
            
            ScheduleUtils.mapListTextView(mContext, ((TextView) v.findViewById(R.id.start)), ec.getString("runningTime_from"));
            ScheduleUtils.mapListTextView(mContext, ((TextView) v.findViewById(R.id.end)),   ec.getString("runningTime_to"));
            
            
            
            View f = v.findViewById(R.id.favourite_star);
            if (f != null) {
                UIUtils.setAgendaAndNoteIcon(ec, (ImageView) f);        
            }
            

        }
        return v;
    }
    


    @Override
    protected String getSectionFromCursor(final Cursor cursor) {
        Log.info(" SCH CURSOR getSectionFromCursor");
        String ret;
        String format;
        EasySqlCursor easyCursor = new EasySqlCursor(cursor);
        
        ret = easyCursor.getString("runningTime_from");
        
        // Keeps only the part before the first space, so the column must start with a date in JDBC
        // form, year-month-day with dashes. Date.valueOf throws IllegalArgumentException for any
        // other form, and a null column fails here.
        ret =  ret.split(" ")[0]; // remove the time, only look at date as a section header.
        Date date = Date.valueOf(ret);
        format    = "EEEE, dd MMM, yyyy";
        
        
        
        // Every row on the same calendar day yields the same header string, whatever its time, so
        // the rows group into one section per day.
        return (ret = (String) DateFormat.format(format, date)); // for full day of the week, use EEEE instead of EE in format string
    }

    // In the base class - is meant to control the data in the entry.
    @Override
    protected void bindItemView(View v, Context ctx, Cursor c) {
        setUpContentToView(v,c);

    }

    
    
    /**
     * In the baseclass - is meant to control the content of the header!
     */
    @Override
    protected void bindSectionView(View v, Context ctx, int position, Object data) {
        Log.info(" SCH CURSOR bindSectionView");
        
        // When there is only one section, newSectionView returned a plain View with no tvSection,
        // so this guard must match that condition or findViewById returns null.
        if (sectionNames.size() >1) {
        	 ((TextView) v.findViewById(R.id.tvSection)).setText((String) data);
             ((TextView) v.findViewById(R.id.tvSection)).setClickable(false);
        }
       
    }

    
   
    @Override
    protected View newItemView(Context ctx, Cursor cursor, ViewGroup parent) {
        Log.info(" SCH CURSOR newItemView");
        // Inflating with a null parent drops the root's layout params from the item XML.
        View v = mInflater.inflate(mItemLayout, null);
        setUpContentToView(v,cursor);
        return v;
    }

    
    
    
    @Override
    protected View newSectionView(Context ctx, Object data, ViewGroup parent) {
        
        View v;
        
        // Section headers are only shown when there is more than one section
        if(sectionNames.size() > 1)
        {
            Log.info(" SCH CURSOR newSectionView");
            v = mInflater.inflate(R.layout.section_layout, parent, false);
            v.setClickable(false);
        }
        else{
            // This is an empty placeholder, because the base class still expects a view for each
            // section position.
            v = new View(ctx);
        }
        
        return v;
    }
    
    @Override
    public int getCount() {
        int ret = super.getCount();
        Log.info(" SCH CURSOR COUNT: " + Integer.toString(ret));
        return ret;
    }
    
}
