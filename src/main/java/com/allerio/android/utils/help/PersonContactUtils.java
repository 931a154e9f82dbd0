/*
 * Turns a person's address and contact data into display text and fills a contact table with it.
 * The data can come from a database cursor, an entity object or a visitor JSON object, and each
 * source has its own `buildAddressString` and `populateContactDetails` overload. The three
 * `buildAddressString` overloads follow the same pattern: street lines end with a newline, and
 * town, county and postcode end with a comma and newline. Every `populateContactDetails` first
 * writes text into each row's `TextView` through `setText` or `setTextWithVisibilityCheck`. It
 * then calls `toggleRowVisibility`, which hides the empty rows and reports whether any row is
 * left, and hides the block when none is.
 */
package com.allerio.android.utils.help;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.Log;
import com.ixnelio.android.db.config.features.NetworkingFeatures;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.model.interfaces.EntityWithAddress;
import com.ixnelio.common.db.model.interfaces.EntityWithContact;

import org.json.JSONObject;

import uk.co.alt236.easycursor.EasyCursor;

public class PersonContactUtils {

    
    //Field keys
    public static final String FIELD_TO_SHOW_NAME                              = "name";
    public static final String FIELD_TO_SHOW_MUGSHOT                           = "mugShotUrl";
    public static final String FIELD_TO_SHOW_VISITOR_TYPE                      = "visitorType";
    public static final String FIELD_TO_SHOW_REASON_FOR_ATTENDING              = "reasonForAttending";
    public static final String FIELD_TO_SHOW_INTERESTS                         = "interests";
    public static final String FIELD_TO_SHOW_FULL_DESCRIPTION                  = "fullDescription";
    public static final String FIELD_TO_SHOW_ORGANISATION_JOB_TITLE            = "jobTitle";
    public static final String FIELD_TO_SHOW_ORGANISATION_COMPANY_NAME         = "companyName";
    public static final String FIELD_TO_SHOW_ORGANISATION_DEPARTMENT           = "department";
    /**
     * Used only as a field name for the visibility check that decides whether the JSON address row
     * is filled. It is never read as a JSON key, because the address comes from the separate
     * "address" object.
     */
    public static final String FIELD_TO_SHOW_ADDRESS                           = "address";
    /**
     * For the JSON path these contact keys do two jobs. Each is the key read from the visitor's
     * "contact" object and also the field name passed to the features visibility check, so
     * renaming one changes both lookups.
     */
    public static final String FIELD_TO_SHOW_CONTACT_LINKED_IN                 = "linkedIn";
    public static final String FIELD_TO_SHOW_CONTACT_TWITTER                   = "twitter";
    public static final String FIELD_TO_SHOW_CONTACT_YOUTUBE                   = "youtubeUrl";
    public static final String FIELD_TO_SHOW_CONTACT_FAX                       = "fax";
    public static final String FIELD_TO_SHOW_CONTACT_FACEBOOK                  = "facebook";
    public static final String FIELD_TO_SHOW_CONTACT_BLOG                      = "blogUrl";
    public static final String FIELD_TO_SHOW_CONTACT_TELEPHONE                 = "telephone";
    public static final String FIELD_TO_SHOW_CONTACT_TELEPHONE2                = "telephone2";
    public static final String FIELD_TO_SHOW_CONTACT_WWW                       = "www";
    public static final String FIELD_TO_SHOW_CONTACT_EMAIL                     = "email";
    
