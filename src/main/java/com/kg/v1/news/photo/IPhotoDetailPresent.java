package com.kg.v1.news.photo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.mirovex.mvp.AbsBasePresenter;
import com.mirovex.v3.model.media.BbMediaItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;

import media.PhotoItem;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.io.IoUtil;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;

/**
 * Loads the details of a photo group's media item and saves single photos to the gallery for
 * PhotoDetailView.
 */
public class IPhotoDetailPresent extends AbsBasePresenter<IPhotoDetailView> {

    private static final String TAG_PHOTO_DETAIL = "photo_detail_info";

    public IPhotoDetailPresent(Context context, IPhotoDetailView view) {
        super(context, view);
    }

    /**
     * Requests the item's details; the first item of the reply goes to onDetailLoaded.
     */
    public void setMediaItem(BbMediaItem mediaItem) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("videoIds", mediaItem == null || TextUtils.isEmpty(mediaItem.getMediaId()) ? "" : mediaItem.getMediaId());
        NetGo.post(AppEndpoints.V3ApiPaths.V3_VIDEO_INFOS)
                .addObjectParams(params)
                .tag(TAG_PHOTO_DETAIL)
                .requestType(0)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        List<BbMediaItem> list = CardParser.parseMediaList(response == null ? null : response.getBody());
                        if (view == null) {
                            return;
                        }
                        if (list != null && !list.isEmpty()) {
                            view.onDetailLoaded(list.get(0));
                        } else {
                            view.onLoadFailed("empty");
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        if (view != null) {
                            view.onLoadFailed(e == null ? null : e.getMessage());
                        }
                    }
                });
    }

    public void cancelRequest() {
        NetGo.cancel(TAG_PHOTO_DETAIL, 0);
    }

    /**
     * Copies the photo's image into the public pictures folder and reports the result.
     */
    public void savePhoto(final PhotoItem item) {
        if (item == null || TextUtils.isEmpty(item.url)) {
            if (view != null) {
                view.onSaveResult(false);
            }
            return;
        }
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                FileInputStream in = null;
                FileOutputStream out = null;
                try {
                    File source = Glide.with(context).asFile().load(item.url).submit().get();
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    dir.mkdirs();
                    File target = new File(dir, "bb_" + System.currentTimeMillis() + ".jpg");
                    in = new FileInputStream(source);
                    out = new FileOutputStream(target);
                    IoUtil.copy(in, out);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
                    success = true;
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    IoUtil.closeQuietly(in);
                    IoUtil.closeQuietly(out);
                }
                final boolean result = success;
                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.onSaveResult(result);
                        }
                    }
                });
            }
        });
    }
}
