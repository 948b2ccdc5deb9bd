/*
 * Holds the drafts shown by a DraftListView and a set of selected draft ids, and turns list
 * positions into deletions, selection changes and plugin launches. loadDrafts runs a DraftsLoader
 * through TaskRunner. On success it creates the selection set if needed, refills the list with
 * only the drafts whose status is "NEW", and passes both to the view. The selection set stays null
 * until the first successful load, so the selection and delete methods must not be called before
 * then. openDraft chooses between the two launch methods by the installed core plugin version.
 */
package draftlist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.kg.v1.skin.SkinChangeHelper;
import com.qihoo360.replugin.RePlugin;
import com.yixia.plugin.tools.utils.ActivityTransitionUtils;
import com.yixia.plugin.tools.utils.SkinUtils;
import com.yixia.plugin.tools.utils.UserInfoUtils;
import com.yixia.plugin.ui.drafts.data.DraftItem;
import com.yixia.plugin.ui.drafts.data.DraftNotifier;
import com.yixia.plugin.ui.drafts.data.SqliteDraftRepository;

import loader.PluginLoader;
import app.resolution.api.ResolutionLimits;
import valraro.DraftsLoader;
import draftview.DraftListView;
import app.task.TaskBase;
import app.task.TaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.context.AppContextHolder;
import yixia.lib.core.util.Logger;

public class DraftListPresenterImpl implements DraftListPresenter {

    /**
     * Positions passed to the other methods index into this list, which deletions shrink in place.
     */
    private List<DraftItem> drafts = new ArrayList<>();
    private DraftListView view;

    /**
     * Created on the first successful load and never cleared by later loads, so selections are
     * kept by id across refreshes.
     */
    private Set<String> selectedIds = null;

    private DraftsLoader loader;

    public DraftListPresenterImpl(DraftListView view) {
        this.view = view;
        loader = new DraftsLoader(SqliteDraftRepository.getInstance(AppContextHolder.getContext()));
    }


    @Override
    public void deleteDraft(int position) {
        if (drafts != null && drafts.size() > position) {
            DraftItem draft = drafts.remove(position);
            selectedIds.remove(draft.id);
            DraftNotifier.markItemDeleted(view.getContext(), draft);
        }
    }

    @Override
    public void loadDrafts() {
        final DraftsLoader.DraftsRequest request = new DraftsLoader.DraftsRequest();
        TaskRunner.getInstance().execute(loader, request, new TaskBase.ResultCallback<DraftsLoader.DraftsResult>() {
            @Override
            public void onSuccess(DraftsLoader.DraftsResult result) {
                if (selectedIds == null) {
                    selectedIds = new HashSet<>();
                }

                final List<DraftItem> list = result.getDrafts();
                // The list is refilled in place, so the view receives the same list object on
                // every load.
                drafts.clear();
                for (DraftItem d : list) {
                    // Drafts with any other status are dropped; for example, if three drafts load
                    // and one is "NEW", only that one is listed.
                    if (TextUtils.equals(d.status, "NEW")) {
                        drafts.add(d);
                    }
                }

                view.showDrafts(drafts, selectedIds);
            }

            @Override
            public void onError() {
                // Also reached when the repository has no drafts, because DraftsLoader reports an
                // empty result as onError.
                view.onLoadError();
            }
        });
    }

    @Override
    public DraftItem getDraft(int position) {
        DraftItem draft;
        // An out-of-range position is logged and gives null instead of throwing, and the open
        // methods treat null as failure.
        try {
            draft = drafts.get(position);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            draft = null;
        }
        return draft;
    }

    @Override
    public int getCount() {
        return (drafts == null || drafts.isEmpty()) ? 0 : drafts.size();
    }

