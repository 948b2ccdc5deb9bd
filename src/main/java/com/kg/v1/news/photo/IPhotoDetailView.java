/*
 * Callbacks through which a view receives a loaded media item, a load error message and the
 * outcome of saving a photo.
 */
package com.kg.v1.news.photo;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.mvp.MvpView;

public interface IPhotoDetailView extends MvpView {
    void onDetailLoaded(BbMediaItem detail);
    void onLoadFailed(String error);
    void onSaveResult(boolean success);
}
