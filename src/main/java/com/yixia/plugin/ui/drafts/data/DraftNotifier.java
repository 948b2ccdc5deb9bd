/*
 * Static helpers for locally saved drafts: deleting a row through the SQLite repository, flagging
 * a draft as DELETED through the content provider, and counting NEW drafts. One static
 * ContentObserver on the draft base URI is shared by all callers. Each registerObserver call
 * replaces it, so only the most recent listener is notified.
 */
package com.yixia.plugin.ui.drafts.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.tools.provider.ToolsContract;
import yixia.lib.core.util.Logger;

public class DraftNotifier {

    private static ContentObserver observer = null;

    /**
     * Returns without action for a null context or an empty id.
     */
    public static void removeDraft(Context context, DraftItem item) {
        final String id = item.id;
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }

        final String packageName = item.packageName;
        // Rows are keyed by id and package name, so an empty package name skips the delete. The
        // delete runs asynchronously with no callback.
        if (!TextUtils.isEmpty(packageName)) {
            SqliteDraftRepository.getInstance(context.getApplicationContext()).delete2(id, packageName, null);
        }
    }

    /**
     * Unlike removeDraft, this keeps the row and only sets its status to DELETED, matched by id.
     * Resolver failures, such as a missing provider, are logged and swallowed.
     */
    public static void markDeleted(Context context, String id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("status", "DELETED");
        try {
            context.getContentResolver().update(ToolsContract.DraftUris.withDraftPath(DraftAuthority.getBaseUri(context)),
                    values, "id=?", new String[] { id });
        } catch (Exception e) {
            Logger.e("Maybe Draft Plugins uninstalled. " + e.getMessage());
        }
    }

    public static void markItemDeleted(Context context, DraftItem item) {
        final String id = item.id;
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }

        markDeleted(context, id);
    }

    /**
     * The count query runs synchronously on the calling thread; a null context gives 0.
     */
    public static int getDraftsCount(Context context) {

        String status = "NEW";
        if (context == null) {
            return 0;
        }

        final int count = SqliteDraftRepository.getInstance(context).countByStatus(status);

        Logger.d("draft", "getDraftsCount:" + count);
        return count;
    }

    public interface DraftsChangedListener {
        void onDraftsChanged();
    }

    /**
     * 注册一个内容观察者，草稿数据变化时回调该方法
     */
    public static void registerObserver(@NonNull final Context context, Handler handler, final DraftsChangedListener listener) {
        // Unregistering first keeps at most one observer registered, since overwriting the static
        // field would lose the old reference.
        unregisterObserver(context);
        observer = new ContentObserver(handler) {

            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Ignores a change that arrives after unregisterObserver has cleared the field.
                if(observer == null){
                    return;
                }
                listener.onDraftsChanged();
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // The default implementation forwards to onChange(boolean), so notifications that
                // carry a URI also reach the listener.
                super.onChange(selfChange, uri);
            }
        };
        if (context != null && context.getContentResolver() != null) {
            // notifyForDescendants is true, so changes on any URI under the base URI are also
            // delivered.
            context.getContentResolver().registerContentObserver(DraftAuthority.getBaseUri(context), true, observer);
        }
    }

    public static void unregisterObserver(@NonNull Context context) {
        if (observer == null) {
            return;
        }

        // The field is cleared only after a successful unregister; a null context leaves the
        // observer in place.
        if (context != null && context.getContentResolver() != null){
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

}
