package com.yixia.plugin.ui.drafts.data;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * 保存在本地的草稿信息
 */

public interface DraftRepository {

    /**
     * Reports only whether save or delete2 changed a row; no error detail is passed.
     */
    interface DraftResultCallback {

        void onSuccess();

        void onFailure();
    }

    interface DraftListCallback {

        /**
         * Called instead of onLoaded when there are no drafts, so onLoaded never receives an empty
         * list.
         */
        void onEmpty();

        /**
         * @param drafts 草稿列表
         */
        void onLoaded(@NonNull List<DraftItem> drafts);
    }

    /**
     * 按照状态查询草稿数量
     *
     * @param status 草稿的状态
     */
    int countByStatus(String status);

    /**
     * 异步加载所有草稿
     *
     * @param callback 加载之后的回调
     */
    void loadAll(DraftListCallback callback);

    /**
     * 保存或更新一个草稿，具体取决于表中有没有记录
     *
     * @param item     草稿
     * @param callback 处理之后的回调
     */
    void save(DraftItem item, DraftResultCallback callback);

    /**
     * 删除指定id和包名的草稿
     *
     * @param id          草稿的ID
     * @param packageName 草稿的包名
     * @param callback    删除之后的回调
     */
    void delete2(String id, String packageName, DraftResultCallback callback);
}
