/*
 * Shares a ShareBean to QQ or Qzone through the Tencent SDK from a short-lived activity that shows
 * a loading layout. onCreate reads the bean and the share way from the launching intent, then
 * shareByStyle picks a text, image or web page share. Each branch builds a Bundle for the SDK, and
 * image shares first download the picture and save it again as a JPEG in the external cache. The
 * SDK call is posted through sendToQQ, sendToQzone or publishToQzone. Its outcome returns through
 * onActivityResult into uiListener, which posts a share event, shows a toast and finishes. An
 * ApkPullUpEvent on the EventBus also closes the activity.
 */
package video.yixia.tv.bbuser.share;

import video.yixia.tv.lab.thread.UIHandlerUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import target.ImageLoadTarget;
import transition.ImageTransition;

import com.commonview.prompt.ToastManager;
import com.kg.v1.share.ShareBean;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.context.AppContextHolder;
import app.model.ApkPullUpEvent;
import app.model.PairHolder;
import imageloader.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.SocialConfig;
import video.yixia.tv.bbuser.UserEventPoster;
import video.yixia.tv.bbuser.UserStatisticReporter;
import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;

public class QQShareActivity extends Activity {

    private static final String TAG = "QQShareActivity";

    /**
     * Intent extra key for the share way. onCreate reads it with a default of -1. Only the value 2
     * selects the Qzone branches, so -1 or any other value takes the QQ path in the share methods.
     */
    public static final String QQ_SHARE_WAY_KEY = "QQShare_way";
    /***分享到QQ的type*/
    public static final int TYPE_IMAGE_MOBILE_PLACEHOLDER = 1;
    /**
     * 分享到QQ空间
     */
    public static final int TYPE_SHARE_TO_QZONE = 2;
    /**
     * Static, so all instances share it: each onCreate replaces it with a new Tencent instance,
     * and each onDestroy releases whichever non-null instance the field holds at that moment.
     */
    private static Tencent tencent;
    /**
     * onCreate overwrites this from the intent; the listener and the share methods compare it with
     * the two TYPE_ constants.
     */
    private int shareWay = TYPE_IMAGE_MOBILE_PLACEHOLDER;
    private ShareBean shareBean;
    /**
     * Sent to the SDK as cflag. shareImage and shareWebpage OR in 2 before each QQ send, so within
     * one activity the value only gains bits.
     */
    private int shareFlags = 0;

