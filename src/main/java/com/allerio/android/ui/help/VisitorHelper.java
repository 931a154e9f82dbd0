/*
 * Binds visitor profile JSON to views and reads edited values back. Table rows carry a JSON field
 * name as a String tag on their second child, a TextView; populateTable fills those rows and hides
 * rows that are untagged, not permitted or lacking data, and updateJsonPayloadObject later copies
 * the visible rows' text back into a payload under the same tags. The stored NetworkingFeatures is
 * passed to each PersonContactUtils visibility check, and the stored activity supplies the context
 * for header text.
 */
package com.allerio.android.ui.help;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.NetworkingUtils;
import com.allerio.android.utils.help.PersonContactUtils;
import com.ixnelio.android.db.config.features.NetworkingFeatures;
import com.ixnelio.android.utils.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorHelper {
    private final Activity mActivity;
	private final NetworkingFeatures mNetworkingFeatures;
	
    public VisitorHelper(Activity activity, NetworkingFeatures networkingFeatures) {
        mActivity = activity;
        mNetworkingFeatures = networkingFeatures;
    }

    /**
     * Returns true when at least one row counted, and shows or hides the whole table to match.
     * Every child must be a TableRow whose second child is a TextView, or the casts throw; rows
     * are only hidden here, never made visible again, so a repopulated table keeps earlier hidden
     * rows gone.
     */
    public boolean populateTable(final TableLayout table, final String parentName, final JSONObject jsonObject, boolean hideRowIfValueIsNull, int customBorderColor) {
        int rowCount = 0;
        // Built once per table and applied to any row whose first child is an ImageView,
        // recolouring that row's icon.
        ColorFilter colorFilter = UIUtils.calculateOverridingColorFilter(customBorderColor);

        for (int id = 0; id < table.getChildCount(); id++) {
            final TableRow row = (TableRow) table.getChildAt(id);
            final View descriptionView = row.getChildAt(0);
            final TextView valueView = (TextView) row.getChildAt(1);

            if (valueView.getTag() != null && valueView.getTag() instanceof String) {
                final String fieldName = (String) valueView.getTag();
                if (PersonContactUtils.isFieldVisible(fieldName, jsonObject, mNetworkingFeatures)) {
                    // With parentName the values come from that nested object; a missing nested
                    // object hides the row.
                    final JSONObject currentObject = (parentName != null) ? jsonObject.optJSONObject(parentName) : jsonObject;
                    if (currentObject != null) {
                        String value;
                        // The country field is itself an object, and its displayed text is that
                        // object's name.
                        if ("country".equals(fieldName)) {
                            JSONObject countryObject = currentObject.optJSONObject(fieldName);
                            value = NetworkingUtils.optString(countryObject, "name");
                        } else {
                            value = NetworkingUtils.optString(currentObject, fieldName);
                        }
                        
                        if(descriptionView instanceof ImageView) {
                        	ImageView tempImage = ((ImageView)descriptionView);
                        	tempImage.setColorFilter(colorFilter);
                        }

                        // With hiding on, empty values hide the row and do not count; with it off
                        // every such row counts. Example: three permitted rows, one empty, give
                        // rowCount 2 with hiding on and 3 with it off.
                        if(hideRowIfValueIsNull) {
                            if (StringUtils.has(value)) {
                                rowCount++;
                                valueView.setText(value);
                            } else {
                                row.setVisibility(View.GONE);
                            }
                        }
                        else {
                            rowCount++;
                            valueView.setText(value);
                        }
                    } else {
                        row.setVisibility(View.GONE);
                    }
                } else {
                    row.setVisibility(View.GONE);
                }
            } else {
                row.setVisibility(View.GONE);
            }
        }

        boolean result = rowCount > 0;

        if(result) {
            table.setVisibility(View.VISIBLE);
        }
        else {
            table.setVisibility(View.GONE);
        }

        return result;
    }

    public void populateVisitorHeader(final View header, JSONObject visitorJson, boolean isOwnProfile) {
        // The header must contain visitor_name and visitor_group, plus visitor_company unless
        // isOwnProfile, in which case the company view is left untouched.
        final TextView visitorNameView = (TextView) header.findViewById(R.id.visitor_name);
        visitorNameView.setText(NetworkingUtils.getVisitorFullName(visitorJson));

        if (!isOwnProfile) {
            TextView companyView = (TextView) header.findViewById(R.id.visitor_company);
            PersonContactUtils.setTextWithVisibilityCheck(companyView, "companyName", visitorJson, visitorJson, mNetworkingFeatures);
        }

        TextView groupView = (TextView) header.findViewById(R.id.visitor_group);
        // Visibility is checked on visitorType, but the text shown is the visitorGroup object's
        // name; an empty or missing name hides the view too.
        boolean showGroupView = PersonContactUtils.isFieldVisible("visitorType", visitorJson, mNetworkingFeatures);
        if (showGroupView) {
            String visitorGroup = getVisitorGroup(visitorJson);
            if (StringUtils.has(visitorGroup)) {
                groupView.setText(visitorGroup);
            } else {
                groupView.setVisibility(View.GONE);
            }
        } else {
            groupView.setVisibility(View.GONE);
        }
    }

    public void toggleHeader(boolean hasData, View headerView, int textId, View dividerView) {
        // With data the header gets the upper-cased string; without, the header and any divider
        // are hidden, and a later call with data does not make them visible again.
        if (hasData) {
            UIUtils.setHeaderText(headerView, textId, mActivity);
        } else {
            UIUtils.setHeaderVisibility(headerView, View.GONE, mActivity);
            if (dividerView != null) {
                dividerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the values of the visible, tagged rows of the table into the payload,
     * nested under parentName when one is given.
     */
    public JSONObject updateJsonPayloadObject(final JSONObject payloadObject, final TableLayout tableLayout, final String parentName) {
        // Used only when parentName is given; it then replaces whatever the payload already held
        // under that key.
        JSONObject jsonObject = new JSONObject();

        for (int id = 0; id < tableLayout.getChildCount(); id++) {
            final TableRow row = (TableRow) tableLayout.getChildAt(id);
            // Hidden rows are skipped, so fields that populateTable hid are not written back.
            if (row.getVisibility() == View.VISIBLE) {
                final TextView valueView = (TextView) row.getChildAt(1);

                if (valueView.getTag() != null && valueView.getTag() instanceof String) {
                    final String fieldName = (String) valueView.getTag();

                    try {
                        // Text is trimmed and an empty field is still written as an empty string.
                        // Example: parentName "address" with rows tagged city and zip yields
                        // payload.address holding city and zip, while a null parentName puts them
                        // straight on the payload, which is returned after mutation.
                        String value = valueView.getText().toString().trim();
                        if (parentName != null) {
                            jsonObject.put(fieldName, value);
                        } else {
                            payloadObject.put(fieldName, value);
                        }
                    } catch (JSONException e) {
                        // A failed put is logged and the loop carries on with the next row.
                        Log.warn("^ updateJsonUpdateObject(): Error adding " + fieldName + " value");
                    }
                }
            }
        }

        if (parentName != null) {
            try {
                payloadObject.put(parentName, jsonObject);
            } catch (JSONException e) {
                Log.warn("^ updateJsonUpdateObject(): Error adding " + parentName + " to parent object");
            }
        }

        return payloadObject;
    }

    /** --- Static Methods ----------------------------------------------------------------- */

    private static String getVisitorGroup(JSONObject jsonObject) {
        // A missing visitorGroup object makes optJSONObject return null, and the resulting
        // NullPointerException is swallowed so null is returned; an object without a name gives an
        // empty string.
        String value = null;

        try {
            JSONObject object = jsonObject.optJSONObject("visitorGroup");
            value = object.optString("name");
        } catch (NullPointerException e) {
            // do nothing
        }

        return value;
    }
}
