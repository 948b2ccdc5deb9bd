/*
 * Loads drafts from a path for a context and reports each selected, removed or updated Link
 * through DraftCallback.
 */
package draft.data;

import android.content.Context;

import tv.yixia.bobo.moments.pub.data.link.Link;

public interface DraftLoader {
    interface DraftCallback {
        void onItemSelected(Link link);

        void onItemRemoved(Link link);

        void onItemUpdated(Link link);
    }

    void loadDrafts(Context context, String path, DraftCallback callback);
}
