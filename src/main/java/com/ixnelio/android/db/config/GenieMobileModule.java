package com.ixnelio.android.db.config;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.allerio.android.utils.intents.NavigationIntent;
import com.ixnelio.android.db.config.widgets.WidgetConfig;

/**
 * A widget ready to be shown in a dashboard, a tab bar or a navigation list: its label and icon
 * and the intent that opens it. Built by {@link WidgetConfig}; parcelable so that lists of modules
 * can travel in intent extras.
 */
public class GenieMobileModule implements Parcelable {

    public static final Parcelable.Creator<GenieMobileModule> CREATOR = new Parcelable.Creator<GenieMobileModule>() {
        @Override
        public GenieMobileModule createFromParcel(Parcel in) {
            return new GenieMobileModule(in);
        }

        @Override
        public GenieMobileModule[] newArray(int size) {
            return new GenieMobileModule[size];
        }
    };

    private final String mKey;
    private final NavigationIntent mNavigationIntent;
    private final String mLabel;
    private final String mIconName;
    private final String mIconSet;
    private final GenieWidget mWidget;

    /**
     * The context and namespace are those of the config building the module; the icon is looked
     * up later, in {@link #getIcon}.
     *
     * @param key the name identifying the module, also used for tab tags
     * @param label the text shown with the icon
     * @param iconName the icon named by the config
     * @param iconSet the icon set of the grid it is shown in, or null
     */
    public GenieMobileModule(Context context, long namespace, String key, NavigationIntent navigationIntent,
                             String label, String iconName, String iconSet, GenieWidget widget) {
        mKey = key;
        mNavigationIntent = navigationIntent;
        mLabel = label;
        mIconName = iconName;
        mIconSet = iconSet;
        mWidget = widget;
    }

    private GenieMobileModule(Parcel in) {
        mKey = in.readString();
        mLabel = in.readString();
        mIconName = in.readString();
        mIconSet = in.readString();
        mWidget = (GenieWidget) in.readSerializable();
        final Intent intent = in.readParcelable(Intent.class.getClassLoader());
        mNavigationIntent = new NavigationIntent(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @param namespace the namespace whose bundled icons come first, see
     *            {@link IconManager#getNamespaceToUseForIcons}
     */
    public WidgetIcon getIcon(Context context, long namespace, WidgetConfig.IconType type) {
        return IconManager.getIcon(context, namespace, mIconSet, mIconName, type);
    }

    public String getIconName() {
        return mIconName;
    }

    public String getKey() {
        return mKey;
    }

    public String getLabel() {
        return mLabel;
    }

    public NavigationIntent getNavigationIntent() {
        return mNavigationIntent;
    }

    public GenieWidget getWidget() {
        return mWidget;
    }

    /**
     * @return true if the module has an intent to open.
     */
    public boolean hasValidIntent() {
        return mNavigationIntent != null && mNavigationIntent.getIntent() != null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mLabel);
        dest.writeString(mIconName);
        dest.writeString(mIconSet);
        dest.writeSerializable(mWidget);
        dest.writeParcelable(mNavigationIntent == null ? null : mNavigationIntent.getIntent(), flags);
    }
}
