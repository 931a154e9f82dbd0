package com.allerio.android.utils.qrcode.containers;

import android.app.Activity;

import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.allerio.android.utils.intents.NavigationIntent;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Version 1 of the app's own deep link code, a JSON object naming one entity of one event:
 * {"type":"genie-deep-link","version":1,"namespace":42,"entity":"visitors","id":7}.
 * Opening it shows that entity's details screen.
 */
public class QRCodeDeepLinkV1 extends BaseQRCode {

    private static final String TYPE = "genie-deep-link";
    private static final int VERSION = 1;

    private static final String KEY_TYPE = "type";
    private static final String KEY_VERSION = "version";
    private static final String KEY_NAMESPACE = "namespace";
    private static final String KEY_ENTITY = "entity";
    private static final String KEY_ID = "id";

    private final long mNamespace;
    private final String mEntityName;
    private final long mEntityId;

    public QRCodeDeepLinkV1(final JSONObject json) {
        super(json.toString());
        mNamespace = json.optLong(KEY_NAMESPACE, -1);
        mEntityName = json.optString(KEY_ENTITY, null);
        mEntityId = json.optLong(KEY_ID, -1);
    }

    /**
     * Builds the payload this class reads, e.g. for the visitor's own code.
     */
    public static String getEntityDeeplinkAsJson(final long namespace, final String entityName, final long entityId) {
        final JSONObject json = new JSONObject();
        try {
            json.put(KEY_TYPE, TYPE);
            json.put(KEY_VERSION, VERSION);
            json.put(KEY_NAMESPACE, namespace);
            json.put(KEY_ENTITY, entityName);
            json.put(KEY_ID, entityId);
        } catch (final JSONException e) {
            // Only thrown for non-finite numbers, which none of these are.
        }
        return json.toString();
    }

    /**
     * @return the event (namespace) the code belongs to, -1 if not given.
     */
    public long getNamespace() {
        return mNamespace;
    }

    @Override
    public String getTitle() {
        return mEntityName + " " + mEntityId;
    }

    @Override
    public String getDescription() {
        return String.valueOf(mNamespace);
    }

    public String getEntityName() {
        return mEntityName;
    }

    public long getEntityId() {
        return mEntityId;
    }

    @Override
    public void open(final Activity activity) {
        final NavigationIntent intent = GenieIntentFactory.getEntityDetailsIntent(
                activity, GenieEntity.fromString(mEntityName), mEntityId, null);
        if (intent != null) {
            Navigation.navigateTo(activity, intent);
        }
    }
}
