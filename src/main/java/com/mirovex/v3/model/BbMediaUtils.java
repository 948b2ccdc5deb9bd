/*
 * Static helpers that pull display data out of a BbMediaItem, mostly through its friends video
 * wrapper and bound audio: a title, the first video play URL, a media-id check, a cover image and
 * an audio URL. Each one null-checks every step despite the @NonNull hints and returns a default
 * or null instead of throwing.
 */
package com.mirovex.v3.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.List;

public class BbMediaUtils {

    /**
     * Builds "title - nickname". An empty nickname becomes "波友", and an empty title returns
     * nickname + "的音乐". For example, title "Rain" and nickname "Ann" give "Rain - Ann"; both empty
     * give "波友的音乐".
     */
    public static String getDisplayTitle(@NonNull BbMediaItem item) {
        String musicName = (item != null && item.getBbFriendVideoWrapper() != null
                && item.getBbFriendVideoWrapper().getBindAudio() != null
                && item.getBbFriendVideoWrapper().getBindAudio().getBasic() != null) ?
                item.getBbFriendVideoWrapper().getBindAudio().getBasic().getTitle() : "";

        String userName = (item != null && item.getBbFriendVideoWrapper() != null
                && item.getBbFriendVideoWrapper().getBindAudio() != null
                && item.getBbFriendVideoWrapper().getBindAudio().getUser() != null) ?
                item.getBbFriendVideoWrapper().getBindAudio().getUser().getNickName() : "";

        if (TextUtils.isEmpty(userName)) {
            userName = "波友";
        }

        if (TextUtils.isEmpty(musicName)) {
            return userName + "的音乐";
        }

        return musicName + " - " + userName;
    }



    @Nullable
    public static BbVideoPlayUrl getPlayUrl(@NonNull BbMediaItem bbMediaItem) {
        if (bbMediaItem == null) {
            return null;
        }
        // Media type 11 takes the first entry of the friends video wrapper's list. Any other type
        // uses the item's own video play URL, which may also be null.
        if (bbMediaItem.getMediaType() == 11) {
            List<BbVideoPlayUrl> bbVideoPlayUrls = bbMediaItem.getBbFriendVideoWrapper() != null ?
                    bbMediaItem.getBbFriendVideoWrapper().getBbVideoPlayUrl() : null;
            return (bbVideoPlayUrls != null && !bbVideoPlayUrls.isEmpty())
                    ? bbVideoPlayUrls.get(0) : null;
        } else {
            return bbMediaItem.getBbVideoPlayUrl();
        }
    }

    /**
     * True only when every link down to the bound audio's basic info exists and its mediaId is
     * non-empty.
     */
    public static boolean hasMediaId(@NonNull BbMediaItem item) {
        return item != null
                && item.getBbFriendVideoWrapper() != null
                && item.getBbFriendVideoWrapper().getBindAudio() != null
                && item.getBbFriendVideoWrapper().getBindAudio().getBasic() != null
                && !TextUtils.isEmpty(item.getBbFriendVideoWrapper().getBindAudio().getBasic().getMediaId());
    }

    /**
     * Tries the small cover of the first bound-audio cover, then falls back to the bound user's
     * icon when that is empty. Returns null when there is no wrapper or bound audio.
     */
    public static String getCoverUrl(@NonNull BbMediaItem item) {
        String coverUrl = null;
        if (item == null) {
            return null;
        }
        if (item.getBbFriendVideoWrapper() != null && item.getBbFriendVideoWrapper().getBindAudio() != null) {
            if (item.getBbFriendVideoWrapper().getBindAudio().getCovers() != null) {
                List<BbMediaCoverType> bbMediaCoverTypeList =
                        item.getBbFriendVideoWrapper().getBindAudio().getCovers();
                coverUrl = (bbMediaCoverTypeList != null && !bbMediaCoverTypeList.isEmpty())
                        ? bbMediaCoverTypeList.get(0).getSmallCover() : null;
            }
            if (TextUtils.isEmpty(coverUrl) && item.getBbFriendVideoWrapper().getBindAudio().getUser() != null) {
                coverUrl = item.getBbFriendVideoWrapper().getBindAudio().getUser().getUserIcon();
            }
        }
        return coverUrl;
    }

    /**
     * Uses url, and falls back to url2 when url is null or empty; returns null when the item or
     * its audio play URL is missing.
     */
    public static String getAudioUrl(@NonNull BbMediaItem item) {
        BbAudioPlayUrl bbAudioPlayUrl = item != null ? item.getBbAudioPlayUrl() : null;
        String playUrl = bbAudioPlayUrl != null ? bbAudioPlayUrl.getUrl() : null;
        if (TextUtils.isEmpty(playUrl)) {
            playUrl = bbAudioPlayUrl != null ? bbAudioPlayUrl.getUrl2() : null;
        }
        return playUrl;
    }


}
