/*
 * Decides whether the draft prompt should appear, using a persisted preference flag and the
 * current draft count. Once the flag has been set, shouldShowDraftPrompt returns true on every
 * later call without counting drafts. Before that, it returns true only when at least one draft
 * exists, and it sets the flag at that moment.
 */
package draft;

import android.content.Context;
import android.support.annotation.NonNull;

import app.common3.PrefsStore;

import com.yixia.plugin.ui.drafts.data.DraftNotifier;

public class DraftPromptManager {
    private static final String DRAFT_SHOWN_KEY = "SP_KEY_HAS_DRAFT_BOX_SHOWN";

    private Context context;

    public DraftPromptManager(@NonNull Context context) {
        // Only the application context is stored, not the one passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * 判断是否需要展示草稿提示
     */
    public boolean shouldShowDraftPrompt() {
        boolean result = false;
        if (!PrefsStore.getInstance().getBoolean(DRAFT_SHOWN_KEY, false)) {//未展示过，检查草稿数量，有草稿则调用markDraftShown
            int count = DraftNotifier.getDraftsCount(context);
            if (count > 0) {
                markDraftShown();
                result = true;
            } else {//无草稿
                result = false;
            }
        } else {//已展示
            result = true;
        }
        return result;
    }

    /**
     * 设置草稿提示已展示
     */
    public void markDraftShown() {
        if (!PrefsStore.getInstance().getBoolean(DRAFT_SHOWN_KEY, false)) {
            PrefsStore.getInstance().putBooleanAsync(DRAFT_SHOWN_KEY, true);
        }
    }
}
