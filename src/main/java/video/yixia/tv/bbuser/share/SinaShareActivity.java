/*
 * Shares a ShareBean to Weibo through the Weibo SDK's WbShareHandler from a short-lived activity
 * that shows a loading layout. onCreate checks that Weibo is installed, the network is up, the
 * instance is new and a bean is present, and finishes if any check fails. It then registers the
 * handler and posts sendWeiboMessage to a thread pool, because building the image and the
 * thumbnail loads bitmaps synchronously. Weibo's answer arrives as a new intent that
 * doResultIntent dispatches to the WbShareCallback methods, which post a share event, show a toast
 * and finish. A second onResume or an ApkPullUpEvent also finishes the activity.
 */
package video.yixia.tv.bbuser.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.request.FutureTarget;
import com.commonview.prompt.ToastManager;
import com.kg.v1.share.ShareBean;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.util.concurrent.ExecutionException;

import app.context.AppContextHolder;
import app.model.ApkPullUpEvent;
import app.model.PairHolder;
import imageloader.ImageLoader;
import imageloader.ImageRequestBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.UserEventPoster;
import video.yixia.tv.bbuser.UserStatisticReporter;
import video.yixia.tv.bbuser.oauth.SocialAuthManager;
import video.yixia.tv.lab.file.Utils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 处理微博回调的Activity
 */
public class SinaShareActivity extends Activity implements WbShareCallback {

