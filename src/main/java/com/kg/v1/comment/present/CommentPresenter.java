/*
 * Drives the comment screen: it loads paged comment or reply lists, sends comments and replies,
 * deletes comments and posts likes, then reports results to the attached CommentView. Every
 * request goes out through postWithTag or postWithParams under one of four task names.
 * onRequestSucceeded and onRequestFailed switch on that name and on the extra object sent with the
 * request, which marks a reply list, a reply, or the deleted comment id. page and loadState are
 * shared between loadComments, both result handlers and refresh. A comment with images goes
 * through uploadAnnexes first: each image is compressed and uploaded on a pool thread, and
 * sendCommentRequest runs only after every image has settled.
 */
package com.kg.v1.comment.present;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.account.UserSession;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import app.feed.card.CommentParser;
import app.upload.HttpUploadUtil;
import com.mirovex.mvp.AbsManagePresenter;
import com.mirovex.model.ServerDataResult;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.comment.CommentAnnex;
import com.mirovex.v3.model.comment.IndexedComment;
import com.mirovex.v3.model.comment.IndexedReply;
import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.comment.ReplyComment;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.comment.model.CommentFeedData;
import com.kg.v1.comment.model.CommentInputContent;
import com.kg.v1.comment.view.CommentView;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.redpacket.RedPacketManager;

import callback.UploadCallback;

import okhttp3.Call;
import okhttp3.Response;

import statistics.StatisticsReporter;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import tv.yixia.component.CompressFilter;
import tv.yixia.component.CompressListener;
import tv.yixia.component.ImageCompressor;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.crop.ImageCropUtils;
import video.yixia.tv.lab.cache.StorageUtil;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 评论相关（请求评论或回复列表，添加，删除，赞）
 */
public class CommentPresenter extends AbsManagePresenter<CommentView> {

    /**
     * These names are the only link between a request and its branch in the two result handlers,
     * so each constant must match the one used when posting.
     */
    private final String requestCommentTask = "TaskName_requestComment";
    private final String deleteCommentTask = "TaskName_deleteComment";
    private final String sendCommentTask = "TaskName_sendComment";
    private final String supportCommentTask = "TaskName_supportComment";

    //256 未请求，257 请求成功，258 请求失败
    private int loadState = 256;
    /**
     * Next page to request. It starts at 1, moves forward only after a non-empty page arrives, and
     * goes back to 1 in refresh.
     */
    private int page = 1;

    public CommentPresenter(Activity activity, CommentView uiView) {
        super(activity, uiView);
    }

