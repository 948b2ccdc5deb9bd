/*
 * Shows a share button on a card that switches from a generic share icon to the icon of the
 * last-used share channel once the user has tapped it, and pulses to draw attention. A feature
 * switch and a numeric value come from a JSON config held in static fields, so every instance sees
 * the same settings, and nothing is drawn or handled unless isOpen is 1. The last chosen ShareType
 * is also static and persisted as an index by saveLastShareType. handleShareClick copies it onto
 * the card item, and updateShareIcon turns the item's state into an icon, padding and channel
 * name.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import bobo.config.BoboConfigStore;
import app.common3.AppPreferences;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.share.ShareType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;
import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;

public class KgCardShareImageView extends ImageView {

    /**
     * These fields are static, so the share config and last share type are shared by every
     * instance. Once shareTipsJson is non-empty it is not reloaded from BoboConfigStore.
     */
    private static String shareTipsJson;
    private static int shareOpen;
    public static int shareValue;
    private String logTag = KgCardShareImageView.class.getSimpleName();
    public static final String WEIXIN = "weixin";
    public static final String QQ = "qq";
    public static final String QQZONE = "qqzone";
    public static final String WEIBO = "weibo";
    public static final String WEIXIN_FRIEND = "weIxin_friend";
    public static final String DEFAULT = "default";
    /**
     * Holds one of the name constants above. handleShareClick compares it by reference with
     * DEFAULT, which matches because only these constants are ever assigned.
     */
    private String shareTypeName = DEFAULT;
    private ScaleAnimation shareAnimation;
    private int paddingTen, paddingFifteen, paddingEight;
    /**
     * Shared by all instances and null until saveLastShareType sets it; a null value makes
     * updateShareIcon fall back to the WEIXIN_FRIEND icon after a click.
     */
    private static ShareType lastShareType;

    public KgCardShareImageView(Context context) {
        super(context);
        initPadding();
    }

    public KgCardShareImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPadding();
    }

    public KgCardShareImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPadding();
    }

    private void initPadding() {
        paddingTen = (int) getResources().getDimension(R.dimen.margin_10);
        paddingFifteen = (int) getResources().getDimension(R.dimen.margin_15);
        paddingEight = (int) getResources().getDimension(R.dimen.margin_8);
        // The config is loaded once and kept while it is non-empty; if the store has no value,
        // each new instance tries again. optInt yields 0 for a missing key, so a config without
        // isOpen leaves sharing off.
        if (TextUtils.isEmpty(shareTipsJson)) {
            shareTipsJson = BoboConfigStore.getInstance().getString
                    ("bobo_share_tips", null);
            if (!TextUtils.isEmpty(shareTipsJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(shareTipsJson);
                    shareOpen = jsonObject.optInt("isOpen");
                    shareValue = jsonObject.optInt("value");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Null or empty input clears the held JSON but leaves shareOpen and shareValue as they were.
     * The next constructor then reloads from BoboConfigStore.
     */
    public static void setShareTips(String shareTips) {
        shareTipsJson = shareTips;
        if (!TextUtils.isEmpty(shareTipsJson)) {
            try {
                JSONObject jsonObject = new JSONObject(shareTipsJson);
                shareOpen = jsonObject.optInt("isOpen");
                shareValue = jsonObject.optInt("value");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 分享类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareFlag {
    }

    /**
     * 更新分享ICON图片
     */
    public void updateShareIcon(CardDataItemForMain info, boolean needShowTextChanged) {
        if (info == null) {
            return;
        }

        // With sharing off, the icon, the padding and any running animation are left as they are.
        if (!isShareEnabled()) {
            return;
        }

        //clean share animation every time when data changed.
        stopAnimation();
        // An item that was never tapped shows the generic icon with normal padding, but is already
        // given lastShareType so a later click has a channel ready.
        if (!info.isIgnored()) { //点击未发生
            SkinManager.with(this).setViewAttrs("src", R.mipmap.common_btn_share_dmodel).applySkin(false);
            applyPadding(true);
            shareTypeName = DEFAULT;
            info.setShareType(lastShareType);
        } else if (info.getShareType() != null || needShowTextChanged) {
            applyPadding(false);
            if (info.getShareType() == null) { //Share btn click has been made, default showing.
                setImageResource(R.mipmap.kg_v1_weixin_share);
                info.setShareType(ShareType.WEIXIN_FRIEND);
                shareTypeName = WEIXIN_FRIEND;
            } else {
                // Clears the skin attributes registered for the generic icon before a channel icon
                // is set directly.
                SkinManager.with(this).cleanAttrs(true);
                switch (info.getShareType()) {
                    case WEIXIN_FRIEND:
                        setImageResource(R.mipmap.kg_v1_weixin_share);
                        shareTypeName = WEIXIN_FRIEND;
                        break;
                    case WEIXIN_PYQ:
                        setImageResource(R.mipmap.kg_v1_pyq_share);
                        shareTypeName = WEIXIN;
                        break;
                    case QQ_FRIEND:
                        setImageResource(R.mipmap.kg_v1_qq_share);
                        shareTypeName = QQ;
                        break;
                    case QQ_KJ:
                        setImageResource(R.mipmap.kg_v1_qqkj_share);
                        shareTypeName = QQZONE;
                        break;
                    case SINA:
                        setImageResource(R.mipmap.kg_v1_sina_share);
                        shareTypeName = WEIBO;
                        break;
                    // MORE, and any other type without its own case, shows the WEIXIN_FRIEND icon.
                    default:
                        setImageResource(R.mipmap.kg_v1_weixin_share);
                        shareTypeName = WEIXIN_FRIEND;
                        break;
                }
            }
        } else {
            SkinManager.with(this).setViewAttrs("src", R.mipmap.common_btn_share_dmodel).applySkin(false);
            applyPadding(true);
            shareTypeName = DEFAULT;
        }
    }

    public String getShareType() {
        return shareTypeName;
    }

    /**
     * Normal mode pads margin_10 on three sides and margin_15 on the right; channel mode uses
     * margin_8 on all sides.
     */
    private void applyPadding(boolean isNormal) {
        if (isNormal) {
            setPadding(paddingTen, paddingTen, paddingFifteen, paddingTen);
        } else {
            setPadding(paddingEight, paddingEight, paddingEight, paddingEight);
        }
    }

    /**
     * 分享ICON点击处理。
     */
    public void handleShareClick(CardDataItemForMain info) {
        if (!isShareEnabled()) {
            return;
        }
        if (info != null) {
            info.setIgnored(true);
            info.setShareType(lastShareType);
        }

        // Only a tap on the generic icon switches it and plays the pulse; once a channel icon is
        // shown, later taps only update the item.
        if (shareTypeName == DEFAULT) {
            updateShareIcon(info, true);

            if (shareAnimation == null) {
                // Scales up to 1.3 about the pivot read when the animation is first built. At 700
                // ms per pass, with two repeats in REVERSE mode, it grows, shrinks and grows again
                // over 2100 ms, and fillAfter false returns the icon to normal size.
                shareAnimation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, getPivotX(), getPivotY());
                shareAnimation.setDuration(700);
                shareAnimation.setRepeatCount(2);
                shareAnimation.setRepeatMode(Animation.REVERSE);
                shareAnimation.setFillBefore(true);
                shareAnimation.setFillAfter(false);
            }
            startAnimation(shareAnimation);
        }
    }

    /**
     * stop share icon animation.
     */
    public void stopAnimation() {
        if (shareAnimation != null) {
            // Calling reset and then cancel stops a running pulse and rewinds it, so the same
            // animation object can be started again.
            shareAnimation.reset();
            shareAnimation.cancel();
        }
    }

    public static boolean isShareEnabled() {
        return shareOpen == 1;
    }

    public static void saveLastShareType(ShareType shareType) {
        if (shareType == null) {
            // A null argument restores the saved channel: stored values 0 to 5 map in order to
            // WEIXIN_FRIEND, WEIXIN_PYQ, QQ_FRIEND, QQ_KJ, SINA and MORE, and any other value
            // leaves lastShareType as it was.
            int lastShareFlag = AppPreferences.getInstance().getInt("KgLastSharedType", 0);
            switch (lastShareFlag) {
                case 0:
                    lastShareType = ShareType.WEIXIN_FRIEND;
                    break;
                case 1:
                    lastShareType = ShareType.WEIXIN_PYQ;
                    break;
                case 2:
                    lastShareType = ShareType.QQ_FRIEND;
                    break;
                case 3:
                    lastShareType = ShareType.QQ_KJ;
                    break;
                case 4:
                    lastShareType = ShareType.SINA;
                    break;
                case 5:
                    lastShareType = ShareType.MORE;
                    break;
                default:
                    break;
            }
        } else {
            lastShareType = shareType;
            // Types outside the six cases are saved as 0, so after a reload they come back as
            // WEIXIN_FRIEND.
            int s = 0;
            switch (shareType) {
                case WEIXIN_FRIEND:
                    s = 0;
                    break;
                case WEIXIN_PYQ:
                    s = 1;
                    break;
                case QQ_FRIEND:
                    s = 2;
                    break;
                case QQ_KJ:
                    s = 3;
                    break;
                case SINA:
                    s = 4;
                    break;
                case MORE:
                    s = 5;
                    break;
            }
            AppPreferences.getInstance().putInt("KgLastSharedType", s);
        }
    }
}
