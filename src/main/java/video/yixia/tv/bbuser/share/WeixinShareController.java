/*
 * Sends share content to WeChat through its open SDK. share() checks the context, the bean and
 * whether the client is installed, then picks a builder by the bean's share style: text, image,
 * mini program or webpage. Each builder fills a WXMediaMessage, wraps it in a SendMessageToWX.Req
 * with a timestamped transaction, calls sendReq and only logs the result. The image and
 * mini-program paths load the bitmap through callbacks and share one lazily created progress
 * dialog field, dismissing it on success or failure. The webpage path loads its thumbnail
 * synchronously on a pool thread, and toThumbData with compressBitmap builds the mini-program
 * thumbnail bytes.
 */
package video.yixia.tv.bbuser.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.commonview.prompt.ToastManager;
import com.commonview.view.LoadingDialogFactory;
import com.kg.v1.share.ShareBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import app.account.UserHelper;
import app.context.AppContextHolder;
import imageloader.ImageLoader;
import imageloader.ImageRequestBuilder;
import app.model.PairHolder;
import app.common3.PrefsStore;
import target.ImageLoadTarget;
import transition.ImageTransition;
import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.SocialConfig;
import video.yixia.tv.bbuser.UserEventPoster;
import video.yixia.tv.bbuser.UserStatisticReporter;
import video.yixia.tv.lab.file.Utils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.StringUtils;

public class WeixinShareController {
    private static final String LOG_TAG = "WeixinShareController";
    private static final String DEFAULT_MINI_PROGRAM_PATH = "page/index/index";
    /**
     * Created on the first image or mini-program share and then reused for the controller's
     * lifetime; both load callbacks dismiss it, whether the load succeeds or fails.
     */
    private Dialog progressDialog;
    /**
     * Used to create the SDK API, load images and read strings; share returns early when it is
     * null.
     */
    private Context context;

    public WeixinShareController(Context context) {
        this.context = context;
    }

    /**
     * A null context or bean makes this a no-op, and a missing WeChat client only shows a toast.
     * Styles "text" and "img" go to their own builders, and any style not matched below falls
     * through to shareWebpage.
     */
    public void share(ShareBean shareBean) {
        if (context == null || shareBean == null) {
            return;
        }
        // The API object is created and registered with the app id on every call rather than
        // cached.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, SocialConfig.WECHAT_APP_ID, false);
        api.registerApp(SocialConfig.WECHAT_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(AppContextHolder.getAppContext(), R.string.weixin_dialog_msg_no_weixin_app, Toast.LENGTH_SHORT).show();
            return;
        }

        // Reached only after the install check passes, so a missing client leaves this setting
        // untouched.
        UserHelper.getInstance().setEnabled(false);

        // 微信分享类型为 1 时分享到朋友圈
        if ("text".equals(shareBean.getShareStyle())) {
            shareText(api, shareBean, shareBean.getWeixinShareType() == 1);
        } else if ("img".equals(shareBean.getShareStyle())) {
            shareImage(api, shareBean, shareBean.getWeixinShareType() == 1);
        } else if ("program".equals(shareBean.getShareStyle()) && shareBean.getWeixinShareType() != 1) {
            if (api.getWXAppSupportAPI() >= 620756993) {
                shareMiniProgram(api, shareBean, shareBean.getWeixinShareType() == 1);
            } else {
                shareBean.setShareStyle("h5");
                shareWebpage(api, shareBean, shareBean.getWeixinShareType() == 1);
            }
        } else {
            shareWebpage(api, shareBean, shareBean.getWeixinShareType() == 1);
        }
    }

    //分享文字
    private void shareText(IWXAPI api, ShareBean shareBean, boolean isTimeline) {
        // Runs entirely on the calling thread: the content becomes the text body and the title
        // goes into the description.
        WXTextObject textObject = new WXTextObject();
        textObject.text = shareBean.getShareContent();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = shareBean.getShareTitle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // Each builder repeats this choice: true selects the timeline scene and false a chat
        // session.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        DebugLog.e(LOG_TAG, msg.description);
        if (api.sendReq(req)) {
            DebugLog.i(LOG_TAG, "WXEntryActivityStart shareText sendReq true");
        } else {
            DebugLog.i(LOG_TAG, "WXEntryActivityStart shareText sendReq false");
        }
    }

    //分享图片
    private void shareImage(final IWXAPI api, final ShareBean shareBean, final boolean isTimeline) {
        // A finishing Activity makes this return silently, with no dialog and no load.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = LoadingDialogFactory.create(context, "", true);
        }