    @Override
    public void onRequestSucceeded(@NonNull String taskName, @NonNull NetResponse<String> response, Object extra) {
        if(TextUtils.equals(requestCommentTask, taskName)){
            loadState = 257;
            BbMediaItem bbMediaItem = view.getCurrentBbMediaItem();
            CommentFeedData commentFeedData = null;
            // A null or blank extra means the request carried no cmtId, so the body is a top-level
            // comment list. Any other extra is the parent comment id, and the body is read as a
            // reply page.
            if (!(extra != null && !TextUtils.isEmpty(extra.toString()))){ //评论
                commentFeedData = CommentParser.parseCommentList(response.getBody(), bbMediaItem);
            } else {    //回复
                String cmtId = StringUtils.maskNull((String) extra);
                commentFeedData = CommentParser.parseReplyPage(response.getBody(), cmtId, bbMediaItem);
            }
            // The view gets the page number that was just loaded, before the increment. Loading
            // page 1 reports 1 and leaves page at 2.
            view.onLoadCommentDataSuccess(page, commentFeedData);
            List<CardDataItemForMain> commentList = commentFeedData == null ? null : commentFeedData.getCardItems();
            // An empty or unparsable page leaves page unchanged, so the next loadComments asks for
            // the same page again.
            if (commentList != null && !commentList.isEmpty()) {    //获取到了评论列表数据或回复列表数据
                page++;
            }
        } else if(TextUtils.equals(sendCommentTask, taskName)){
            BbMediaItem bbMediaItem = view.getCurrentBbMediaItem();
            ServerDataResult indexedCommentResult = null;
            // extra is the ReplyBean from sendCommentRequest. It is null only for a top-level
            // comment, because a parent id alone still produces a ReplyBean.
            if (extra == null || !(extra instanceof ReplyBean)) {    // 发评论
                indexedCommentResult = CommentParser.parseCommentInfo(response.getBody(), bbMediaItem);
            } else {    //回复评论
                indexedCommentResult = CommentParser.parseReplyInfo(response.getBody(), bbMediaItem);
            }

            AbsCommentBean cardDataForComment = null;
            // Success needs three things: a parsed result, the code "A0000" and non-null data.
            // Anything else goes to the failure branch below.
            boolean isSendSuccess = indexedCommentResult != null && TextUtils.equals("A0000", indexedCommentResult.getCode())
                    && indexedCommentResult.getData() != null;

            if (isSendSuccess) {
                if (extra == null || !(extra instanceof ReplyBean)) {
                    cardDataForComment = ((IndexedComment) indexedCommentResult.getData()).getComment();
                } else {
                    //回复的评论解析为一级评论的真实对象后用户name为null，用用户输入的被回复评论信息赋值
                    ReplyBean replyInput = (ReplyBean) extra;
                    // The parsed reply can lack the user and comment it answers, so any missing or
                    // invalid part is rebuilt from the ReplyBean the sender supplied.
                    ReplyBean replyParsed = ((IndexedReply) indexedCommentResult.getData()).getReply();
                    if (replyParsed != null) {
                        if (replyParsed.getReplyUser() == null || !replyParsed.getReplyUser().isValide()) {
                            BbMediaUser replyUser = new BbMediaUser();
                            replyUser.setNickName(replyInput.getNickName());
                            replyUser.setUserId(replyInput.getUserId());
                            replyParsed.setReplyUser(replyUser);
                        }
                        if (replyParsed.getReplyComment() == null || !replyParsed.getReplyComment().isValide()) {
                            ReplyComment replyComment = new ReplyComment();
                            replyComment.setComment(replyInput.getComment());
                            replyComment.setCmtId(replyInput.getCmtId());
                            replyComment.setCommentAnnexes(replyInput.getCommentAnnexes());
                            replyParsed.setReplyComment(replyComment);
                        }
                        cardDataForComment = replyParsed;
                    } else {
                        // A success code with no reply object still counts as a failed send, since
                        // there is nothing to insert into the list.
                        isSendSuccess = false;
                    }
                }
            }

            if (isSendSuccess) {
                view.onSendCommentSuccess(cardDataForComment);
            } else {
                String errorMsg;
                if (indexedCommentResult != null) {
                    // The server message is used when there is one. Otherwise the generic failure
                    // text is shown with the code appended, so code "E1" with an empty message
                    // gives the failure string followed by "E1".
                    errorMsg = TextUtils.isEmpty(indexedCommentResult.getMsg()) ?
                            AppContextHolder.getAppContext().getString(R.string.kg_send_comment_failed) + indexedCommentResult.getCode() :
                            indexedCommentResult.getMsg();
                } else {
                    // No parsed result at all, for example an unreadable body, falls back to the
                    // retry message.
                    errorMsg = AppContextHolder.getAppContext().getString(R.string.kg_send_comment_failed_and_retry);
                }
                // Both failure paths use error code -1003, which keeps them apart from
                // network-level failures passed through onRequestFailed.
                view.onSendCommentFailure(new NetException.Builder(-1003)
                        .setMessage(errorMsg).setCause(new Throwable(errorMsg)).build());
            }
        } else if(TextUtils.equals(deleteCommentTask, taskName)){
            if (CardParser.isSuccessResult(response.getBody())) {
                // extra is the comment id given to deleteComment, so the view knows which card to
                // remove.
                view.onDeleteCommentSuccess(response.getBody(), extra == null ? "" : extra.toString());
            } else {
                view.onDeleteCommentFailure(extra == null ? "" : extra.toString());
            }
        }
    }

    @Override
    public void onRequestFailed(@NonNull String taskName, @NonNull NetException cause, Object extra) {
        if(TextUtils.equals(requestCommentTask, taskName)){
            loadState = 258;
            view.onLoadCommentDataFailure(page);
        } else if(TextUtils.equals(sendCommentTask, taskName)){
            view.onSendCommentFailure(cause);
        } else if(TextUtils.equals(deleteCommentTask, taskName)){
            view.onDeleteCommentFailure(extra == null ? "" : extra.toString());
        }
    }