    /**
     * Ends street lines only; town, county and postcode use ",\n" instead, so the last of those
     * leaves a trailing comma for the cleanup step to remove.
     */
    private static final String NEW_LINE = "\n";
    
    
    /**
     * Reads the flattened "address_*" cursor columns and skips any column for which `optString`
     * returns null. The assembly and trailing-comma cleanup are the same as in the entity
     * overload.
     */
    public static String buildAddressString(final EasyCursor cursor){
        String addr = "";
        String temp;
        
        temp = cursor.optString("address_address1");
        if (temp != null) {
            addr += temp + NEW_LINE;
        }
        
        temp = cursor.optString("address_address2");
        if (temp != null) {
            addr += temp + NEW_LINE;
        }
        
        temp = cursor.optString("address_address3");
        if (temp != null) {
            addr += temp + NEW_LINE;
        }
        
        temp = cursor.optString("address_town");
        if (temp != null) {
            addr += temp + ",\n";
        }
        
        temp = cursor.optString("address_county");
        if (temp != null) {
            addr += temp + ",\n";
        }
        
        temp = cursor.optString("address_postCode");
        if (temp != null) {
            addr += temp + ",\n";
        }
        
        temp = cursor.optString("address_country");
        if (temp != null) {
            addr += temp;
        }
        
        // With address1 "1 High St" and town "Leeds" the text is "1 High St\nLeeds,\n". Trimming
        // gives "1 High St\nLeeds," and the comma is then dropped, giving "1 High St\nLeeds". The
        // comma is only removed when the trimmed text is longer than two characters. An empty
        // result stays "".
        if(addr.length() > 2){
            addr = addr.trim();
            if(addr.length() > 2 && addr.endsWith(",")){
                addr = addr.substring(0, addr.length() - 1);
            }
        }
        return addr.trim();
    }
    
    
    /**
     * Builds a formatted address string
     * 
     * @param person
     *            the object to build the address string from
     * @return a string for the object's address
     */
    public static String buildAddressString(final EntityWithAddress person) {
        String addr = "";
        String temp;
        
        temp = person.getAddress_address1();
        if (temp != null) {
            addr += temp + NEW_LINE;
        }
        
        temp = person.getAddress_address2();
        if (temp != null) {
            addr += temp + NEW_LINE;
        }
        
        temp = person.getAddress_address3();
        if (temp != null) {
            addr += temp + NEW_LINE;
        }
        
        temp = person.getAddress_town();
        if (temp != null) {
            addr += temp + ",\n";
        }
        
        temp = person.getAddress_county();
        if (temp != null) {
            addr += temp + ",\n";
        }
        
        temp = person.getAddress_postCode();
        if (temp != null) {
            addr += temp + ",\n";
        }
        
        temp = person.getAddress_country();
        if (temp != null) {
            addr += temp;
        }
        
        if(addr.length() > 2){
            addr = addr.trim();
            if(addr.length() > 2 && addr.endsWith(",")){
                addr = addr.substring(0, addr.length() - 1);
            }
        }
        return addr.trim();
    }
    
    
    /**
     * Builds a URL-encoded address string suitable for decoding (Not whole address)
     * 
     * @param person
     *            the object to build the address string from
     * @return a string for the object's address
     */
    public static String buildAddressStringForDecoding(final EntityWithAddress person) {
        String addr = "";
        String temp;
        
        temp = person.getAddress_address1();
        if (temp != null) {
            addr += StringUtils.urlEncode(temp.trim()) + ",";
        }
        
        temp = person.getAddress_town();
        if (temp != null) {
            addr += StringUtils.urlEncode(temp.trim()) + ",";
        }
        
        temp = person.getAddress_postCode();
        if (temp != null) {
            addr += StringUtils.urlEncode(temp.trim()) + ",";
        }
        
        temp = person.getAddress_country();
        if (temp != null) {
            addr += StringUtils.urlEncode(temp.trim()) + ",";
        }
        
        if(addr.length() > 2){
            addr = addr.trim();
            if(addr.length() > 2 && addr.endsWith(",")){
                addr = addr.substring(0, addr.length() - 1);
            }
        }
        return addr.trim();
    }
    
    
    /**
     * A null object returns "". The JSON keys are unprefixed, and a part is included only when
     * `StringUtils.has` accepts the `optString` value. Because `optString` returns "" for a
     * missing key, absent parts are dropped rather than showing up as null.
     */
    public static String buildAddressString(final JSONObject address){
        if (address == null) {
           return "";
        }
        
        String addr = "";
        String itemValue;
        
        itemValue = address.optString("address1");
        if (StringUtils.has(itemValue)) {
            addr += itemValue + NEW_LINE;
        }
        
        itemValue = address.optString("address2");
        if (StringUtils.has(itemValue)) {
            addr += itemValue + NEW_LINE;
        }
        
        itemValue = address.optString("address3");
        if (StringUtils.has(itemValue)) {
            addr += itemValue + NEW_LINE;
        }
        
        itemValue = address.optString("town");
        if (StringUtils.has(itemValue)) {
            addr += itemValue + ",\n";
        }
        
        itemValue = address.optString("county");
        if (StringUtils.has(itemValue)) {
            addr += itemValue + ",\n";
        }
        
        itemValue = address.optString("postCode");
        if (StringUtils.has(itemValue)) {
            addr += itemValue + ",\n";
        }
        
        // The country is a nested object whose "name" is used. The value is reset to null first so
        // that a missing country object adds nothing.
        final JSONObject country = address.optJSONObject("country");
        itemValue = null;
        if (country != null) {
            itemValue = country.optString("name");
        }
        
        if (StringUtils.has(itemValue)) {
            addr += itemValue;
        }
        
        if(addr.length() > 2){
            addr = addr.trim();
            if(addr.length() > 2 && addr.endsWith(",")){
                addr = addr.substring(0, addr.length() - 1);
            }
        }
        return addr.trim();
    }
    