    @Override
    public boolean openPublish(int position) {
        DraftItem draft = getDraft(position);
        if (draft != null) {
            // Launching needs the host activity, so it happens only when the view is a Fragment,
            // but true is still returned otherwise.
            if (view != null && view instanceof Fragment) {
                final FragmentActivity activity = ((Fragment) view).getActivity();
                Map<String, Object> params = new HashMap<>();
                // The draft id goes under this publish key here, whereas openDraftById sends it as
                // "draft_id".
                params.put("com.yixia.publish.extra.params.json", draft.id);
                params.put("isPlayerFilled", false);
                params.put("allowBack", false);
                params.put("night_model", SkinChangeHelper.getInstance().isDefaultMode() ? "default" : "night");
                params.put("user_id", UserInfoUtils.getUserId());
                params.put("user_token", UserInfoUtils.getUserName());
                params.put("from_draft", "yes");
                params.put("source", String.valueOf(62));
                params.put("record_width", ResolutionLimits.widthLimit);
                params.put("record_height", ResolutionLimits.heightLimit);
                // For a missing or finishing activity, both the launch and the transition change
                // are skipped.
                if (activity != null && !activity.isFinishing()) {
                    PluginLoader.getInstance().startPluginWithParams(activity, 3, params);
                    ActivityTransitionUtils.disableActivityTransition(view.getContext());
                }
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean openDraftById(int position) {
        DraftItem draft = getDraft(position);
        if (draft != null) {
            if (view != null && view instanceof Fragment) {
                final FragmentActivity activity = ((Fragment) view).getActivity();
                Map<String, Object> params = new HashMap<>();
                params.put("draft_id", draft.id);
                params.put("night_model", SkinUtils.isDefaultSkin() ? "default" : "night");
                params.put("user_id", UserInfoUtils.getUserId());
                params.put("user_token", UserInfoUtils.getUserName());
                params.put("from_draft", "yes");
                params.put("source", String.valueOf(62));
                params.put("record_width", ResolutionLimits.widthLimit);
                params.put("record_height", ResolutionLimits.heightLimit);
                if (activity != null && !activity.isFinishing()) {
                    // The plugin target here comes from the draft's clazzName rather than a fixed
                    // number.
                    PluginLoader.getInstance().startPluginWithParams(activity, draft.clazzName, params);
                    ActivityTransitionUtils.disableActivityTransition(view.getContext());
                }
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean openDraft(int position) {
        DraftItem draft = getDraft(position);
        if (draft != null) {
            int v = RePlugin.getPluginVersion("yixia.video.core");
            // A negative version leads to no launch at all.
            if (v >= 0) {
                // Core plugin versions up to 12130 open non-publish drafts by draft id
                if (v <= 12130) {
                    // For example, version 12000 with a clazzName containing "VSPublishActivity"
                    // still goes to openPublish, any other class name at that version opens by id,
                    // and version 12131 always uses openPublish.
                    if (draft.clazzName.contains("VSPublishActivity")) {
                        openPublish(position);
                    } else {
                        openDraftById(position);
                    }
                } else {
                    openPublish(position);
                }
            }
        }
        // Returns false whichever branch ran, and the results of openPublish and openDraftById are
        // discarded.
        return false;
    }

    @Override
    public void selectAll(boolean selectAll) {
        // Only the ids of drafts now listed are added or removed, and any other ids already in the
        // set stay.
        if (drafts != null && !drafts.isEmpty()) {
            for (DraftItem d : drafts) {
                if (selectAll) {
                    selectedIds.add(d.id);
                } else {
                    selectedIds.remove(d.id);
                }
            }
        }
    }

    @Override
    public void setSelected(int position, boolean selected) {
        if (drafts != null && !drafts.isEmpty()) {
            // Unlike getDraft, this requires a valid position: an out-of-range one throws.
            String draftId = drafts.get(position).id;
            if (selected) {
                selectedIds.add(draftId);
            } else {
                selectedIds.remove(draftId);
            }
        }
    }

    @Override
    public int getSelectedCount() {
        // The count is the set's size, which can include ids kept from an earlier load that are no
        // longer listed.
        return selectedIds == null ? 0 : selectedIds.size();
    }

    @Override
    public void deleteSelected() {
        if (drafts != null) {
            // Loops over a copy and collects matches first, so the live list is only changed
            // afterwards by a single removeAll.
            List<DraftItem> loop = new ArrayList<>();
            loop.addAll(drafts);
            List<DraftItem> deleting = new ArrayList<>();
            for (DraftItem draft : loop) {
                if (selectedIds.contains(draft.id)) {
                    DraftNotifier.markItemDeleted(view.getContext(), draft);
                    deleting.add(draft);
                    // Removing each id here keeps getSelectedCount in step with the deletion.
                    selectedIds.remove(draft.id);
                }
            }

            drafts.removeAll(deleting);
        }
    }
}
