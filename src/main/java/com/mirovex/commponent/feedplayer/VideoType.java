package com.mirovex.commponent.feedplayer;

/**
 * Where a played video comes from: the online feed, a local file or download, a friends post, or
 * an ad.
 */
public enum VideoType {
    OnlineVideo,
    LocalVideo,
    FriendVideo,
    ADVideo
}
