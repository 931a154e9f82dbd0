package com.allerio.android.utils.qrcode.containers;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

import com.ixnelio.android.net.container.gson.entities.VisitorGsonModel;

/**
 * A CompuSystems badge: "csicsi|badge id|first name|last name|company|...", fields split on '|'.
 * Opening it offers to add the badge holder as a contact, noting the badge id and the visitor
 * who collected it.
 */
public class QRCodeCompuSystems extends BaseQRCode {

    private final VisitorGsonModel mCollector;
    private final String mBadgeId;
    private final String mFirstName;
    private final String mLastName;
    private final String mCompany;

    /**
     * @param collector the logged-in visitor who scanned the badge, or null
     */
    public QRCodeCompuSystems(final VisitorGsonModel collector, final String content) {
        super(content);
        mCollector = collector;

        final String[] fields = content.trim().split("\\|");
        mBadgeId = field(fields, 1);
        mFirstName = field(fields, 2);
        mLastName = field(fields, 3);
        mCompany = field(fields, 4);
    }

    private static String field(final String[] fields, final int index) {
        return index < fields.length ? fields[index].trim() : "";
    }

    @Override
    public String getTitle() {
        return (mFirstName + " " + mLastName).trim();
    }

    @Override
    public String getDescription() {
        return mCompany;
    }

    @Override
    public void open(final Activity activity) {
        String notes = "Badge " + mBadgeId;
        if (mCollector != null) {
            notes += ", collected by " + mCollector.getFullName(true);
        }

        final Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, getTitle());
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, mCompany);
        intent.putExtra(ContactsContract.Intents.Insert.NOTES, notes);
        activity.startActivity(intent);
    }
}
