/*
 * Groups a recommendation presenter and a comment presenter that share the host activity and one
 * view; this works because NewsDetailsView extends both of their view interfaces. Callers reach
 * each sub-presenter through its getter. The presenter's own request callbacks are empty, so
 * network results delivered to it change nothing.
 */
package com.kg.v1.news;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mirovex.mvp.AbsManagePresenter;
import com.kg.v1.comment.present.CommentPresenter;
import com.kg.v1.player.recommend.MediaRecommendPresenter;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

public class NewsDetailsPresenter extends AbsManagePresenter<NewsDetailsView> {

    private final MediaRecommendPresenter recommendPresenter;
    private final CommentPresenter commentPresenter;

    public NewsDetailsPresenter(Activity hostActivity, NewsDetailsView displayView) {
        super(hostActivity, displayView);
        // Both sub-presenters are built here and kept final, so the getters always return the same
        // two instances.
        recommendPresenter = new MediaRecommendPresenter(hostActivity, displayView);
        commentPresenter = new CommentPresenter(hostActivity, displayView);
    }

    public MediaRecommendPresenter getRecommendPresenter() {
        return recommendPresenter;
    }

    public CommentPresenter getCommentPresenter() {
        return commentPresenter;
    }

    @Override
    public void onRequestSucceeded(@NonNull String url, @NonNull NetResponse<String> response, @Nullable Object extra) {

    }

    @Override
    public void onRequestFailed(@NonNull String url, @NonNull NetException netException, @Nullable Object extra) {
    }
}
