/*
 * Shows a list of EntityWrapper objects, inflating each row from the layout AdapterManager maps to
 * that item's entity type and filling it through a view holder from ViewHolderFactory. Items live
 * in the adapter's own list rather than in ArrayAdapter's storage, which is why count, item lookup
 * and clear are overridden together. An optional delete listener is attached to each new
 * DeletableViewHolder. wrapEntities turns raw entities into wrappers using the visitor's login
 * credentials.
 */
package com.allerio.android.adapters.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.allerio.android.R;
import com.allerio.android.adapters.entity.genericviewholders.DeletableViewHolder;
import com.allerio.android.adapters.entity.genericviewholders.GenericViewHolder;
import com.allerio.android.adapters.entity.genericviewholders.ViewHolderFactory;
import com.allerio.android.container.EntityWrapper;
import com.allerio.android.container.typed.ActivityStreamCommentWrapper;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.model.ActivityStreamComment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EntityWrapperAdapter extends ArrayAdapter<EntityWrapper> {

	/**
	 * Backing store for every item. The superclass array stays empty, so getCount and getItem must
	 * read from here.
	 */
	private final List<EntityWrapper> mList = new ArrayList<EntityWrapper>();
	private DeletableViewHolder.DeleteRequestedListener mDeleteListener;
	
	public EntityWrapperAdapter(final Context context, final List<EntityWrapper> list, 
			final AppConfig appConfig, final long namespace){
		this(context, list, appConfig, namespace, null);
	}
	
	public EntityWrapperAdapter(final Context context, final List<EntityWrapper> list, 
			final AppConfig appConfig, final long namespace, final DeletableViewHolder.DeleteRequestedListener deleteListener){
		// The layout id given to ArrayAdapter is not used for rows, because getView inflates by
		// entity type.
		super(context, R.layout.list_item_icon_text);
		
		mDeleteListener = deleteListener;
		
		append(list);
	}
	
	/**
	 * Credentials are fetched once and shared by every wrapper. Only activity stream comments get
	 * a wrapper; any other type adds a null entry to the result.
	 */
	public static List<EntityWrapper> wrapEntities(final List<? extends EGEntity> list, final Context context){
		
		final List<EntityWrapper> result = new ArrayList<EntityWrapper>();
		final LoginCredentials credentials = VisitorLoginManager.getVisitorCredentials(context);
		
		for (EGEntity entity : list) {
			result.add(getWrapperForEntity(entity, credentials, context));
		}

		return result;
	}
	
	private static EntityWrapper getWrapperForEntity(final EGEntity entity, final LoginCredentials credentials, final Context context){

		switch (entity.getEntityType()) {
		case ACTIVITYSTREAMCOMMENT:
			return new ActivityStreamCommentWrapper((ActivityStreamComment) entity, credentials, context);
		default:
			break;
		}

		return null;
	}
	

	/**
	 * A null collection is ignored. Otherwise the items are appended after the existing ones and
	 * the list is told to redraw.
	 */
	public void append(Collection<EntityWrapper> list) {
		if(list != null){
			mList.addAll(list);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public EntityWrapper getItem(int position) {
		return mList.get(position);
	}

	@Override
	public void clear() {
		mList.clear();
		// Clearing both stores lets the superclass notify observers as it does on clear.
		super.clear();
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		GenericViewHolder wrapper;

		// A new row gets its holder stored as the view tag. A recycled row reuses the holder made
		// for the type it was first inflated for.
		if (row == null) {

			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(AdapterManager.getLayoutForEntity(getItem(position).getEntityType()), null);

			wrapper = ViewHolderFactory.getInstance(getItem(position).getEntityType(), row);
			
			if(wrapper instanceof DeletableViewHolder){
				//Add delete click handler (if assigned)
				addDeleteClickHandler((DeletableViewHolder) wrapper);
			}  

			row.setTag(wrapper);

		} else {
			wrapper = (GenericViewHolder) row.getTag();
		}

		//Populate data
		wrapper.populateFrom(getItem(position));

		return row;
	}
	
	private void addDeleteClickHandler(DeletableViewHolder wrapper) {
		// Without a listener, the delete holder is left with none.
		if(mDeleteListener != null){
			wrapper.addDeleteRequestedListener(mDeleteListener) ;
		}
	}

}
