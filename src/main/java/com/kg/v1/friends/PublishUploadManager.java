/*
 * Keeps one upload listener and registers it with the upload service component, except in the Tt
 * flavor. Of the listener callbacks, only task start acts. It packs the upload entity and a
 * flavor-dependent showTab value into a bundle and hands them to the feed player manager with the
 * application context.
 */
package com.kg.v1.friends;

import android.os.Bundle;

import app.component.core.ComponentManager;
import app.component.upload.UploadService;
import app.context.AppContextHolder;
import app.flavor.FlavorManager;

import com.yixia.upload.UploadListener;
import com.yixia.upload.entities.VSUploadEntity;

import java.util.List;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;

public class PublishUploadManager {
    private PublishUploadManager() {
    }

    private static class SingletonHolder {
        static PublishUploadManager INSTANCE = new PublishUploadManager();
    }

    public static PublishUploadManager getInstance() {
        // The holder already creates the instance when the class is first loaded. The locked null
        // check only builds a new one if that field is found null.
        if (SingletonHolder.INSTANCE == null) {
            synchronized (PublishUploadManager.class) {
                if (SingletonHolder.INSTANCE == null) {
                    SingletonHolder.INSTANCE = new PublishUploadManager();
                }
            }
        }
        return SingletonHolder.INSTANCE;
    }

    public void registerUploadListener() {
        if (!FlavorManager.getInstance().isTt()) {
            // getUploadListener returns one lazily created object, so the remove and add calls
            // name the same listener, and registering again first asks the service to drop the
            // earlier registration. If the provider is not registered, nothing happens.
            UploadService service = ((UploadService) ComponentManager.getInstance().getProvider("component.bobo.upload"));
            if (service != null) {
                service.removeUploadListener(getInstance().getUploadListener());
                service.addUploadListener(getInstance().getUploadListener());
            }
        }
    }


    public UploadListener getUploadListener() {
        // Created lazily without locking; every later call returns the same object.
        if (callback == null)
            callback = new UploadCallback();
        return callback;
    }

    private UploadCallback callback;

    private class UploadCallback implements UploadListener {

        @Override
        public void onTasksAdded(List<VSUploadEntity> list) {

        }

        @Override
        public void onTaskAdded(VSUploadEntity vsUploadEntity) {

        }

        @Override
        public void onTaskStart(VSUploadEntity vsUploadEntity) {
            // The flavor checks run in order, so the Tt check wins over the Bobo Lite check when
            // both hold.
            Bundle bundle = new Bundle();
            bundle.putParcelable("VSUploadEntity", vsUploadEntity);
            if (FlavorManager.getInstance().isTt())
                bundle.putInt("showTab", 8);
            else if (FlavorManager.getInstance().isBoboLite())
                bundle.putInt("showTab", 0);
            else
                bundle.putInt("showTab", 7);
            FeedPlayerManager.getInstance().onResumeWithBundle(AppContextHolder.getAppContext(), bundle);
        }

        @Override
        public void onTaskProgress(VSUploadEntity vsUploadEntity, float v) {

        }

        @Override
        public void onTaskSuccess(VSUploadEntity vsUploadEntity) {

        }

        @Override
        public void onTaskError(VSUploadEntity vsUploadEntity, CodeException e) {

        }

        @Override
        public void onTaskRetry(VSUploadEntity vsUploadEntity) {

        }

        @Override
        public void onTaskCanceled(VSUploadEntity vsUploadEntity) {

        }

        @Override
        public void onTaskFileMissed(VSUploadEntity vsUploadEntity, CodeException e) {

        }

        @Override
        public void onNetworkChanged(Device.NetType netType) {

        }

    }
}
