/*
 * Turns a media item into an ordered list of PhotoItem entries, or builds one directly from path
 * strings. from reads picture URLs from the photo wrapper for media type 4 or from the article
 * wrapper for type 10, and sets the group type to match. update rebuilds a group from a new item
 * and copies its state over only when that yields at least one picture. The other methods query
 * the type or change the follow flag on the held item.
 */
package media;

import android.text.TextUtils;

import com.mirovex.v3.model.BbPhotoPlayUrl;
import com.mirovex.v3.model.BbPhotoWrapper;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.lab.utils.CollectionUtil;

public class PhotoGroup {
    public List<PhotoItem> items;

    public BbMediaItem mediaItem;
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_PHOTO = 2;
    public static final int TYPE_ARTICLE = 3;
    private int type = TYPE_DEFAULT;
    public boolean photoMode = false;

    /**
     * mediaItem must be non-null. Any other media type, or a missing wrapper, gives an empty
     * default group; a wrapper with no pictures still sets the type. Each picture's origin cover
     * becomes the URL, and descriptions are kept only for type 4, with an empty or null
     * description stored as an empty string.
     */
    public static PhotoGroup from(BbMediaItem mediaItem) {
        PhotoGroup photoGroup = new PhotoGroup();
        photoGroup.items = new ArrayList<>();
        photoGroup.mediaItem = mediaItem;
        BbPhotoWrapper photoWrapper = null;
        if (mediaItem.getMediaType() == 4) {
            photoWrapper = photoGroup.mediaItem.getBbPhotoWrapper();
        } else if (mediaItem.getMediaType() == 10) {
            photoWrapper = photoGroup.mediaItem.getBbFriendArticleWrapper();
        }
        if (photoWrapper == null) return photoGroup;
        if (mediaItem.getMediaType() == 4) {
            photoGroup.photoMode = true;
            photoGroup.type = TYPE_PHOTO;
        } else if (mediaItem.getMediaType() == 10) {
            photoGroup.type = TYPE_ARTICLE;
        } else {
            photoGroup.type = TYPE_DEFAULT;
        }
        List<BbPhotoPlayUrl> photos = photoWrapper.getBbPhotoPlayUrl();
        if (CollectionUtil.empty(photos)) return photoGroup;
        int size = photos.size();
        BbPhotoPlayUrl url;
        PhotoItem item;
        for (int i = 0; i < size; i++) {
            item = new PhotoItem();
            url = photos.get(i);
            item.url = url.getBbMediaPictures().getOriginCover();
            if (mediaItem.getMediaType() == 4) {
                item.description = TextUtils.isEmpty(url.getDescription()) ? "" : url.getDescription();
            } else {
                item.description = "";
            }
            photoGroup.items.add(item);
        }
        return photoGroup;
    }

    /**
     * A null path list gives an empty group; type stays default, photoMode stays false and no
     * descriptions are set.
     */
    public static PhotoGroup fromPaths(ArrayList<String> paths, BbMediaItem item) {
        PhotoGroup photoGroup = new PhotoGroup();
        photoGroup.items = new ArrayList<>();
        photoGroup.mediaItem = item;
        if (paths == null) return photoGroup;
        int size = paths.size();
        PhotoItem photoItem;
        for (int i = 0; i < size; i++) {
            photoItem = new PhotoItem();
            photoItem.url = paths.get(i);
            photoGroup.items.add(photoItem);
        }
        return photoGroup;
    }

    /**
     * The whole new group is built first, so for a null item or one with no pictures the current
     * state is left untouched and false is returned.
     */
    public boolean update(BbMediaItem mediaItem) {
        if (mediaItem == null) return false;
        PhotoGroup newGroup = PhotoGroup.from(mediaItem);
        if (newGroup == null || CollectionUtil.empty(newGroup.items)) {
            return false;
        }
        this.mediaItem = newGroup.mediaItem;
        mediaItem.setStatisticFromSource(53);
        this.items = newGroup.items;
        this.photoMode = newGroup.photoMode;
        this.type = newGroup.type;
        return true;
    }

    public boolean isPhoto() {
        return photoMode || type == TYPE_PHOTO;
    }

    public boolean isArticle() {
        return type == TYPE_ARTICLE;
    }

    public boolean isDefault() {
        return type == TYPE_DEFAULT;
    }


    /**
     * True only when a media item is held but has no pictures, so a group without a media item
     * never counts as empty.
     */
    public boolean isEmptyItems() {
        return mediaItem != null && CollectionUtil.empty(items);
    }

    /**
     * The user id comparison treats two nulls as equal; the result is true only when the
     * relation's follow flag was written.
     */
    public boolean updateFollowState(String userId, boolean isFollow) {
        boolean result = false;
        if (mediaItem != null && mediaItem != null && mediaItem.getBbMediaUser() != null && mediaItem.getBbMediaRelation() != null && TextUtils.equals(userId, mediaItem.getBbMediaUser().getUserId())) {
            mediaItem.getBbMediaRelation().setFollow(isFollow);
            result = true;
        }
        return result;
    }
}
