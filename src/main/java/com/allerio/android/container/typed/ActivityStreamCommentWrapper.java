/*
 * Adapts an ActivityStreamComment to the EntityWrapper view, mapping the author's name and image,
 * the message and a relative timestamp onto the row fields. Ownership is decided once in the
 * constructor by comparing the logged-in user's id with the comment's author. That ownership alone
 * controls whether deletion is allowed. Fields that comments lack return null or false, and no
 * details intent exists.
 */
package com.allerio.android.container.typed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.allerio.android.container.EntityWrapper;
import com.allerio.android.utils.social.StatusDateUtils;
import com.ixnelio.android.db.config.features.GmListModifier;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.ActivityStreamComment;

public class ActivityStreamCommentWrapper implements EntityWrapper{
	private final ActivityStreamComment mEntity;
	private final boolean mOwnedByCurrentUser;
	private final Context mContext;
	
	
	public ActivityStreamCommentWrapper(ActivityStreamComment entity, final LoginCredentials currentUserCreds, final Context context){
		mEntity = entity;
		mContext = context;

		if(currentUserCreds != null){
			// Compares the ids as primitive longs after unboxing author_visitor. Without
			// credentials the comment counts as not owned, so allowDelete returns false.
			mOwnedByCurrentUser = currentUserCreds.getUserId() == mEntity.author_visitor.longValue();
		}
		else{mOwnedByCurrentUser = false;}
	}
	
	
	@Override
	public GenieEntity getEntityType() {
		return GenieEntity.ACTIVITYSTREAMCOMMENT;
	}

	@Override
	public String getFullDescription() {
		return mEntity.message;
	}

	@Override
	public long getId() {
		return mEntity.getId();
	}

	@Override
	public String getImageUrl() {
		return mEntity.author_imageUrl;
	}

	@Override
	public String getIndicatorColor() {
		return null;
	}

	@Override
	public GmListModifier getListModifier() {
		// Builds a new fixed modifier on every call: thumbnails are shown, there is no default
		// thumbnail URL, and both the version and the placeholder asset id are 0.
		return new GmListModifier() {
			
			@Override
			public String getDefaultThumbnailUrl() {
				return null;
			}
			
			@Override
			public boolean showThumbnail() {
				return true;
			}
			
			@Override
			public int getVersion() {
				return 0;
			}
			
			@Override
			public int getPlaceholderAssetId() {
				return 0;
			}
		};
	}

	@Override
	public String getLocation() {
		return null;
	}

	@Override
	public String getMiddleLeftRowValue() {
		// Passes the timestamp in epoch milliseconds to the StatusDateUtils time-difference
		// formatter; a comment without a timestamp leaves this slot null.
		return ((mEntity.timestamp != null) ?
				StatusDateUtils.getInstance(mContext).getTimeDiffString(mEntity.timestamp.getTime()) :
				null);
	}

	@Override
	public String getMiddleRightRowValue() {
		return null;
	}

	@Override
	public String getName() {
		return mEntity.author_name;
	}

	@Override
	public boolean hasNote() {
		return false;
	}

	@Override
	public boolean isFavourite() {
		return false;
	}

	@Override
	public boolean isFeatured() {
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public Intent generateDetailsIntent(Activity activity) {
		// Comments have no details screen, so callers receive null here.
		return null;
	}

	@Override
	public boolean allowDelete() {
		return mOwnedByCurrentUser;
	}

	@Override
	public boolean limitDescription() {
		return false;
	}
	
}
