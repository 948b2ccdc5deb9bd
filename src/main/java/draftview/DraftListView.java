/*
 * Lets the presenter report load failures, pass the filtered drafts with the selected ids, and
 * obtain a Context.
 */
package draftview;

import android.content.Context;

import com.yixia.plugin.ui.drafts.data.DraftItem;

import java.util.List;
import java.util.Set;

public interface DraftListView {

    void onLoadError();

    void showDrafts(List<DraftItem> drafts, Set<String> selectedIds);

    Context getContext();
}
