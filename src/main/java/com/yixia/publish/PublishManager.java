package com.yixia.publish;

import android.content.Context;
import android.util.Pair;

import com.yixia.upload.entities.VSLocationEntity;

import java.util.List;

/**
 * Entry point for publishing. The shared instance is always a PublishManagerImpl.
 */
public abstract class PublishManager {
    private static volatile PublishManager instance;

    /**
     * Runs initialize on every call. PublishManagerImpl sets up only once, so after a successful
     * setup the context passed in later calls is ignored.
     */
    public static PublishManager getInstance(Context context) {
        return getDefaultInstance().initialize(context);
    }

    /**
     * Lazily creates the shared instance under a class lock, checking for null again inside the
     * lock so that only one instance is built.
     */
    public static PublishManager getDefaultInstance() {
        if (instance == null) {
            synchronized (PublishManager.class) {
                if (instance == null) {
                    instance = new PublishManagerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 释放对象
     */
    public void release() {
        // Drops only the shared reference, so the next getDefaultInstance call builds a fresh
        // instance.
        instance = null;
    }

    /**
     * Must return the manager itself so getInstance can return it directly, and must tolerate
     * repeated calls.
     */
    protected abstract PublishManager initialize(Context context);

    public abstract boolean isInitialized();

    /**
     * 初始化发布任务，进行参数设置
     */
    public abstract void login(String userId, String token);

    /**
     * 暂停全部上传任务
     */
    public abstract void stop();

    /**
     * 发布任务
     *
     * @param params   参数
     * @param callback 回调
     */
    public abstract void publish(PublishParams params, PublishCallback callback);

    /**
     * @param video     上传视频
     * @param cover     上传封面
     * @param source    视频来源
     * @param covers    多封面图
     * @param callback  上传回调
     */
    public abstract void publish(String video, String cover, int source, List<String> covers, PublishCallback callback);

    /**
     * @param video     上传视频
     * @param cover     上传封面
     * @param title     上传title
     * @param poi       PoiEntity
     * @param covers    多封面图
     * @param callback  上传回调
     */
    public abstract void publish(String video, String cover, String title, int status,
                                 int source, List<String> covers, VSLocationEntity poi, PublishCallback callback);

    /**
     * @param vidDraft  vid
     * @param video     视频路径
     * @param cover     封面
     * @param coverImgs 内容多封面图
     * @param callback  上传回调
     */
    public abstract void publish(String vidDraft, String video, String cover, int source,
                                 List<Pair<String, String>> coverImgs, PublishCallback callback);

    /**
     * @param shootId        草稿id
     * @param title          标题
     * @param cover          封面
     * @param video          视频路径
     * @param mediaId        草稿媒体id
     * @param location       位置
     * @param videoInfoLaunch 上传附带参数
     * @param status         公开状态
     * @param source         视频来源
     * @param callback       发布回调
     */
    public abstract void publish(String shootId, String title, String cover, String video, String mediaId, String videoInfoLaunch,
                                 int status, int source, List<Pair<String, String>> coverImgs, VSLocationEntity location,
                                 PublishCallback callback);
}
