/*
 * Captures one entity row from an EasyCursor into immutable fields that the EntityWrapper getters
 * expose, and can carry that snapshot between components as a Parcelable. The cursor constructor
 * resolves the entity type, either from the _entityType column or from the caller. It then derives
 * the middle-left, middle-right and location texts per type through the static calc helpers. The
 * list modifier is never parcelled: both the cursor constructor and the parcel constructor look it
 * up from the data store's feature config for the entity type. generateDetailsIntent maps the type
 * to a details activity, keyed by the entity id.
 */
package com.allerio.android.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.activities.base.ActivityFields;
import com.allerio.android.activities.base.GenieActivityStaticMethods;
import com.allerio.android.activities.downloads.DownloadableDetailsActivity;
import com.allerio.android.activities.exhibitors.ExhibitorDetailsActivity;
import com.allerio.android.activities.findpeople.VisitorDetailsActivity;
import com.allerio.android.activities.poi.PoiDetailsActivity;
import com.allerio.android.activities.products.ProductDetailsActivity;
import com.allerio.android.activities.sessions.SessionDetailsActivity;
import com.allerio.android.activities.sessions.SubSessionDetailsActivity;
import com.allerio.android.activities.speakers.SpeakerDetailsActivity;
import com.allerio.android.adapters.base.EntityAdaptorUtils;
import com.ixnelio.android.db.config.features.GmListModifier;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * A class to wrap {@link GenieEntity entities} - encapsulating the fields 
 * required by the display activities.
 * 
 */
public final class CursorEntityWrapper implements Parcelable, ActivityFields, EntityWrapper{
	/**
	 * Column holding the row's entity type, read by the two-argument constructor when the caller
	 * does not supply a type.
	 */
	private static final String ENTITY_TYPE_COLUMN = "_entityType"; //$NON-NLS-1$
	
	private final GenieEntity mEntityType;
	private final long mId;
	
	private final boolean mHasNote;
	private final boolean mIsFavourite;
	private final boolean mIsFeatured;

	private final String mColor;
	private final String mFullDescription;
	private final String mImageUrl;
	private final String mMiddleLeft;
	private final String mMiddleRight;
	private final String mName;
	private final String mLocation;
	/**
	 * Taken from configuration rather than from the cursor or parcel, so it is looked up again
	 * each time an instance is built.
	 */
	private final GmListModifier mListModifier;
	
	public CursorEntityWrapper(final Context context, final EasyCursor cursor) {
		// Lets a cursor that mixes entity types carry each row's type in its own column.
		this(context, GenieEntity.fromString(cursor.getString(ENTITY_TYPE_COLUMN)), cursor);
	}
	
	/**
	 * Every display value is read eagerly into final fields, so the wrapper keeps its values after
	 * the cursor moves to another row.
	 */
	public CursorEntityWrapper(final Context context, final GenieEntity entity, final EasyCursor cursor) {
		mEntityType = entity;
		
		mId = cursor.getLong("id");

		mColor = cursor.optString("colour");
		mFullDescription = cursor.optString("fullDescription");
		mHasNote = EntityAdaptorUtils.hasNote(cursor);
		mImageUrl = EntityAdaptorUtils.getImageUrl(mEntityType, cursor);
		mIsFavourite = EntityAdaptorUtils.isFavoute(cursor);
		mIsFeatured = EntityAdaptorUtils.isFeatured(cursor);
		mMiddleLeft = calcMiddleLeftValue(entity, cursor);
		mMiddleRight = calcMiddleRightValue(entity, cursor);
		mLocation = calcLocation(entity, cursor);
		// safeText turns a null name into an empty string, so a cursor-built wrapper never reports
		// a null name.
		mName = safeText(EntityAdaptorUtils.getName(mEntityType, cursor));
		
		// Uses the same getConfig(context, false) lookup as the parcel constructor, so both paths
		// produce the same modifier for a given type.
		mListModifier = GenieActivityStaticMethods.getDataStore(context).getConfig(context, false).getFeatureConfig()
				.getListModifierForEntity(mEntityType);
	}

