package com.kg.v1.news.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mirovex.v3.model.media.BbMediaItem;

import java.util.ArrayList;
import java.util.List;

import media.PhotoGroup;

import video.yixia.tv.lab.utils.IntentUtils;

/**
 * Full-screen photo viewer page: hosts a PhotoDetailView for a media item's photos, or for a
 * plain list of image urls.
 */
public class PhotoDetailActivity extends FragmentActivity {

    /**
     * Request code of the storage permission asked for before a photo is saved.
     */
    public static final int REQUEST_CODE = 100;

    private static final String PARAMS_MEDIA_ITEM = "params_mediaitem";
    private static final String PARAMS_URLS = "params_urls";
    private static final String PARAMS_POSITION = "params_position";
    private static final String PARAMS_JUMP_COMMENT = "params_jump_comment";

    private PhotoDetailView detailView;

    public static void startPhotoDetail(Context context, BbMediaItem mediaItem) {
        startPhotoDetail(context, mediaItem, 0, null, false);
    }

    /**
     * Opens the photos of mediaItem at position. With urls the given images are shown in place of
     * the item's own photos.
     */
    public static void startPhotoDetail(Context context, BbMediaItem mediaItem, int position,
                                        List<String> urls, boolean jumpComment) {
        if (context == null || mediaItem == null) {
            return;
        }
        Intent intent = new Intent(context, PhotoDetailActivity.class);
        intent.putExtra(PARAMS_MEDIA_ITEM, mediaItem);
        intent.putExtra(PARAMS_POSITION, position);
        intent.putExtra(PARAMS_JUMP_COMMENT, jumpComment);
        if (urls != null) {
            intent.putStringArrayListExtra(PARAMS_URLS, new ArrayList<>(urls));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtils.safeStartActivity(context, intent);
    }

    public static void startPhotoList(Context context, BbMediaItem mediaItem, List<String> urls, int position) {
        startPhotoDetail(context, mediaItem, position, urls, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        BbMediaItem mediaItem = (BbMediaItem) intent.getSerializableExtra(PARAMS_MEDIA_ITEM);
        if (mediaItem == null) {
            finish();
            return;
        }
        ArrayList<String> urls = intent.getStringArrayListExtra(PARAMS_URLS);
        PhotoGroup group = urls != null ? PhotoGroup.fromPaths(urls, mediaItem) : PhotoGroup.from(mediaItem);

        detailView = new PhotoDetailView(this);
        setContentView(detailView);
        detailView.setJumpComment(intent.getBooleanExtra(PARAMS_JUMP_COMMENT, false));
        detailView.registerEvents();
        detailView.bindData(group, intent.getIntExtra(PARAMS_POSITION, 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detailView != null) {
            detailView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detailView != null) {
            detailView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailView != null) {
            detailView.unregisterEvents();
        }
    }

    /**
     * Closes the page with the given enter and exit animations; 0 means none.
     */
    public void finishWithTransition(int enterAnim, int exitAnim) {
        finish();
        overridePendingTransition(enterAnim, exitAnim);
    }
}