    private final static String TAG = "SinaShareActivity";
    private WbShareHandler shareHandler;
    private ShareBean shareBean;
    /**
     * Counts onResume calls. The first call passes, and any later resume, such as coming back from
     * Weibo, finishes the activity. Trace: 0 > 0 is false and the count becomes 1; next time 1 > 0
     * is true.
     */
    private int resumeCount;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApkPullUp(ApkPullUpEvent event) {
        //收到apk被拉起的事件,销毁activity
        this.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each failed check finishes before EventBus registration and handler creation, so the
        // code after the checks can rely on a bean and a handler.
        if (!SocialAuthManager.getInstance(this).isWeiboInstalled()) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "尚未安装微博，请安装微博客户端");
            this.finish();
        } else {
            setContentView(R.layout.kg_v1_share_loading);

            if (!NetWorkTypeUtils.isNetworkAvailable(this)) {
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "请检查网络连接");
                this.finish();
                return;
            } else if (savedInstanceState != null) {
                finish();
                return;
            }
            Intent data = getIntent();
            if (data != null) {
                try {
                    shareBean = (ShareBean) data.getSerializableExtra("params_sharebean");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A missing or unreadable bean shows the same network message as above and finishes.
            if (shareBean == null) {
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "请检查网络连接");
                this.finish();
                return;
            }
            EventBus.getDefault().register(this);
            shareHandler = new WbShareHandler(this);
            shareHandler.registerApp();
            if (savedInstanceState != null) {
                DebugLog.i(TAG, "--------->onCreate getIntent() = " + getIntent());
                shareHandler.doResultIntent(getIntent(), this);
            }
            // Runs off the main thread, since buildImageObject and buildWebpageObject block while
            // loading bitmaps; meanwhile the loading layout stays shown.
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    sendWeiboMessage();
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "--------->onNewIntent intent" + intent);
            String appPackage = intent.getStringExtra("_weibo_appPackage");
            String transaction = intent.getStringExtra("_weibo_transaction");
            DebugLog.i(TAG, "--------->onCreate appPackage = " + appPackage);
            DebugLog.i(TAG, "--------->onCreate transaction = " + transaction);
        }
        // Weibo returns its result as a new intent to this activity, and doResultIntent maps it to
        // onWbShareSuccess, onWbShareCancel or onWbShareFail. The null check covers intents that
        // arrive after an early finish in onCreate.
        if (shareHandler != null) {
            shareHandler.doResultIntent(intent, this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCount++ > 0) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void sendWeiboMessage() {
        // useMessage stays true only when neither a web page nor an image is attached;
        // buildTextObject then sends the content. Example: style "text" attaches nothing and sends
        // the content alone. Style "h5" with an image URL attaches both and sends the title if it
        // is not empty.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        //没有附带网页或图片时只分享文本
        boolean useMessage = true;
        //未指定类型、网页或默认分享时附带网页
        if (TextUtils.isEmpty(shareBean.getShareStyle()) || "h5".equals(shareBean.getShareStyle()) || "default".equals(shareBean.getShareStyle())) {
            weiboMessage.mediaObject = buildWebpageObject();
            useMessage = false;
        }
        //未指定类型、图片、默认或网页分享且有图片地址时附带图片
        if ((TextUtils.isEmpty(shareBean.getShareStyle()) || "img".equals(shareBean.getShareStyle()) || "default".equals(shareBean.getShareStyle()) || "h5".equals(shareBean.getShareStyle()))
                && !TextUtils.isEmpty(shareBean.getShareImageUrl())) {
            weiboMessage.imageObject = buildImageObject();
            useMessage = false;
        }

        weiboMessage.textObject = buildTextObject(useMessage);
        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject buildImageObject() {
        ImageObject imageObject = new ImageObject();
        // Blocks until the bitmap loads, which is why this runs on the pool thread; a null result
        // is passed on as it is.
        Bitmap tempbitmap = ImageLoader.getInstance().loadBitmapSync(this, shareBean.getShareImageUrl());

        DebugLog.i(TAG, "tempbitmap = " + tempbitmap);
        imageObject.setImageObject(tempbitmap);
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject buildWebpageObject() {
        WebpageObject mediaObject = new WebpageObject();
        // A new GUID is made for each message. The title stays empty, so the description carries
        // the content, with null replaced by maskNull.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "";
        mediaObject.description = StringUtils.maskNull(shareBean.getShareContent());
        Bitmap tempbitmap = null;
        //设置缩略图，没有图片地址时使用应用图标
        if (TextUtils.isEmpty(shareBean.getShareImageUrl())) {
            // Without an image URL, the launcher icon serves as the thumbnail. get() blocks, and
            // an interruption or load error leaves the thumbnail null.
            FutureTarget<Bitmap> futureTarget = ImageRequestBuilder.with(this).asBitmap()
                    .load(R.mipmap.ic_launcher).submit();
            try {
                tempbitmap = futureTarget.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        } else {
            tempbitmap = ImageLoader.getInstance().loadBitmapSync(this, shareBean.getShareImageUrl());
        }

        DebugLog.i(TAG, "tempbitmap = " + tempbitmap);

        if (tempbitmap != null) {
            // Size in KB of the bytes that Utils.bmpToByteArray returns, truncated by integer
            // division. At 32 KB or more, both sides are divided by the square root of result/32,
            // which cuts the pixel count by a factor of result/32. Example: 128 KB gives a ratio
            // of 4, so a 400x300 bitmap becomes 200x150.
            int result = Utils.bmpToByteArray(tempbitmap, 25, false).length / 1024;
            //压缩后不小于32kb时缩小缩略图
            if (result >= 32) {
                double compressNumber = result / 32.0d;
                tempbitmap = Utils.zoomImage(tempbitmap,
                        tempbitmap.getWidth() / Math.sqrt(compressNumber), tempbitmap.getHeight() / Math.sqrt(compressNumber));
            }
        }
        mediaObject.setThumbImage(tempbitmap);

        // The web URL becomes the page's action link, and defaultText is a fixed string.
        mediaObject.actionUrl = shareBean.getShareWebUrl();
        mediaObject.defaultText = "波波分享";
        return mediaObject;
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject buildTextObject(boolean isObjectShare) {
        TextObject textObject = new TextObject();
        // isObjectShare receives useMessage. True means nothing else is attached, so the content
        // becomes the message; otherwise the title is used, falling back to the content when the
        // title is empty.
        if (isObjectShare) {
            textObject.text = shareBean.getShareContent();
        } else {
            if (!TextUtils.isEmpty(shareBean.getShareTitle())) {
                textObject.text = shareBean.getShareTitle();
            } else {
                textObject.text = shareBean.getShareContent();
            }
        }
        return textObject;
    }

    /**
     * Only success reports a way (7) to statistics. All three callbacks post a share event with 5
     * as the second value and a first value of 2, 0 or 1 for success, cancel or fail, then show a
     * toast and finish.
     */
    @Override
    public void onWbShareSuccess() {
        String txt = getString(R.string.weixin_toast_share_success);
        UserStatisticReporter.reportShareSuccessWay(shareBean, 7);
        UserEventPoster.postShareEvent(
                new PairHolder(2, 5));
        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), txt);
        finish();
    }

    @Override
    public void onWbShareCancel() {
        String txt = getString(R.string.weixin_toast_share_cancel);
        UserEventPoster.postShareEvent(
                new PairHolder(0, 5));
        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), txt);
        finish();
    }

    @Override
    public void onWbShareFail() {
        String txt = getString(R.string.weixin_toast_share_failed);
        UserEventPoster.postShareEvent(
                new PairHolder(1, 5));
        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), txt);
        finish();
    }
}
