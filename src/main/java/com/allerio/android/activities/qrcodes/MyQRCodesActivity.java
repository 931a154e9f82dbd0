/*
 * Lists the stored custom QR codes from a raw query ordered by id descending, so the most recently
 * inserted shows first. The query runs again on each resume, so codes added in the meantime
 * appear. A tapped row's content column is parsed again through QRCodeFactory and opened. When the
 * factory returns null, a not-recognised toast shows instead.
 */
package com.allerio.android.activities.qrcodes;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieListActivity;
import com.allerio.android.adapters.entity.AdapterManager;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.allerio.android.utils.qrcode.containers.BaseQRCode;
import com.allerio.android.utils.qrcode.containers.QRCodeFactory;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.QrCodeCustom;

import uk.co.alt236.easycursor.sqlcursor.EasySqlCursor;

/**
 * The QR codes the visitor has scanned and kept, newest first; each opens again as it did when
 * scanned.
 */
public class MyQRCodesActivity extends GenieListActivity {

    private SimpleCursorAdapter mAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIUtils.getAppropriateLayout(UIUtils.Layout.ENTITY_LIST, this));
        showAdvert(getWidgetConfig().getMyQRCodes());

        mAdapter = AdapterManager.getAdapter(this, GenieEntity.QRCODE_CUSTOM, getConfig(), null, null);
        setListAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The id is also selected as _id, the column name cursor adapters need. For example, ids
        // 3, 7 and 5 list as 7, 5, 3.
        mAdapter.changeCursor(new EasySqlCursor(getDatabase().getReadableDatabase().rawQuery(
                "SELECT q.*, q.id AS _id FROM " + QrCodeCustom.TABLE_NAME + " q ORDER BY q.id DESC", null)));
    }

    @Override
    protected void onDestroy() {
        // A null cursor makes the adapter close the last cursor it held.
        mAdapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // The adapter's item at a position is the cursor moved to that row, so its content column
        // can be read directly.
        final Cursor row = (Cursor) l.getItemAtPosition(position);
        final BaseQRCode code = QRCodeFactory.getInstance(this, row.getString(row.getColumnIndex("content")), getConfig());
        if (code == null) {
            UserNotificationManager.showToast(this, R.string.targets_qrcode_not_recognised, UserNotificationManager.ToastType.FAILURE);
        } else {
            code.open(this);
        }
    }
}