        // The request is sent only from onResourceReady, so a failed load sends nothing to WeChat.
        ImageRequestBuilder.with(context)
                .asBitmap()
                .load(shareBean.getShareImageUrl())
                .into(new ImageLoadTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable ImageTransition<? super Bitmap> transition) {
                        // The full bitmap goes into the image object, and a scaled copy goes into
                        // thumbData below.
                        WXImageObject wxImageObject = new WXImageObject(resource);

                        final WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = wxImageObject;
                        msg.description = shareBean.getShareContent();

                        if(resource != null) {
                            // sqrt(10000) is 100.0, passed to zoomImage as both the width and the
                            // height limit.
                            double maxLength = Math.sqrt(10000);
                            Bitmap thumbBmp = Utils.zoomImage(resource, maxLength, maxLength);
                            if (thumbBmp != null) {
                                // If zooming or conversion yields null, thumbData stays unset and
                                // the image is still sent.
                                byte[] data = Utils.bmpToByteArray(thumbBmp, true);
                                if (data != null) {
                                    msg.thumbData = data;
                                }
                                DebugLog.i(LOG_TAG, "after bitmap  width == " + thumbBmp.getWidth() + " height == " + thumbBmp.getHeight());
                            }
                        }

                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // buildTransaction appends the current time in milliseconds to the tag,
                        // giving "img" followed by the digits.
                        req.transaction = buildTransaction("img");
                        req.message = msg;
                        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                        if (DebugLog.isDebug()) {
                            DebugLog.i(LOG_TAG, "WeixinShareController imgUrl:" + shareBean.getShareImageUrl() + " shareWay ==" + shareBean.getShareType() + " data=" + msg.toString());
                        }
                        if (api.sendReq(req)) {
                            DebugLog.i(LOG_TAG, "WXEntryActivityStart onCreate shareImage sendReq true");
                        } else {
                            DebugLog.i(LOG_TAG, "WXEntryActivityStart onCreate shareImage sendReq false");
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable drawable) {
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if(context != null) {
                            // The toast is shown on the application context, while its text is
                            // read from the controller's context.
                            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), context.getString(R.string.weixin_toast_share_failed));
                        }
                        // Same failure event as the mini-program path, built from 1 and the
                        // current share way reported by UserStatisticReporter.
                        UserEventPoster.postShareEvent(new PairHolder(1, UserStatisticReporter.getShareWay()));
                    }
                });
    }

    //分享新闻，视频等链接
    private void shareWebpage(final IWXAPI api, final ShareBean shareBean, final boolean isTimeline) {
        // The media object depends on the bean. Share type 1 gives a video object holding the web
        // URL. An empty web URL with a non-empty image URL gives an image object read from a path.
        // Anything else gives a webpage. Title and content are set on the calling thread, while
        // the thumbnail and the send happen on a pool thread.
        WXMediaMessage wxmsg;

        if (shareBean.getShareType() == 1) {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = shareBean.getShareWebUrl();
            wxmsg = new WXMediaMessage(video);
        } else if (TextUtils.isEmpty(shareBean.getShareWebUrl()) && !TextUtils.isEmpty(shareBean.getShareImageUrl())) {
            WXImageObject image = new WXImageObject();
            String shareImageUrl = shareBean.getShareImageUrl();
            if (shareImageUrl.startsWith("file://")) {
                image.imagePath = shareImageUrl.replace("file://", "/");
            } else {
                image.imagePath = shareImageUrl;
            }
            wxmsg = new WXMediaMessage(image);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareBean.getShareWebUrl();
            wxmsg = new WXMediaMessage(webpage);
        }
        wxmsg.title = shareBean.getShareTitle();
        wxmsg.description = shareBean.getShareContent();
        // Copied into a final local so the Runnable below can capture it.
        final WXMediaMessage finalWxmsg = wxmsg;
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String imgUrl = shareBean.getShareImageUrl();
                //本地路径补上 file:// 前缀后再加载
                if(!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http") && !imgUrl.startsWith("file://")) {
                    imgUrl = "file://" + imgUrl;
                }

                // Blocks the pool thread until the bitmap loads. A null result leaves the message
                // without a thumbnail, but it is still sent.
                Bitmap resource = ImageLoader.getInstance().loadBitmapSync(context, imgUrl);

                if(resource != null) {
                    double maxLength = Math.sqrt(10000);
                    Bitmap thumbBmp = Utils.zoomImage(resource, maxLength, maxLength);
                    if (thumbBmp != null) {
                        byte[] data = Utils.bmpToByteArray(thumbBmp, true);
                        if (data != null) {
                            finalWxmsg.thumbData = data;
                        }
                        DebugLog.i(LOG_TAG, "after bitmap  width == " + thumbBmp.getWidth() + " height == " + thumbBmp.getHeight());
                    }
                }
                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Every share on this path uses the "video" tag, whatever media object was chosen
                // above.
                req.transaction = buildTransaction("video");
                req.message = finalWxmsg;
                req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                if (DebugLog.isDebug()) {
                    DebugLog.i(LOG_TAG, "WeixinShareController imgUrl:" + shareBean.getShareImageUrl() + " shareWay ==" + shareBean.getShareType() + " data=" + finalWxmsg.toString());
                }
                if (api.sendReq(req)) {
                    DebugLog.i(LOG_TAG, "WXEntryActivityStart onCreate shareWebpage sendReq true");
                } else {
                    DebugLog.i(LOG_TAG, "WXEntryActivityStart onCreate shareWebpage sendReq false");
                }
            }
        });
    }

    // 分享小程序
    private void shareMiniProgram(final IWXAPI api, final ShareBean shareBean, final boolean isTimeline) {
        // Uses CommonTools.isValidContext instead of the finishing check in shareImage. The
        // isTimeline parameter is not read in this method, because the scene is fixed to a chat
        // session below.
        if(!CommonTools.isValidContext(context)) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = LoadingDialogFactory.create(context, "", true);
        }
        ImageRequestBuilder.with(context)
                .asBitmap()
                .load(shareBean.getShareImageUrl())
                .into(new ImageLoadTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable ImageTransition<? super Bitmap> transition) {
                        // The message is built on a pool thread, since toThumbData may run up to
                        // eleven JPEG encodes.
                        ThreadPools.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // Preferences can override the mini-program id, path template and
                                // type. An empty stored id falls back to
                                // SocialConfig.WECHAT_MINI_PROGRAM_ID.
                                String miniProgramId = PrefsStore.getInstance().getString("LanmeZaShareMiniProgramId", "");
                                String miniProgramPath = PrefsStore.getInstance().getString("LanmeZaShareMiniProgramPath", DEFAULT_MINI_PROGRAM_PATH + "?videoId={videoId}");
                                int miniProgramType = PrefsStore.getInstance().getInt("LanmeZaShareMiniProgramType", WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE);
                                WXMiniProgramObject object = new WXMiniProgramObject();
                                object.webpageUrl = shareBean.getShareWebUrl();
                                object.miniprogramType = miniProgramType;
                                object.userName = TextUtils.isEmpty(miniProgramId) ? SocialConfig.WECHAT_MINI_PROGRAM_ID : miniProgramId;
                                // A web URL that already contains the default page path is used
                                // directly as the path. Otherwise the stored or default template
                                // "page/index/index?videoId={videoId}" is passed with the bean to
                                // ShareHelper.replaceUrlPlaceholders.
                                object.path = StringUtils.maskNull(shareBean.getShareWebUrl()).contains(DEFAULT_MINI_PROGRAM_PATH) ? shareBean.getShareWebUrl() : ShareHelper.replaceUrlPlaceholders(miniProgramPath, shareBean);
                                final WXMediaMessage msg = new WXMediaMessage(object);
                                msg.title = shareBean.getShareTitle();
                                msg.description = shareBean.getShareContent();

                                // Center-cropped to 5:4 and compressed toward a 128 KB target.
                                msg.thumbData = toThumbData(resource);

                                if(progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = buildTransaction("webpage");
                                req.message = msg;
                                // Always a chat session, so timeline sharing of a mini program
                                // never happens here.
                                req.scene = SendMessageToWX.Req.WXSceneSession;

                                if (DebugLog.isDebug()) {
                                    DebugLog.i(LOG_TAG, "WeixinShareController imgUrl:" + shareBean.getShareImageUrl() + " shareWay ==" + shareBean.getShareType() + " data=" + msg.toString());
                                }
                                if (api.sendReq(req)) {
                                    DebugLog.i(LOG_TAG, "WXEntryActivityStart onCreate shareMiniProgram sendReq true");
                                } else {
                                    DebugLog.i(LOG_TAG, "WXEntryActivityStart onCreate shareMiniProgram sendReq false");
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable drawable) {
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if(context != null) {
                            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), context.getString(R.string.weixin_toast_share_failed));
                        }
                        UserEventPoster.postShareEvent(new PairHolder(1, UserStatisticReporter.getShareWay()));
                    }
                });
    }

    // 居中裁剪为 5:4 的缩略图并压缩
    private static byte[] toThumbData(Bitmap resource) {
        byte[] data = null;

        if(resource != null) {
            int w = resource.getWidth();
            int h = resource.getHeight();
            int width = w;
            int height = h;
            if (((float) w / h) > 1.25f) {
                height = h;
                width = (int) (h * 1.25f);
            } else {
                height = (int) (width / 1.25f);
                width = w;
            }
            // Halving the trimmed amount on each axis centers the crop; the null matrix means no
            // scaling or rotation.
            Bitmap newBitmap = Bitmap.createBitmap(resource, (w - width) / 2, (h - height) / 2, width, height, null, false);
            if (newBitmap != null) {
                // 128 * 1024 = 131072 bytes, starting at JPEG quality 100.
                data = compressBitmap(newBitmap, 128 * 1024, 100).toByteArray();
                DebugLog.i(LOG_TAG, "after bitmap  width == " + newBitmap.getWidth() + " height == " + newBitmap.getHeight());
            }
        }
        return data;
    }

    // bmp压缩到128KB，采用质量压缩法
    private static ByteArrayOutputStream compressBitmap(Bitmap srcBitmap, int targetCompressSize, int quality) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        DebugLog.i(LOG_TAG, "getCompressBitmap:current quality=" + quality);
        // 超过目标大小时质量降低 10 再压缩，质量不能低于 0
        if (output.toByteArray().length > targetCompressSize && quality >= 10) {
            return compressBitmap(srcBitmap, targetCompressSize, quality - 10);
        }
        return output;
    }

    /**
     * A null type yields just the millisecond timestamp. Otherwise the type is prefixed, for
     * example "text" followed by the digits.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