    public void loadComments(String url, Map<String, Object> params) {
        // videoId must be present and a String; if not, the view is told the current page failed
        // and nothing is posted.
        if (params == null || params.get("videoId") == null || !(params.get("videoId") instanceof String)) {
            view.onLoadCommentDataFailure(page);
            return;
        }
        if(((String)params.get("videoId")).startsWith("file://")){
            view.onLoadCommentDataSuccess(page, null);
        }else{
            // These keys are written into the caller's map, so a reused map carries the last page,
            // size and sort values.
            params.put("page", String.valueOf(page));
            params.put("size", "10");
            params.put("sort", "latest");
            // cmtId becomes the extra, and that is what makes onRequestSucceeded read the body as
            // a reply page rather than a comment list.
            postWithTag(requestCommentTask, url, params, params.get("cmtId"));
        }
    }

    public void deleteComment(String commentId, String videoId) {
        // Null token, id or video id are masked before posting, but the raw commentId is the
        // extra, so a null id is reported back to the view as "".
        HashMap<String, Object> params = new HashMap<>();
        params.put("_token", StringUtils.maskNull(UserSession.getInstance().getToken()));
        params.put("cmtId", StringUtils.maskNull(commentId));
        params.put("videoId", StringUtils.maskNull(videoId));
        postWithTag(deleteCommentTask, AppEndpoints.V1ApiPaths.V1_COMMENT_DEL, params, commentId);
    }

