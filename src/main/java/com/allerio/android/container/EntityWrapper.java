/*
 * Declares the read-only view of one displayable entity, giving cursor-backed rows and
 * activity-stream comments one common shape. Implementations may return null for optional texts.
 * They may also return null from generateDetailsIntent when the entity has no details screen.
 */
package com.allerio.android.container;

import android.app.Activity;
import android.content.Intent;

import com.ixnelio.android.db.config.features.GmListModifier;
import com.ixnelio.common.db.entityfactory.GenieEntity;

public interface EntityWrapper {
	public abstract GenieEntity getEntityType();

	public abstract String getFullDescription();

	public abstract long getId();

	public abstract String getImageUrl();

	public abstract String getIndicatorColor();

	public abstract GmListModifier getListModifier();

	public abstract String getLocation();

	public abstract String getMiddleLeftRowValue();

	public abstract String getMiddleRightRowValue();

	public abstract String getName();

	public abstract boolean hasNote();

	public abstract boolean isFavourite();

	public abstract boolean isFeatured();

	public abstract int describeContents();

	public abstract Intent generateDetailsIntent(final Activity activity);

	public abstract boolean allowDelete();

	public abstract boolean limitDescription();
	

}
