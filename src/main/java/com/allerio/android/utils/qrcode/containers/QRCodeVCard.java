/*
 * Parses a contact card once, in the constructor, into six fields that the getters and open read
 * back. The "MECARD:" prefix alone picks the parser, so any other text, vCard or not, goes through
 * the line-based vCard parser. Any field whose key never appears stays null. Both parsers keep the
 * first phone, email and URL they meet, but a later name, organisation or title replaces an
 * earlier one. Opening copies the fields into an insert-contact intent.
 */
package com.allerio.android.utils.qrcode.containers;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

import com.ixnelio.android.utils.string.StringUtils;

/**
 * A contact card, either a vCard ("BEGIN:VCARD" ... "END:VCARD", one property a line) or a
 * MECARD ("MECARD:N:Smith,Jo;TEL:123;;"). Opening it offers to add the contact.
 */
public class QRCodeVCard extends BaseQRCode {

    /**
     * Each field is null until its key is read; mName is still null after parsing when the card
     * has neither FN nor N.
     */
    private String mName;
    private String mOrganisation;
    private String mJobTitle;
    private String mPhone;
    private String mEmail;
    private String mWebsite;

    public QRCodeVCard(final String content) {
        super(content);

        // The prefix check is case-sensitive, so "mecard:" goes to the vCard parser.
        if (content.startsWith("MECARD:")) {
            parseMeCard(content.substring("MECARD:".length()));
        } else {
            parseVCard(content);
        }
    }

    private void parseVCard(final String content) {
        String structuredName = null;

        // Splits on LF or CRLF and reads each line on its own, so BEGIN, VERSION and END lines
        // pass through without matching any key.
        for (final String rawLine : content.split("\r?\n")) {
            final String line = rawLine.trim();
            final int colon = line.indexOf(':');
            // colon < 1 skips lines with no colon and lines that start with one, which would give
            // an empty key.
            if (colon < 1) {
                continue;
            }
            // "TEL;TYPE=WORK:123" - parameters after the first ';' are dropped.
            String key = line.substring(0, colon).toUpperCase();
            final int semicolon = key.indexOf(';');
            if (semicolon > 0) {
                key = key.substring(0, semicolon);
            }
            final String value = line.substring(colon + 1).trim();

            if ("FN".equals(key)) {
                mName = value;
            } else if ("N".equals(key)) {
                // N is held aside and used only when FN gave no name; "Smith;Jo;;;" splits to
                // ["Smith", "Jo"] (trailing empties dropped) and gives "Jo Smith".
                structuredName = joinNameParts(value.split(";"));
            } else if ("ORG".equals(key)) {
                // ORG components are joined by spaces: "ACME;Sales" gives "ACME Sales".
                mOrganisation = value.replace(';', ' ').trim();
            } else if ("TITLE".equals(key)) {
                mJobTitle = value;
            } else if ("TEL".equals(key) && mPhone == null) {
                mPhone = value;
            } else if ("EMAIL".equals(key) && mEmail == null) {
                mEmail = value;
            } else if ("URL".equals(key) && mWebsite == null) {
                mWebsite = value;
            }
        }

        // FN wins when it holds text; otherwise the name built from N, which may itself be null.
        if (!StringUtils.has(mName)) {
            mName = structuredName;
        }
    }

    private void parseMeCard(final String content) {
        // "N:Smith,Jo;TEL:123;;" splits into "N:Smith,Jo" and "TEL:123", since split drops the
        // trailing empty strings.
        for (final String field : content.split(";")) {
            final int colon = field.indexOf(':');
            if (colon < 1) {
                continue;
            }
            final String key = field.substring(0, colon).toUpperCase();
            final String value = field.substring(colon + 1).trim();

            if ("N".equals(key)) {
                // MECARD separates family and given name with a comma: "Smith,Jo" gives "Jo
                // Smith".
                mName = joinNameParts(value.split(","));
            } else if ("ORG".equals(key)) {
                mOrganisation = value;
            } else if ("TITLE".equals(key)) {
                mJobTitle = value;
            } else if ("TEL".equals(key) && mPhone == null) {
                mPhone = value;
            } else if ("EMAIL".equals(key) && mEmail == null) {
                mEmail = value;
            } else if ("URL".equals(key) && mWebsite == null) {
                mWebsite = value;
            }
        }
    }

    /**
     * Both formats give the family name first, then the given name: "Smith;Jo" gives "Jo Smith".
     */
    private static String joinNameParts(final String[] parts) {
        // Missing parts count as empty, so a lone "Smith" gives "Smith" and an empty value (""
        // splits to [""]) gives "".
        final String family = parts.length > 0 ? parts[0].trim() : "";
        final String given = parts.length > 1 ? parts[1].trim() : "";
        return (given + " " + family).trim();
    }

    @Override
    public String getTitle() {
        // Null when the card had no name.
        return mName;
    }

    @Override
    public String getDescription() {
        return mOrganisation;
    }

    @Override
    public void open(final Activity activity) {
        // Every field is put as an extra, null or not; the website is carried as the contact's
        // notes.
        final Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, mName);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, mOrganisation);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, mJobTitle);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mPhone);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mEmail);
        intent.putExtra(ContactsContract.Intents.Insert.NOTES, mWebsite);
        activity.startActivity(intent);
    }
}
