/*
 * Category detail screen contract: it receives CategoryDetailData on success or an HttpResult on
 * failure, alongside the ErrorCallback members.
 */
package app.view;

import net.lorralin.HttpResult;
import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.CategoryDetailData;

public interface CategoryDetailView extends ErrorCallback {

    void showError(HttpResult httpResult);

    void showCategoryDetail(CategoryDetailData data);

}
