/*
 * Shows visitor JSON objects as list rows, each with a name, a company line, a favourite/notes
 * indicator and an optional thumbnail. The constructor reads the networking feature flags, the Udm
 * favourites store and the ids of visitors with notes, then calls append. append copies each
 * JSONObject into both the base ArrayAdapter and its own list, and keeps a count. getCount,
 * getItem and getItemId all answer from that own list. getView reuses recycled rows through a
 * Wrapper stored in the view tag; the Wrapper caches child views and fills them from the JSON
 * fields.
 */
package com.allerio.android.adapters.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.adapters.base.EntityAdaptorUtils;
import com.allerio.android.utils.constants.IfDefs;
import com.allerio.android.utils.help.PersonContactUtils;
import com.ixnelio.android.db.access.Udm;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.features.NetworkingFeatures;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.utils.string.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class VisitorArrayAdapter extends ArrayAdapter<JSONObject> {
    private static final int                    ITEM_LAYOUT       = R.layout.list_item_entity_visitor; 
    
    /**
     * Raised once for every object stored by append, so it stays equal to mVisitorList.size();
     * getCount returns it.
     */
    private int                                 count             = 0;
    private final List<JSONObject>              mVisitorList;
    private final Udm                           mUdm;
    private final NetworkingFeatures            mNetworkingFeatures;
    private Context                             mContext;
    private final boolean                       mShowEntityId; 
    /**
     * Loaded in the constructor and loaded again on every populateFrom call, so a rebound row
     * shows current note state.
     */
    private ArrayList<Long>                     mVisitorsWithNotes;

    
    
    
    public VisitorArrayAdapter(Context context, JSONArray data, AppConfig config, long namespace) {
        super(context, ITEM_LAYOUT);
        mContext = context;
        
        mNetworkingFeatures = config.getFeatureConfig().getNetworkingFeatures();        
        
         
        mVisitorList = new ArrayList<JSONObject>();
        mUdm = DataStoreSingleton.getInstance(context).getDB().getUdm();
        mShowEntityId = IfDefs.isShowEntityIdsEnabled();
        mVisitorsWithNotes = DataStoreSingleton.getInstance(context).getDB().getNotes().getVisitorsWithNotes();
        
        append(data);
    }
    
    
    
    
    
    
    /**
     * optJSONObject returns null for elements that are not objects, and those are skipped, so the
     * counts grow only by real objects; for example, an array of three with one string adds two
     * rows.
     */
    public void append(JSONArray data) {
        JSONObject    o;
        final int     max = data.length();

        for(int i=0;i<max;i++) {
            o = data.optJSONObject(i);
            if (o != null) {
                // The object is added to the base adapter and to mVisitorList in the same step,
                // which keeps both lists in the same order.
                this.add(o);
                mVisitorList.add(o);
                count++;
            }
        }
    }
    
    

    @Override
    public int getCount() {
        return count;
    }
    
   public int getDefaultDrawableForFav() {
        return R.drawable.ic_action_blue_person;
    }
   

    @Override
    public JSONObject getItem(int position) {
        // Positions index mVisitorList directly, so a position outside its size throws
        // IndexOutOfBoundsException.
        return mVisitorList.get(position);
    }
    
    
    @Override
    public long getItemId(int position) {
        final JSONObject obj = mVisitorList.get(position);
        
        if (obj != null) {
            // optLong gives 0 when "id" is missing or not numeric, the same value returned for a
            // null entry.
            return obj.optLong("id", 0);
        }
        
        return 0;
    }

    
    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View       row     = convertView;
        Wrapper    wrapper;

        // A new row is inflated only when no recycled view is supplied; the Wrapper saved as its
        // tag lets later reuse skip the findViewById lookups.
        if(row == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            row     = inflater.inflate(ITEM_LAYOUT, null);
            wrapper = new Wrapper(row);
            row.setTag(wrapper);
        } else {
            wrapper = (Wrapper)row.getTag();
        }

        // Binding runs on every call, because a recycled row still holds the previous visitor's
        // content.
        wrapper.populateFrom(getItem(position));

        return row;
    }

    
    
    
    /*    
     * This class is an optimisation that will help when the views are inflated.
     * basically it means that we don't have to continually pass up the view in order
     * to find the text view and then perform .setText
     * 
     * Basically now just call getXXXX - which will find the view by id once, and save
     * it for ongoing use - thus removing the .find functions across the board here.
     */
    private class Wrapper {
        private TextView   name   = null;
        private TextView   company = null;
        private ImageView  photo  = null;
        private View       row    = null;
        private ImageView  favStar = null;
       
        public Wrapper(View r)
        {
            row = r;
        }
        
        
        public TextView getCompany() {
            // The view is looked up on the first call only and cached; the company text goes into
            // the view with id type.
            if (company == null) {
            	company = (TextView)row.findViewById(R.id.type);
            }
            return company;
        }

        
        public ImageView getFavouriteStar() {
            if (favStar == null) {
                favStar = (ImageView)row.findViewById(R.id.favourite_star);
            }
            
            return favStar;
        }
        
        
        public TextView getName() {
            if (name==null) {
                name = (TextView)row.findViewById(R.id.name);
            }						  
            return name;
        }
                                  

        public ImageView getPhoto() {
            if (photo == null) {
                photo = (ImageView)row.findViewById(R.id.photo);
            }

            return photo;
        }


        
        
		
		/**
         * Utility function.  will return a string if there is one.
         * If retrieved string is empty it will then return an empty string instead.
         * @param o JSON object to extract from
         * @param name the label to extract from object
         * @return string that has been retrieved
         */
        private String optString(JSONObject o,String name)
        {
            String temp = o.optString(name);
            // Any value that StringUtils.has rejects is replaced by an empty string, so callers
            // can concatenate or display it directly.
            if (!StringUtils.has(temp))
            {
                temp = "";
            }
            return temp;
        }

		
        public void populateFrom(JSONObject o) {
            mVisitorsWithNotes = DataStoreSingleton.getInstance(mContext).getDB().getNotes().getVisitorsWithNotes();
            
            if (o != null) {
                // The parts are joined with single spaces; a missing title gives " Ann Lee" with a
                // leading space, which trim removes only in the branch without ids.
                String name = optString(o, "title") + " " + optString(o, "firstNames") + " " +  optString(o, "lastNames");
                long id = o.optLong("id");
                
                if (mShowEntityId) {
                    getName().setText(EntityAdaptorUtils.joinIdAndName(id, name));
                } else {
                    getName().setText(name.trim());
                }
                
                // The indicator combines two sources: the favourite flag from Udm and whether the
                // id appears in the notes list, where contains autoboxes the long to a Long.
                EntityAdaptorUtils.setFavourite(getFavouriteStar(), mUdm.isVisitorFavourite(id), mVisitorsWithNotes.contains(id), getDefaultDrawableForFav());
                
                
                
                if(PersonContactUtils.isFieldVisible("companyName", o, mNetworkingFeatures)){
                	getCompany().setText(optString(o,"companyName"));
                	
                }else{
                	// The company text is cleared when the field is hidden, so a recycled row does
                	// not keep the previous visitor's company.
                	getCompany().setText("");
                }
                if (mNetworkingFeatures.showThumbnail()) {
                    
                    getPhoto().setVisibility(View.VISIBLE);
                    // For version 0, any pending load on this reused ImageView is cancelled and
                    // the profile placeholder is set first, so a late download for an earlier
                    // visitor cannot replace this row's image.
                    if (mNetworkingFeatures.getVersion() == 0) {
                        // V0 - EG image
                        ImageLoader.getInstance().cancelDisplayTask(getPhoto());
                        getPhoto().setImageResource(R.drawable.profile_placeholder);
                        if(PersonContactUtils.isFieldVisible("mugShotUrl", o, mNetworkingFeatures)) {
                        String  value = optString(o,"mugShotUrl");
                        if (StringUtils.has(value))
                        {
                            ImageLoader.getInstance().displayImage(value, getPhoto()); 
                        }
                        else
                        {
                            // Cancel the image downloading and pick up placeholders.
                            ImageLoader.getInstance().cancelDisplayTask(getPhoto());
                        }
                       }
                    } else {
                        // V1 - Default image
                        getPhoto().setImageResource(R.drawable.image_placeholder);
                        
                        // For other versions, the image is chosen in this order: a visible,
                        // non-empty mugshot URL, then the configured default thumbnail, then the
                        // image_placeholder already set; a hidden mugshot with an empty default
                        // keeps the placeholder.
                        String defaultImage = mNetworkingFeatures.getDefaultThumbnailUrl();
                        
                        String imageToShow = null;
                        final String mugshotUrl = PersonContactUtils.isFieldVisible("mugShotUrl", o, mNetworkingFeatures) ? optString(o,"mugShotUrl") : null;
                        
                        // Order of precedence: Mugshot -> Default Thumbnail -> Fallback image.
                        if (StringUtils.has(mugshotUrl)) {
                            imageToShow = mugshotUrl;
                        } else if (StringUtils.has(defaultImage)){
                            imageToShow = defaultImage;
                        }
                        
                        // When no URL is chosen, the pending task is cancelled so an earlier load
                        // does not overwrite the placeholder.
                        if (StringUtils.has(imageToShow)) {
                            // Image found. Use it.
                            ImageLoader.getInstance().displayImage(imageToShow, getPhoto());
                        } else {
                            // No image. Emptify.
                            ImageLoader.getInstance().cancelDisplayTask(getPhoto());
                        }
                    }  
                } else {
                    // With thumbnails off, the photo is removed from the layout rather than left
                    // blank.
                    getPhoto().setVisibility(View.GONE);
                    
                }
            }
        }
    }
}