    /**
     * Delegates to the features config's per-field check, so `config` must be non-null.
     */
    public static boolean isFieldVisible(final String field, final JSONObject visitor, final NetworkingFeatures config) {
        return config.isFieldVisible(field);
    }

    /**
     * The cursor version. Contact values come from "contact_*" columns and the address row uses
     * the cursor overload of `buildAddressString`. Returns true when at least one row still has
     * text. Otherwise it hides both the table and the header and returns false.
     */
    public static boolean populateContactDetails(final Activity activity, final View view, final EasyCursor visitor, boolean applyHoloToAllerioThemes, final Integer CRITERION_BURGUNDY) {
     
        if(applyHoloToAllerioThemes){
            UIUtils.setHeaderText(view.findViewById(R.id.contact_header),R.string.exhibitor_contact,activity);
        }else{
            UIUtils.setHeaderText(view.findViewById(R.id.contact_header),R.string.exhibitor_contact,activity);
        }
        
       
        // The view must contain a `TableLayout` with this id. Each row found in it must match the
        // layout that `toggleRowVisibility` expects, or a cast fails.
        TableLayout table   = (TableLayout) view.findViewById(R.id.contactDetailsBlock); 
        setText((TextView) table.findViewById(R.id.linkedin), visitor.optString("contact_linkedIn"));
        setText((TextView) table.findViewById(R.id.twitter), visitor.optString("contact_twitter"));
        setText((TextView) table.findViewById(R.id.youtube), visitor.optString("contact_youtubeUrl"));
        setText((TextView) table.findViewById(R.id.fax), visitor.optString("contact_fax"));
        setText((TextView) table.findViewById(R.id.facebook), visitor.optString("contact_facebook"));
        setText((TextView) table.findViewById(R.id.blog), visitor.optString("contact_blogUrl"));
        setText((TextView) table.findViewById(R.id.phone), visitor.optString("contact_telephone"));
        setText((TextView) table.findViewById(R.id.phone2), visitor.optString("contact_telephone2"));
        setText((TextView) table.findViewById(R.id.web), visitor.optString("contact_www"));
        setText((TextView) table.findViewById(R.id.email), visitor.optString("contact_email"));
        // Every row, the address row included, is written before the visibility pass, so that pass
        // sees the final text for each row.
        setText((TextView) table.findViewById(R.id.address), buildAddressString(visitor));
        
        final boolean toReturn;
        if(toggleRowVisibility(table, CRITERION_BURGUNDY)){
            toReturn = true;
        }else{
            table.setVisibility(View.GONE);
            view.findViewById(R.id.contact_header).setVisibility(View.GONE);
            toReturn = false;
        }
        
       return toReturn;
    }
    
    public static boolean hasContactDetails(final EntityWithContact visitor) {
        return StringUtils.has(visitor.getContact_linkedIn())
                || StringUtils.has(visitor.getContact_twitter())
                || StringUtils.has(visitor.getContact_youtubeUrl())
                || StringUtils.has(visitor.getContact_fax())
                || StringUtils.has(visitor.getContact_facebook())
                || StringUtils.has(visitor.getContact_blogUrl())
                || StringUtils.has(visitor.getContact_telephone())
                || StringUtils.has(visitor.getContact_telephone2())
                || StringUtils.has(visitor.getContact_www())
                || StringUtils.has(visitor.getContact_email());
    }
                
    public static boolean hasAddressDetails(final EntityWithAddress visitor) {
        return StringUtils.has(visitor.getAddress_address1())
                || StringUtils.has(visitor.getAddress_address2())
                || StringUtils.has(visitor.getAddress_address3())
                || StringUtils.has(visitor.getAddress_town())
                || StringUtils.has(visitor.getAddress_county())
                || StringUtils.has(visitor.getAddress_postCode())
                || StringUtils.has(visitor.getAddress_country());
    }
    

