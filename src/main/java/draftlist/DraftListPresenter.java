/*
 * Declares what a draft list screen asks of its presenter: loading drafts, access and selection by
 * list position, deleting drafts, and opening a draft in a plugin.
 */
package draftlist;

import com.yixia.plugin.ui.drafts.data.DraftItem;

public interface DraftListPresenter {

    void loadDrafts();

    void deleteDraft(int position);

    void setSelected(int position, boolean selected);

    void selectAll(boolean selectAll);

    int getCount();

    DraftItem getDraft(int position);

    int getSelectedCount();

    boolean openPublish(int position);

    void deleteSelected();

    boolean openDraftById(int position);

    boolean openDraft(int position);

}
