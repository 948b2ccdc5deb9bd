/*
 * Packs share details into Bundles under the string keys declared here, built from loose
 * arguments, a ShareData, or an InviteShareData plus an invite URL. Each builder returns null when
 * its essential input is missing, and only buildShareBundle writes the share way.
 */
package app.game2;

import android.os.Bundle;
import android.text.TextUtils;

import tv.yixia.bbgame.model.InviteShareData;
import tv.yixia.bbgame.model.ShareData;

public class ShareBundles {
    public static final String KEY_TITLE = "title";    //string title of share
    public static final String KEY_DESCRIPTION = "description";    //string description of share
    public static final String KEY_IMG = "img";        //string img of share,url
    public static final String KEY_URL = "url";    //string url of share
    public static final String KEY_FROM = "from";    //string source of share
    public static final String KEY_SHARE_WAY = "shareWay"; //int share way
    public static final String KEY_STYLE = "style"; //string 分享样式
    public static final String KEY_ICON_URL = "iconUrl"; //string icon url

    /**
     * Only an empty title is rejected; a null description, img, url or from is stored as null.
     * shareWay is the one int value, stored under KEY_SHARE_WAY.
     */
    public static Bundle buildShareBundle(int shareWay, String title, String description, String img, String url, String from) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_DESCRIPTION, description);
        bundle.putString(KEY_IMG, img);
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_FROM, from);
        bundle.putInt(KEY_SHARE_WAY, shareWay);
        return bundle;
    }

    /**
     * Checks only that shareData is non-null, so the bundle can carry an empty title. No share way
     * is written, so getInt on KEY_SHARE_WAY returns its default of 0.
     */
    public static Bundle buildShareDataBundle(ShareData shareData) {
        if (null == shareData) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, shareData.getTitle());
        bundle.putString(KEY_DESCRIPTION, shareData.getDescription());
        bundle.putString(KEY_IMG, shareData.getImg());
        bundle.putString(KEY_URL, shareData.getUrl());
        bundle.putString(KEY_FROM, shareData.getFrom());
        return bundle;
    }

    /**
     * The URL comes from inviteUrl rather than from shareData; the other four fields come from
     * shareData.
     */
    public static Bundle buildInviteBundle(InviteShareData shareData, String inviteUrl) {
        if (null == shareData) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, shareData.getTitle());
        bundle.putString(KEY_DESCRIPTION, shareData.getDescription());
        bundle.putString(KEY_IMG, shareData.getImg());
        bundle.putString(KEY_URL, inviteUrl);
        bundle.putString(KEY_FROM, shareData.getFrom());
        return bundle;
    }
}
