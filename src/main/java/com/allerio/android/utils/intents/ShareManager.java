package com.allerio.android.utils.intents;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.allerio.android.R;
import com.allerio.android.ui.IconFriendlyPopupMenu;
import com.allerio.android.ui.help.PopupMenuActionHelper;
import com.allerio.android.utils.managers.UserNotificationManager;

import java.util.List;

/**
 * Shares content through the apps that can send it, listed in a popup under the share button.
 * Picking one records the share with analytics, then starts that app.
 */
public class ShareManager {

    /**
     * The kinds of content that can be shared, by mime type.
     */
    public enum SHARE_TYPE {
        TEXT_PLAIN("text/plain");

        private final String mMimeType;

        SHARE_TYPE(final String mimeType) {
            mMimeType = mimeType;
        }

        public String getMimeType() {
            return mMimeType;
        }
    }

    private final Activity mActivity;
    private final SHARE_TYPE mShareType;

    public ShareManager(final Activity activity, final SHARE_TYPE shareType) {
        mActivity = activity;
        mShareType = shareType;
    }

    /**
     * @param anchor the view the popup of apps hangs from.
     * @param entityName the entity shared, for analytics.
     * @param entityId its id, for analytics.
     */
    public void share(final View anchor, final String subject, final String text, final String entityName,
                      final long entityId) {
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(mShareType.getMimeType());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.putExtra("genie_entity", entityName);
        sendIntent.putExtra("genie_id", entityId);

        final PackageManager pm = mActivity.getPackageManager();
        final List<ResolveInfo> targets = pm.queryIntentActivities(sendIntent, 0);

        if (targets.isEmpty()) {
            UserNotificationManager.showToast(mActivity, R.string.ui_msg_cannot_open,
                    UserNotificationManager.ToastType.FAILURE);
        } else {
            final IconFriendlyPopupMenu menu = new IconFriendlyPopupMenu(mActivity, anchor, true);
            for (int i = 0; i < targets.size(); i++) {
                final ResolveInfo target = targets.get(i);
                final Intent targetIntent = new Intent(sendIntent);
                targetIntent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
                PopupMenuActionHelper.addShareAction(mActivity, menu, i, target.loadLabel(pm), target.loadIcon(pm),
                        targetIntent);
            }
            menu.show();
        }
    }
}
