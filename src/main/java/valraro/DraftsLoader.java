/*
 * Runs as a task that asks the SQLite draft repository for all drafts and reports the outcome
 * through the task's callback. A loaded list is wrapped in a DraftsResult and passed to onSuccess.
 * An empty repository is reported as onError.
 */
package valraro;

import android.support.annotation.NonNull;

import com.yixia.plugin.ui.drafts.data.DraftItem;
import com.yixia.plugin.ui.drafts.data.DraftRepository;
import com.yixia.plugin.ui.drafts.data.SqliteDraftRepository;

import app.task.TaskBase;

import java.util.List;

public class DraftsLoader extends TaskBase<DraftsLoader.DraftsRequest, DraftsLoader.DraftsResult> {

    private final SqliteDraftRepository draftStore;

    public DraftsLoader(@NonNull SqliteDraftRepository draftStore) {
        this.draftStore = draftStore;
    }

    @Override
    protected void run(DraftsRequest params) {
        draftStore.loadAll(new DraftRepository.DraftListCallback() {
            @Override
            public void onLoaded(@NonNull List<DraftItem> drafts) {
                DraftsResult result = new DraftsResult(drafts);
                DraftsLoader.this.getCallback().onSuccess(result);
            }

            @Override
            public void onEmpty() {
                // An empty store produces the same callback as a failed load.
                DraftsLoader.this.getCallback().onError();
            }
        });
    }

    /**
     * Carries no data, since loading takes no parameters.
     */
    public static final class DraftsRequest implements TaskParams {
    }

    public static final class DraftsResult implements TaskResult {

        /**
         * Stores the list passed in by reference, without copying it.
         */
        private final List<DraftItem> drafts;

        public DraftsResult(@NonNull List<DraftItem> drafts) {
            this.drafts = drafts;
        }

        public List<DraftItem> getDrafts() {
            return drafts;
        }
    }
}