    /**
     * Same flow as the cursor version, reading through the `EntityWithContact` getters.
     */
    public static boolean populateContactDetails(final Activity activity, final View view, final EntityWithContact visitor, boolean applyHoloToAllerioThemes, final Integer CRITERION_BURGUNDY) {
     
        if(applyHoloToAllerioThemes){
            UIUtils.setHeaderText(view.findViewById(R.id.contact_header),R.string.exhibitor_contact,activity);
        }else{
            UIUtils.setHeaderText(view.findViewById(R.id.contact_header),R.string.exhibitor_contact,activity);
        }
        
       
        TableLayout table   = (TableLayout) view.findViewById(R.id.contactDetailsBlock); 
        setText((TextView) table.findViewById(R.id.linkedin), visitor.getContact_linkedIn());
        setText((TextView) table.findViewById(R.id.twitter), visitor.getContact_twitter());
        setText((TextView) table.findViewById(R.id.youtube), visitor.getContact_youtubeUrl());
        setText((TextView) table.findViewById(R.id.fax), visitor.getContact_fax());
        setText((TextView) table.findViewById(R.id.facebook), visitor.getContact_facebook());
        setText((TextView) table.findViewById(R.id.blog), visitor.getContact_blogUrl());
        setText((TextView) table.findViewById(R.id.phone), visitor.getContact_telephone());
        setText((TextView) table.findViewById(R.id.phone2), visitor.getContact_telephone2());
        setText((TextView) table.findViewById(R.id.web), visitor.getContact_www());
        setText((TextView) table.findViewById(R.id.email), visitor.getContact_email());

        // The address row is filled only for entities that also carry an address. For any other
        // entity it keeps whatever text the view already had, and `toggleRowVisibility` judges the
        // row on that text.
        if (visitor instanceof EntityWithAddress) {
            setText((TextView) table.findViewById(R.id.address), buildAddressString((EntityWithAddress) visitor) );
        }
 
        
        final boolean toReturn;
        if(toggleRowVisibility(table, CRITERION_BURGUNDY))
            toReturn = true;
        else{
            table.setVisibility(View.GONE);
            view.findViewById(R.id.contact_header).setVisibility(View.GONE);
            toReturn = false;
        }
        return toReturn;
    }