    public void sendComment(final CommentInputContent content, final String videoId, final String originalCommentId, final ReplyBean replyUser) {

        // Text is required here even when images are attached. Empty text, an empty videoId or no
        // network returns with no callback to the view.
        if (TextUtils.isEmpty(content.getContent()) || TextUtils.isEmpty(videoId)) {
            return;
        }

        if (!PlayerExtras.isNetworkAvailable()) {
            return;
        }

        if (!UserSession.getInstance().isLoggedIn()) {
            // The view keeps the typed content while login starts. The reported source is a reply
            // login when there is a parent comment id, and a comment login when there is not.
            view.onRequestLoginForComment(content);
            RedPacketManager.getInstance().startLogin((Activity) context, 48);
            StatisticsReporter.getInstance().reportLoginSource(TextUtils.isEmpty(originalCommentId)?"login_from_comment":"login_from_reply");
        } else {
            // onAnnexesReady runs on a pool thread, so sendCommentRequest is called from that
            // thread, and the failure path posts to the main thread before touching the view.
            if(content.isContainsImages()){ //包含图片，先上传图片文件
                uploadAnnexes(content.getCommentAnnexes(), new AnnexesReadyCallback() {
                    @Override
                    public void onAnnexesReady() {
                        // An annex whose upload failed or was skipped has no cover URL or size, so
                        // a single failed image fails the whole send.
                        if(content.isImageValid()){
                            sendCommentRequest(content, videoId, originalCommentId, replyUser);
                        }else{  //图片不合法，上传失败，直接抛错
                            UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(view!=null) {
                                        view.onSendCommentFailure(new NetException.Builder(-1003)
                                        .setMessage(AppContextHolder.getAppContext().getString(R.string.kg_send_comment_failed_and_retry))
                                        .setCause(new Throwable(AppContextHolder.getAppContext().getString(R.string.kg_send_comment_failed_and_retry)))
                                        .build());
                                    }
                                }
                            });
                        }
                    }
                });
            }else {
                sendCommentRequest(content, videoId, originalCommentId, replyUser);
            }
        }
    }

    private void sendCommentRequest(CommentInputContent content, String videoId, String originalCommentId, ReplyBean replyUser) {
        HashMap<String, Object> params = new HashMap<>();
        // An empty cmtId marks a top-level comment; a non-empty one names the parent comment.
        params.put("cmtId", TextUtils.isEmpty(originalCommentId) ? "" : originalCommentId);
        params.put("videoId", videoId);
        params.put("comment", content.getContent());
        if(content.isContainsImages()){
            // Image entries are sent as JSON, including the cover URL, size and dimensions that
            // uploadAnnexes filled in.
            params.put("resList", GsonUtils.toJson(content.getCommentAnnexes()));
        }
        //用于统计
        if (replyUser != null) {    //回复
            //被回复人uid
            params.put("replyUserId", replyUser.getUserId());
            //被回复人评论ID
            params.put("replyCmtIdReal", replyUser.getCmtId());
        }
        // A reply with a parent but no target user still gets a ReplyBean as extra, so its
        // response is parsed as a reply.
        if (replyUser == null && !TextUtils.isEmpty(originalCommentId)) {
            replyUser = new ReplyBean();
            replyUser.setCmtId(originalCommentId);
        }
        postWithTag(sendCommentTask, AppEndpoints.V1ApiPaths.V1_COMMENT_ADD, params, replyUser);
    }

    /**
     * Compresses and uploads every annex on a pool thread, writes the returned URL and image
     * metadata into each annex, then calls back once. When the list is empty nothing runs and the
     * callback is never called.
     */
    private void uploadAnnexes(final List<CommentAnnex> annexes, final AnnexesReadyCallback callback){
        if(!CollectionUtil.empty(annexes)){ //评论带图片,开启异步上传
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // The latch starts at the annex count. Each annex counts down exactly once,
                    // whether it was skipped, failed to compress, failed to upload or succeeded,
                    // so await returns after all have settled.
                    final CountDownLatch latch = new CountDownLatch(annexes.size());
                    for(final CommentAnnex annex:annexes){
                        // An annex without a local path is skipped and keeps no cover URL, so
                        // isImageValid later rejects the content.
                        if(TextUtils.isEmpty(annex.getLocalFilePath())){    //图片地址不合法，跳过
                            latch.countDown();
                            continue;
                        }
                        ImageCompressor.with(AppContextHolder.getAppContext())
                                .load(annex.getLocalFilePath())
                                .quality(100)
                                .outputPath(StorageUtil.getCommentImagePath(AppContextHolder.getAppContext()))
                                .useCache(true)
                                .filter(new CompressFilter() {
                                    @Override
                                    public boolean accept(String imagePath) {
                                        // Only non-empty paths that do not end in .gif, in any
                                        // letter case, are accepted for compression.
                                        return !TextUtils.isEmpty(imagePath) && !imagePath.toLowerCase().endsWith(".gif");
                                    }
                                }).listener(new CompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(final File file) {
                                HttpUploadUtil.uploadFile(4, file.getAbsolutePath(), new UploadCallback() {//图片上传，然后获得服务端返回的url
                                    @Override
                                    public Object parseNetworkResponse(Response response, int id) {
                                        return null;
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {//上传失败，跳过这个annex
                                        latch.countDown();
                                    }

                                    @Override
                                    public void onResponse(String result, String ossUrl, int id) {
                                        // getImageSize is read as width at index 0 and height at
                                        // index 1 of the compressed file.
                                        int[] imageSize = ImageCropUtils.getImageSize(file.getAbsolutePath());
                                        annex.setCoverUrl(ossUrl);
                                        annex.setWidth(imageSize[0]);
                                        annex.setHeight(imageSize[1]);
                                        // The size of the compressed file must be greater than
                                        // zero for isImageValid to accept this annex.
                                        annex.setFileSize(file.length());
                                        latch.countDown();
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable t) {
                                latch.countDown();
                            }
                        }).start();

                    }
                    try {
                        // An interrupt is swallowed and the callback still runs; isImageValid then
                        // decides on whatever annexes finished.
                        latch.await();
                    } catch (InterruptedException e) {
                    }
                    if(callback!=null){
                        callback.onAnnexesReady();
                    }
                }
            });
        }
    }

    public void supportComment(String commentId, String op, String videoId) {
        // op is passed through unchanged. No result handler has a branch for this task name, so
        // the view hears nothing about the outcome.
        HashMap<String, Object> params = new HashMap<>();
        params.put("cmtId", commentId);
        params.put("op", op);
        params.put("videoId", TextUtils.isEmpty(videoId) ? "" : videoId);
        postWithParams(supportCommentTask, AppEndpoints.V1ApiPaths.V1_COMMENT_UP, params);
    }

    public void refresh() {
        // Resets paging to the first page, and cancels any pending list and delete requests so
        // their late responses cannot move page forward. A send in progress is not cancelled.
        loadState = 256;
        page = 1;
        cancelTask(requestCommentTask);
        cancelTask(deleteCommentTask);
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * Called once on the upload pool thread after every annex has counted down.
     */
    private interface AnnexesReadyCallback{
        void onAnnexesReady();
    }

}