    /**
     * Receives the SDK outcome that onActivityResult forwards. Each callback posts a share event
     * whose first value marks the result (0 cancel, 1 error, 2 complete). The second value is 3
     * for TYPE_IMAGE_MOBILE_PLACEHOLDER and 4 for any other way. The callback then closes the
     * activity.
     */
    IUiListener uiListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "-->onCancel");
            }
            // 分享取消
            UserEventPoster.postShareEvent(
                    new PairHolder(0, shareWay == TYPE_IMAGE_MOBILE_PLACEHOLDER
                            ? 3
                            : 4));
            notifyResult(false);
            closeActivity();
        }

        @Override
        public void onComplete(Object o) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "-->onComplete: " + o.toString());
            }
            // 分享成功
            if (shareWay == TYPE_IMAGE_MOBILE_PLACEHOLDER) {
                // Statistics are reported only for the two known ways. A way of -1 skips the
                // report but still posts the event with 4.
                UserStatisticReporter.reportShareSuccessWay(shareBean, 3);
            } else if (shareWay == TYPE_SHARE_TO_QZONE) {
                UserStatisticReporter.reportShareSuccessWay(shareBean, 4);
            }
            UserEventPoster.postShareEvent(
                    new PairHolder(2, shareWay == TYPE_IMAGE_MOBILE_PLACEHOLDER
                            ? 3
                            : 4));
            notifyResult(true);

            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), getString(R.string.weixin_toast_share_success));
            DebugLog.d(TAG, "postShare qq");
            closeActivity();
        }

        @Override
        public void onError(UiError uiError) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onError: " + uiError.errorMessage, "e");
            }
            // 分享失败
            UserEventPoster.postShareEvent(
                    new PairHolder(1, shareWay == TYPE_IMAGE_MOBILE_PLACEHOLDER
                            ? 3
                            : 4));
            notifyResult(false);
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), getString(R.string.weixin_toast_share_failed));
            closeActivity();
        }

        private void notifyResult(boolean success) {
        }
    };

    /**
     * Another app being launched closes this activity; the subscription is active only between
     * register in onCreate and unregister in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApkPullUp(ApkPullUpEvent event) {
        //收到apk被拉起的事件,销毁activity
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance finishes at once instead of starting a second share; it skips the
        // layout, EventBus registration and SDK creation.
        if (savedInstanceState != null) {
            finish();
        } else {
            setContentView(R.layout.kg_v1_share_loading);

            EventBus.getDefault().register(this);

            tencent = Tencent.createInstance(SocialConfig.QQ_APP_ID, this);
            Intent data = getIntent();
            if (data != null) {
                // Any exception from reading the extras or from starting the share is printed and
                // not rethrown.
                try {
                    shareBean = (ShareBean) data.getSerializableExtra("params_sharebean");
                    shareWay = IntentUtils.getIntExtra(data, QQ_SHARE_WAY_KEY, -1);
                    shareByStyle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (tencent != null) {
            tencent.releaseResource();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        }
        // Only these two request codes are passed to the SDK's result parser along with
        // uiListener, which is how the listener callbacks fire; every result still reaches super.
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * The styles "img" and "text" must match exactly. Every other style, including null, ends in
     * shareImage when there is no web link but an image URL, and in shareWebpage otherwise.
     */
    private void shareByStyle() {

        if ("img".equals(shareBean.getShareStyle())) {
            shareImage();
        } else if ("text".equals(shareBean.getShareStyle())) {
            shareText(this);
        } else if (TextUtils.isEmpty(shareBean.getShareWebUrl()) && !TextUtils.isEmpty(shareBean.getShareImageUrl())) {
            // Example: a style of "h5" with an empty web URL and a set image URL shares the image;
            // the same bean with a web URL shares a web page.
            shareImage();
        } else {
            shareWebpage();
        }
    }

    /**
     * 分享文字
     *
     * @param context
     */
    public void shareText(Context context) {

        // Qzone text goes through the SDK, and the activity waits for uiListener to close it. The
        // QQ branch instead fires a plain ACTION_SEND intent aimed at QQ's JumpActivity and closes
        // right away, since no SDK callback follows.
        if (shareWay == TYPE_SHARE_TO_QZONE) {
            Bundle params = new Bundle();
            params.putInt("req_type", 0);
            params.putString("title", shareBean.getShareTitle());
            params.putString("summary", shareBean.getShareContent());
            params.putString("targetUrl", shareBean.getShareWebUrl());
            sendToQzone(params);
        } else {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBean.getShareContent());
            shareIntent.setType("text/plain");
            // If building or starting the chooser throws, the explicit intent is started directly.
            // A null chooser returns without closing the activity.
            try {
                shareIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                Intent share = Intent.createChooser(shareIntent, "选择分享途径");
                if (share == null) {
                    return;
                }
                context.startActivity(share);
            } catch (Exception e) {
                context.startActivity(shareIntent);
            }
            closeActivity();
        }
    }

    private void shareImage() {
        // Both branches download the image to a file, decode it and save it again under the
        // external cache as <current millis>.jpg, so the SDK receives a local path. Qzone gets
        // that path in an imageUrl list through publishToQzone; QQ gets it as imageLocalUrl
        // through sendToQQ.
        if (shareWay == TYPE_SHARE_TO_QZONE) {
            ImageRequestBuilder.with(this).asFile().load(shareBean.getShareImageUrl()).into(new ImageLoadTarget<File>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // A failed download posts the error event (1, then 3 or 4 by way), shows a
                    // toast and closes without reaching the SDK.
                    UserEventPoster.postShareEvent(
                            new PairHolder(1, shareWay == TYPE_IMAGE_MOBILE_PLACEHOLDER
                                    ? 3
                                    : 4));
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), getString(R.string.weixin_toast_share_failed));
                    closeActivity();
                }

                @Override
                public void onResourceReady(@NonNull File resource, @Nullable ImageTransition<? super File> transition) {
                    Bitmap shareBitmap = BitmapFactory.decodeFile(resource.getAbsolutePath());
                    File imageUrl = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                    FileUtils.saveBitmapToFile(imageUrl.getAbsolutePath(), shareBitmap);
                    Bundle params = new Bundle();
                    params.putInt("req_type", 3);
                    params.putString("summary", shareBean.getShareContent());
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(imageUrl.getAbsolutePath());
                    params.putStringArrayList("imageUrl", arrayList);
                    publishToQzone(params);
                }
            });
        } else {
            //下载图片后以本地图片分享到QQ
            ImageRequestBuilder.with(this).asFile().load(shareBean.getShareImageUrl()).into(new ImageLoadTarget<File>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    UserEventPoster.postShareEvent(
                            new PairHolder(1, shareWay == TYPE_IMAGE_MOBILE_PLACEHOLDER
                                    ? 3
                                    : 4));
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), getString(R.string.weixin_toast_share_failed));
                    closeActivity();
                }

                @Override
                public void onResourceReady(@NonNull File resource, @Nullable ImageTransition<? super File> transition) {
                    Bitmap shareBitmap = BitmapFactory.decodeFile(resource.getAbsolutePath());
                    File imageUrl = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                    FileUtils.saveBitmapToFile(imageUrl.getAbsolutePath(), shareBitmap);
                    Bundle params = new Bundle();
                    params.putString("imageLocalUrl", imageUrl.getAbsolutePath());
                    params.putString("appName", "tencent" + SocialConfig.QQ_APP_ID);
                    params.putInt("req_type", 5);
                    shareFlags = shareFlags | 2;
                    params.putInt("cflag", shareFlags);
                    sendToQQ(params);
                }
            });
        }
    }

    private void shareWebpage() {
        if (shareWay == TYPE_SHARE_TO_QZONE) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareBean.getShareTitle());
            params.putString("summary", shareBean.getShareContent());
            params.putString("targetUrl", shareBean.getShareWebUrl());
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(shareBean.getShareImageUrl());
            params.putStringArrayList("imageUrl", arrayList);
            sendToQzone(params);
        } else {
            Bundle params = new Bundle();
            params.putString("title", shareBean.getShareTitle());
            params.putString("targetUrl", shareBean.getShareWebUrl());
            // Empty content falls back to the app name string, so the summary is never empty.
            String summary = TextUtils.isEmpty(shareBean.getShareContent())
                    ? getString(R.string.app_name)
                    : shareBean.getShareContent();
            params.putString("summary", summary);
            //网络图片用imageUrl，本地图片用imageLocalUrl
            if (TextUtils.isEmpty(shareBean.getShareImageUrl()) || shareBean.getShareImageUrl().startsWith("http")) {
                params.putString("imageUrl", shareBean.getShareImageUrl());
            } else {
                String imagePath = shareBean.getShareImageUrl();
                if (imagePath.startsWith("file://")) {
                    imagePath = imagePath.replace("file://", "/");
                }
                params.putString("imageLocalUrl", imagePath);
            }
            params.putString("appName", "tencent" + SocialConfig.QQ_APP_ID);
            params.putInt("req_type", 1);
            shareFlags = shareFlags | 2;
            params.putInt("cflag", shareFlags);
            sendToQQ(params);
        }
    }

    /**
     * Defers the SDK call to the UIHandlerUtils handler, so it runs after the current image
     * callback or onCreate returns. tencent is read again at run time because the field is static
     * and may be null.
     */
    private void sendToQQ(final Bundle params) {
        UIHandlerUtils.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencent != null)
                    tencent.shareToQQ(QQShareActivity.this, params, uiListener);
            }
        });
    }

    /**
     * Same deferral as sendToQQ, for the Qzone text and web page shares built by shareText and
     * shareWebpage.
     */
    private void sendToQzone(final Bundle params) {
        UIHandlerUtils.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencent != null)
                    tencent.shareToQzone(QQShareActivity.this, params, uiListener);
            }
        });
    }

    /**
     * Same deferral, used only by the Qzone image share, which goes through publishToQzone rather
     * than shareToQzone.
     */
    private void publishToQzone(final Bundle params) {
        UIHandlerUtils.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencent != null)
                    tencent.publishToQzone(QQShareActivity.this, params, uiListener);
            }
        });
    }
}