	@Override
	public GenieEntity getEntityType() {
		return mEntityType;
	}

	@Override
	public String getFullDescription() {
		return mFullDescription;
	}

	@Override
	public long getId() {
		return mId;
	}

	@Override
	public String getImageUrl() {
		return mImageUrl;
	}

	@Override
	public String getIndicatorColor() {
		return mColor;
	}

	@Override
	public GmListModifier getListModifier() {
		return mListModifier;
	}

	@Override
	public String getLocation() {
		return mLocation;
	}

	@Override
	public String getMiddleLeftRowValue() {
		return mMiddleLeft;
	}

	@Override
	public String getMiddleRightRowValue() {
		return mMiddleRight;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public boolean hasNote() {
		return mHasNote;
	}

	@Override
	public boolean isFavourite() {
		return mIsFavourite;
	}

	@Override
	public boolean isFeatured() {
		return mIsFeatured;
	}

	@Override
	public String toString() {
		return "GenericEntityWrapper [mEntityType=" + mEntityType
				+ ", mListModifier=" + mListModifier + ", mColor=" + mColor
				+ ", mFullDescription=" + mFullDescription + ", mImageUrl="
				+ mImageUrl + ", mMiddleLeft=" + mMiddleLeft
				+ ", mMiddleRight=" + mMiddleRight + ", mName=" + mName
				+ ", mLocation=" + mLocation + ", mHasNote=" + mHasNote
				+ ", mIsFavourite=" + mIsFavourite + ", mIsFeatured="
				+ mIsFeatured + ", mId=" + mId + "]";
	}

	/**
	 * Prefers the plural locations column and reads location only when the first optString call
	 * yields null.
	 */
	private static String calcLocation(final GenieEntity entity, final EasyCursor cursor) {
		String location = cursor.optString("locations");
		if(location == null) {
			location = cursor.optString("location");
		}
		return location;
	}

	/**
	 * Chooses the middle-left text by entity type; types listed without a read, such as SPEAKER or
	 * VISITOR, leave it null. Example: a SESSION row yields its runningTime_from value, which
	 * calcMiddleRightValue pairs with runningTime_to.
	 */
	private static String calcMiddleLeftValue(final GenieEntity entity, final EasyCursor cursor) {
		String middleLeft = null;
		switch(entity) {
    		case PRODUCT:
    		case POI:
    		case SPEAKER:
    		case SCHEDULE:
    		case VISITOR:
    			break;
    			
    		case EXHIBITOR:
    			middleLeft = cursor.optString("exhibitorType");
    			break;
    			
    		case SESSION:
    		case SUBSESSION:
    			middleLeft = cursor.optString("runningTime_from");
    			break;
    			
    		case DOWNLOADABLE:
    			middleLeft = cursor.optString("fileType");
    			break;
    	}
		return middleLeft;
	}

	/**
	 * Chooses the middle-right text. SPEAKER and VISITOR both show companyName, PRODUCT shows
	 * exhibitorName, and DOWNLOADABLE, POI and SCHEDULE leave it null.
	 */
	private static String calcMiddleRightValue(final GenieEntity entity, final EasyCursor cursor) {
		String middleRight = null;
		switch(entity) {
		case DOWNLOADABLE:
		case POI:
		case SCHEDULE:
			break;
		case PRODUCT:
			middleRight = cursor.optString("exhibitorName");
			break;

		case SPEAKER:
			middleRight = cursor.optString("companyName");
			break;
			
		case SESSION:
		case SUBSESSION:
			middleRight = cursor.optString("runningTime_to");
			break;
			
		case EXHIBITOR:
            //If The exhibitor has a location then the 'middleright' is the location
            if (cursor.getColumnIndex("locations") >= 0) {
                middleRight = cursor.optString("locations");
            } else {
                //Else it's multi-location
                middleRight = cursor.optString("multilocations");
            }
			break;
			
		case VISITOR:
			middleRight = cursor.optString("companyName");
			break;
		}
		return middleRight;
	}
	
	private static String safeText(final String text) {
		return text == null ? "" : text;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fields in a fixed order that the private Parcel constructor reads back in the same
	 * order. Adding, removing or reordering a field here needs the same change there.
	 * mListModifier is not written.
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(mColor);
		dest.writeString(mFullDescription);
		dest.writeString(mImageUrl);
		dest.writeString(mMiddleLeft);
		dest.writeString(mMiddleRight);
		dest.writeString(mName);
		dest.writeString(mLocation);
		dest.writeLong(mId);
		// The three flags travel as one array whose positions match the indices read back in the
		// parcel constructor.
		final boolean[] booleans = {
				mHasNote,
				mIsFavourite,
				mIsFeatured
		};
		dest.writeBooleanArray(booleans);
		// The entity type goes through Java serialization and is cast back on read.
		dest.writeSerializable(mEntityType);
	}
	
    public static final Parcelable.Creator<CursorEntityWrapper> CREATOR = new Parcelable.Creator<CursorEntityWrapper>() {
        public CursorEntityWrapper createFromParcel(final Parcel in) {
            return new CursorEntityWrapper(in);
        }

        public CursorEntityWrapper[] newArray(final int size) {
            return new CursorEntityWrapper[size];
        }
    };
	
    /**
     * Restores a parcelled snapshot; every read must follow writeToParcel's order exactly, or
     * fields receive each other's values.
     */
    private CursorEntityWrapper(final Parcel in) {
		mColor = in.readString();
		mFullDescription = in.readString();
		mImageUrl = in.readString();
		mMiddleLeft = in.readString();
		mMiddleRight = in.readString();
		mName = in.readString();
		mLocation = in.readString();
		mId = in.readLong();
		
		// readBooleanArray fills a preallocated array, so its length must equal the three flags
		// written.
		final boolean[] booleans = new boolean[3];
		in.readBooleanArray(booleans);
		mHasNote = booleans[0];
		mIsFavourite = booleans[1];
		mIsFeatured = booleans[2];
		
		mEntityType = (GenieEntity) in.readSerializable();
		
		// No Context travels in the parcel, so the application context is used to rebuild the list
		// modifier.
		final Context context = AlleRioApplication.getAppContext();
		mListModifier = GenieActivityStaticMethods.getDataStore(context).getConfig(context, false).getFeatureConfig()
				.getListModifierForEntity(mEntityType);
	}

    /**
     * Maps the entity type to its details activity and passes the id as the entity_id extra. Types
     * without a case, such as SCHEDULE, return null, so a caller must check before starting the
     * intent.
     */
    public Intent generateDetailsIntent(final Activity activity){
        Intent i = null;

        switch (getEntityType()){
            case EXHIBITOR:
                i = new Intent(activity, ExhibitorDetailsActivity.class);
                i.putExtra("entity_id", getId());
                break;

            case DOWNLOADABLE:
            	i = new Intent(activity, DownloadableDetailsActivity.class);
                i.putExtra("entity_id", getId());
                break;

            case SESSION:
                i = new Intent(activity, SessionDetailsActivity.class);
                i.putExtra("entity_id", getId());
                break;

            case SUBSESSION:
                i = new Intent(activity, SubSessionDetailsActivity.class);
                i.putExtra("entity_id", getId());
                break;

            case PRODUCT:
                i = new Intent(activity, ProductDetailsActivity.class);
                i.putExtra("entity_id", getId());
                break;

            case SPEAKER:
                i = new Intent(activity, SpeakerDetailsActivity.class);
                i.putExtra("entity_id", getId());
                break;

            case VISITOR:
                i = new Intent(activity, VisitorDetailsActivity.class);
                i.putExtra("entity_id", getId());
                break;

            case POI:
            	i = new Intent(activity, PoiDetailsActivity.class);
            	i.putExtra("entity_id", getId());
                break;
        }
        return i;
    }
	
	/**
	 * Both policy flags are constant for cursor rows: deletion is refused and limitDescription is
	 * true. ActivityStreamCommentWrapper instead allows deletion of the current user's own
	 * comments.
	 */
	@Override
	public boolean allowDelete() {
		return false;
	}

    @Override
	public boolean limitDescription() {
		return true;
	}
}
