/*
 * Loads one category's detail from the server and hands it to the view. makeRequestId sends a
 * tagged request. The base presenter delivers the response to onSuccess or onFailure, which match
 * on that tag, parse the JSON payload and cache it for getCategoryDetail.
 */
package app.game3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiUrls;
import app.util.GsonUtils2;
import app.util.ToastUtils;
import app.view.CategoryDetailView;

import net.lorralin.HttpResult;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.CategoryDetailData;
import tv.yixia.component.third.net.model.NetException;

public class CategoryDetailPresenter extends BasePresenter<CategoryDetailView> {

    private static final String TAG_CATEGORY_DETAIL = "Task_CATEGORY_DETAIL";

    /**
     * Last parsed detail. It is null until a successful response arrives, and also when parsing
     * yields null.
     */
    private CategoryDetailData categoryDetail;

    public CategoryDetailPresenter(Context ct, CategoryDetailView model) {
        super(ct, model);
    }

    @Override
    public void onSuccess(@NonNull String tag, @NonNull HttpResult result) {
        if (result.isSuccess()) {
            if (TextUtils.equals(tag, TAG_CATEGORY_DETAIL)) {
                // The cache is overwritten on each success, even when the parse gives null.
                categoryDetail = GsonUtils2.fromJson3(result.getData(), CategoryDetailData.class);
                model.showCategoryDetail(categoryDetail);
            }
        } else {
            if (TextUtils.equals(tag, TAG_CATEGORY_DETAIL)) {
                model.showError(result);
            }
            // Failure codes are reported for every tag, not only this presenter's own request.
            reportRequestFailure(tag, result.getCode());
        }
    }

    @Override
    public void onFailure(@NonNull String tag, @NonNull NetException e) {
        super.onFailure(tag, e);

        if (TextUtils.equals(tag, TAG_CATEGORY_DETAIL)) {
            // The cast selects the HttpResult overload of showError, and null signals that there
            // is no server response.
            model.showError((HttpResult) null);
        } else {
            // Network failures on other tags only show a generic toast and leave the view's error
            // state alone.
            ToastUtils.showResText(context, R.string.string_prompt_request_net_fail);
        }

    }

    public void makeRequestId(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        sendRequest(ApiUrls.getIndexCategoryUrl(), params, TAG_CATEGORY_DETAIL);
    }

    public CategoryDetailData getCategoryDetail() {
        return categoryDetail;
    }
}