    /**
     * The JSON version. The passed view is cast directly to `TableLayout`, so the caller must pass
     * the table itself. No header is touched here. The view's visibility is set explicitly to
     * either `VISIBLE` or `GONE`. Each contact field goes through the per-field visibility check.
     */
    public static boolean populateContactDetails(final Activity activitiy, final View contactDetailsBlock,
            final JSONObject visitorJson, final NetworkingFeatures networkingFeatures, final Integer CRITERION_BURGUNDY) {
        
        final TableLayout table                = (TableLayout) contactDetailsBlock;   
        final JSONObject contact         = visitorJson.optJSONObject("contact");
        final JSONObject address         = visitorJson.optJSONObject("address");

        // A missing contact object leaves every contact `TextView` with its existing text instead
        // of clearing it. The warning is the only signal.
        if (contact != null) {

            setTextWithVisibilityCheck((TextView) table.findViewById(R.id.linkedin),    FIELD_TO_SHOW_CONTACT_LINKED_IN, visitorJson, contact, networkingFeatures );
            setTextWithVisibilityCheck((TextView) table.findViewById(R.id.twitter),     FIELD_TO_SHOW_CONTACT_TWITTER,   visitorJson, contact, networkingFeatures );
            setTextWithVisibilityCheck((TextView) table.findViewById(R.id.youtube),     FIELD_TO_SHOW_CONTACT_YOUTUBE,   visitorJson, contact, networkingFeatures );
            setTextWithVisibilityCheck((TextView) table.findViewById(R.id.fax),         FIELD_TO_SHOW_CONTACT_FAX,       visitorJson, contact, networkingFeatures );
            setTextWithVisibilityCheck((TextView) table.findViewById(R.id.facebook),    FIELD_TO_SHOW_CONTACT_FACEBOOK,  visitorJson, contact, networkingFeatures );
            setTextWithVisibilityCheck((TextView) table.findViewById(R.id.blog),        FIELD_TO_SHOW_CONTACT_BLOG,      visitorJson, contact, networkingFeatures );
            setTextWithVisibilityCheck((TextView) table.findViewById(R.id.phone),       FIELD_TO_SHOW_CONTACT_TELEPHONE, visitorJson, contact, networkingFeatures );
            setTextWithVisibilityCheck((TextView) table.findViewById(R.id.phone2),      FIELD_TO_SHOW_CONTACT_TELEPHONE2,visitorJson, contact, networkingFeatures );
            setTextWithVisibilityCheck((TextView) table.findViewById(R.id.web),         FIELD_TO_SHOW_CONTACT_WWW,       visitorJson, contact, networkingFeatures );
            setTextWithVisibilityCheck((TextView) table.findViewById(R.id.email),       FIELD_TO_SHOW_CONTACT_EMAIL,     visitorJson, contact, networkingFeatures );

        } else {
            Log.warn("^ populateContactDetails() Contact JSON is null.");
        }
        
        if (address != null) {
            // When the address field is not visible, the address row is left untouched rather than
            // blanked. Blanking happens only in `setTextWithVisibilityCheck`, which the contact
            // rows use.
            if (isFieldVisible(FIELD_TO_SHOW_ADDRESS, visitorJson, networkingFeatures)) {
                setText((TextView) table.findViewById(R.id.address), buildAddressString(address));
            }
        } else {
            Log.warn("^ populateContactDetails() Address JSON is null.");
        }

        final boolean toReturn;
        if(toggleRowVisibility(table,CRITERION_BURGUNDY)){
            contactDetailsBlock.setVisibility(View.VISIBLE);
            toReturn = true;
        }else{
            contactDetailsBlock.setVisibility(View.GONE);
            Log.warn("^ populateContactDetails() Hiding view as there are no visible contact details.");
            toReturn = false;
        }
        
        return toReturn;
    }
    
    
    /**
     * Every child of the table must be a `TableRow` whose second child is a `TextView`, otherwise
     * a `ClassCastException` is thrown. A row counts as shown when `StringUtils.has` accepts its
     * data view. If the title of a shown row is an `ImageView`, it is tinted with the given colour
     * using `MULTIPLY`, or its filter is cleared when the colour is null. Rows that don't count
     * are set to `GONE`. No row is ever set back to `VISIBLE` here, so a row hidden on an earlier
     * pass stays hidden. Returns whether at least one row counted.
     */
    private static boolean toggleRowVisibility(final TableLayout table, final Integer CRITERION_BURGUNDY){
        final boolean toReturn;
        int rowsShown = 0;

        for(int i=0;i < table.getChildCount(); i++){
            final TableRow row 		= (TableRow) table.getChildAt(i);  //Row in Table
            final View title       	= row.getChildAt(0);          //Predefined title view (icon or label)
            final TextView data     = (TextView) row.getChildAt(1);   //Dynamic Layout (TextView - hopefully)
            
            if(StringUtils.has(data)){
                rowsShown++;
                if(title instanceof ImageView){
                    if(CRITERION_BURGUNDY != null){
                        ((ImageView) title).setColorFilter(CRITERION_BURGUNDY, android.graphics.PorterDuff.Mode.MULTIPLY);
                    }else{
                        ((ImageView) title).setColorFilter(null);
                    }
                }
            }else{
                row.setVisibility(View.GONE);
            }
        }

        if(rowsShown > 0){
            toReturn = true;
        }else{
            toReturn = false;
        }

        return toReturn;
        
    }

    
    /**
     * Absent or empty text becomes "", so stale text from an earlier bind is always overwritten.
     * Present text is trimmed, so " 0123 " shows as "0123".
     */
    public static void setText(final TextView tv, final String text){
        if(StringUtils.has(text)){
            tv.setText(text.trim());
        }else{
            tv.setText("");
        }
    }
    
    
    /**
     * `fieldName` is both the key read from `item` and the name passed to the visibility check. A
     * hidden field, or a missing or empty value, writes "" so the row is later hidden.
     */
    public static void setTextWithVisibilityCheck(final TextView tv, final String fieldName, final JSONObject visitor, final JSONObject item, final NetworkingFeatures  privacySettings){
        final String string = item.optString(fieldName);
        final boolean visible = isFieldVisible(fieldName, visitor, privacySettings);
        final String toRet;
        if(visible){
            if(StringUtils.has(string)){
                toRet = string.trim();
            }else{
                toRet = "";
            }
        }else{
            toRet = "";
        }
        tv.setText(toRet);
    }

}
