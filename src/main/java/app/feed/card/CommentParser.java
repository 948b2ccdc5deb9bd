/*
 * Turns comment and reply JSON responses into model beans and into the flat lists of
 * CardDataItemForMain that a comment feed shows. Each top-level parser decodes a response envelope
 * with a string code, treats only "A0000" as success, and reads the payload under "data".
 * parseComment and parseReply convert single objects, and both use parseCommentAnnexes for
 * attached media. The BbMediaItem passed through supplies the statistic source, the media owner's
 * user id and the topic ids, which are copied onto each bean. Errors are caught and printed, and
 * the caller gets null, or a partly filled value where noted.
 */
package app.feed.card;

import android.text.TextUtils;

import com.mirovex.v3.model.comment.CommentAnnex;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.comment.IndexedComment;
import com.mirovex.v3.model.comment.IndexedReply;
import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.comment.ReplyComment;
import com.mirovex.model.ServerDataResult;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.comment.model.CommentFeedData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.account.UserSession;
import app.context.AppContextHolder;
import format.NumberFormatter;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 单功能：评论列表JSON转换
 */
public class CommentParser {
    /**
     * Uses CardType.Comment for top-level comments; hot comments and replies still get their own
     * card types.
     */
    public static CommentFeedData parseCommentList(String result, BbMediaItem mediaItem){
        return  parseCommentPage(result, CardType.Comment, mediaItem);
    }

    /**
     * Returns null for a null string, a non-"A0000" code, a payload that is not a JSON object, or
     * any parse error. On success, the hot comments come first in the list, then each comment
     * followed by its replies. For example, a comment with two parseable replies adds four items:
     * the comment, a CommentReply "1#", a CommentReply "2#", then a CommentMoreBlock.
     */
    public static CommentFeedData parseCommentPage(String result, CardType type, BbMediaItem media) {
        if (result == null) {
            return null;
        }
        final String USER_ID = null != media ? media.getUserId() : "";
        final String STASTISTIC_FROM = String.valueOf(null != media ? media.getStatisticFromSource() : 0);
        try {
            Object json = new JSONTokener(result).nextValue();
            JSONObject object = (JSONObject) json;
            String code = object.optString("code");
            if ("A0000".equals(code)) {
                CommentFeedData holder = new CommentFeedData();
                JSONObject data = object.getJSONObject("data");
                // The total comes from the server's commentNum, defaulting to 0. It is not the
                // size of the built list, which also holds hot comments, replies and more-blocks.
                int cmtNum = data.optInt("commentNum", 0);
                JSONArray array;
                JSONObject cmtObj;
                CommentBean commentBean;
                CardDataItemForMain valueItem;
                List<CardDataItemForMain> valueList = new ArrayList<>();
                holder.setTotal(cmtNum);
                holder.setCardItems(valueList);
                array = data.optJSONArray("hotComments");
                if (array != null && array.length() > 0) {
                    for (int i = 0, NC = array.length(); i < NC; i++) {
                        cmtObj = array.getJSONObject(i);
                        // A hot comment that fails to parse, for example one missing cmtId, is
                        // skipped rather than ending the whole page.
                        commentBean = parseComment(media, cmtObj);
                        if (commentBean != null) {
                            valueItem = new CardDataItemForMain(CardType.CommentHot, null);
                            valueItem.setComment(commentBean);
                            valueList.add(valueItem);
                        }
                    }
                }
                array = data.optJSONArray("comments");
                if (null != array && array.length() > 0) {
                    for (int i = 0, NC = array.length(); i < NC; i++) {
                        cmtObj = array.getJSONObject(i);
                        commentBean = parseComment(media, cmtObj);
                        if (commentBean != null) {
                            valueItem = new CardDataItemForMain(null == type ? CardType.Comment : type, null);
                            valueItem.setComment(commentBean);
                            valueList.add(valueItem);
                            // Reply items carry their parent comment as well as the reply, so a
                            // reply card can reach the comment it belongs to.
                            JSONArray replyList = cmtObj.optJSONArray("replyList");
                            if (null != replyList && replyList.length() > 0) {
                                final int RNC = replyList.length();
                                List<ReplyBean> subReplies = new ArrayList<>(RNC);
                                for (int j = 0, RC = replyList.length(); j < RC; j++) {
                                    JSONObject replyObj = replyList.getJSONObject(j);
                                    ReplyBean reply = parseReply(media, replyObj);
                                    if (null != reply) {
                                        // Floors number by array position, not by parsed count, so
                                        // a skipped reply leaves a gap in the numbering.
                                        reply.setFloor((j + 1) + "#");
                                        subReplies.add(reply);
                                        valueItem = new CardDataItemForMain(CardType.CommentReply, null);
                                        valueItem.setComment(commentBean);
                                        valueItem.setReply(reply);
                                        valueList.add(valueItem);
                                        // The more-block is added inside the non-null branch, only
                                        // when the reply at the last index parsed. It marks the
                                        // end of this comment's reply group.
                                        if (j == RNC - 1) {
                                            valueItem = new CardDataItemForMain(CardType.CommentMoreBlock, null);
                                            valueItem.setComment(commentBean);
                                            valueList.add(valueItem);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return holder;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns data.ret on an "A0000" response. It returns 0 for an empty input, another code, a
     * missing data object, or a parse error, including a missing "ret", since getInt throws.
     */
    public static int parseResultCode(String result) {
        int code = 0;
        if (TextUtils.isEmpty(result)) {
            return code;
        }
        try {
            Object json = new JSONTokener(result).nextValue();
            if (json != null) {
                JSONObject object = (JSONObject) json;
               String resultCode = object.optString("code");
                String msg = object.optString("msg");
                int time = object.optInt("time");
                double ut = object.optDouble("_ut");
                if (TextUtils.equals("A0000",resultCode)) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        code = data.getInt("ret");
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * Envelope fields are copied even when the code is not "A0000", and the data then stays null.
     * Any exception, such as a missing "ret", discards the whole wrapper and returns null.
     */
    public static ServerDataResult<IndexedComment> parseCommentInfo(String result,BbMediaItem mediaItem){
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ServerDataResult<IndexedComment> resultWrapper = null;
        try {
            Object json = new JSONTokener(result).nextValue();
            if (json != null) {
                JSONObject object = (JSONObject) json;
                resultWrapper = new ServerDataResult<>();
                String code = object.optString("code");
                String msg = object.optString("msg");
                int time = object.optInt("time");
                double ut = object.optDouble("_ut");
                resultWrapper.setCode(code);
                resultWrapper.setTime(time);
                resultWrapper.setUt(ut);
                resultWrapper.setMsg(msg);
                IndexedComment comment = null;
                if (TextUtils.equals("A0000",code)) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        int code2 = 0;
                        comment = new IndexedComment();
                        code2 = data.getInt("ret");
                        // The ret value is kept as the index. Only ret 1 leads to reading "info",
                        // and there it is required; for other values the IndexedComment holds just
                        // the index.
                        comment.setIndex(code2);
                        if (1 == code2) {
                            JSONObject info = data.getJSONObject("info");
                            comment.setComment(parseComment(mediaItem, info));

                        }
                    }
                }
                resultWrapper.setData(comment);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            resultWrapper = null;
        }

        return  resultWrapper;
    }

    /**
     * Mirrors parseCommentInfo but builds an IndexedReply through parseReply. The envelope
     * handling, the ret 1 rule and the null-on-error behaviour are the same.
     */
    public static ServerDataResult<IndexedReply> parseReplyInfo(String result,BbMediaItem mediaItem){
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ServerDataResult<IndexedReply> resultWrapper = null;
        try {
            Object json = new JSONTokener(result).nextValue();
            if (json != null) {
                JSONObject object = (JSONObject) json;
                resultWrapper = new ServerDataResult<>();
                String code = object.optString("code");
                String msg = object.optString("msg");
                int time = object.optInt("time");
                double ut = object.optDouble("_ut");
                resultWrapper.setCode(code);
                resultWrapper.setTime(time);
                resultWrapper.setUt(ut);
                resultWrapper.setMsg(msg);
                IndexedReply reply = null;
                if (TextUtils.equals("A0000",code)) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        int code2 = 0;
                        reply = new IndexedReply();
                        code2 = data.getInt("ret");
                        reply.setIndex(code2);
                        if (1 == code2) {
                            JSONObject info = data.getJSONObject("info");
                            reply.setReply(parseReply(mediaItem, info));

                        }
                    }
                }
                resultWrapper.setData(reply);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            resultWrapper = null;
        }

        return resultWrapper;
    }

    /**
     * Takes its arguments in the reverse order of the other parsers. It skips any ret check:
     * "info" is always required on success, and its absence throws, which makes the method return
     * null.
     */
    public static ServerDataResult<IndexedReply> parseCommentDetail(BbMediaItem mediaItem, String result ){
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ServerDataResult<IndexedReply> resultWrapper = null;
        try {
            Object json = new JSONTokener(result).nextValue();
            if (json != null) {
                JSONObject object = (JSONObject) json;
                resultWrapper = new ServerDataResult<>();
                String code = object.optString("code");
                String msg = object.optString("msg");
                int time = object.optInt("time");
                double ut = object.optDouble("_ut");
                resultWrapper.setCode(code);
                resultWrapper.setTime(time);
                resultWrapper.setUt(ut);
                resultWrapper.setMsg(msg);
                IndexedReply reply = null;
                if (TextUtils.equals("A0000",code)) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        reply = new IndexedReply();
                        JSONObject info = data.getJSONObject("info");
                        reply.setReply(parseReply(mediaItem, info));
                    }
                }
                resultWrapper.setData(reply);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            resultWrapper = null;
        }

        return resultWrapper;
    }

    /**
     * Returns null for a null object or when any required key, cmtId, comment, userId or videoId,
     * is missing, since getString throws. The remaining keys are optional and default when absent.
     */
    public static CommentBean parseComment(BbMediaItem mediaItem, JSONObject root) {
        if (root != null) {
            final String USER_ID = null != mediaItem ? mediaItem.getUserId() : "";
            final String STASTISTIC_FROM = String.valueOf(null != mediaItem ? mediaItem.getStatisticFromSource() : 0);
            try {
                final String TOPIC_ID = null != mediaItem ? mediaItem.getTopicIdList() : "";
                CommentBean commentBean = new CommentBean();
                commentBean.setCmtId(root.getString("cmtId"));
                commentBean.setComment(root.getString("comment"));
                commentBean.setUserId(root.getString("userId"));
                commentBean.setVideoId(root.getString("videoId"));
                commentBean.setUp(root.optInt("up"));
                commentBean.setReplyNum(root.optInt("replyNum"));
                // A missing country becomes "unknown"; parseReply leaves a missing country empty
                // instead.
                commentBean.setCountry(root.optString("country", "unknown"));
                commentBean.setNickName(root.optString("nickName"));
                commentBean.setUserIcon(root.optString("userIcon"));
                // The server's addTime is in seconds and is multiplied by 1000 to milliseconds. It
                // is then formatted relative to the current time, so the text depends on when
                // parsing happens.
                commentBean.setAddTime(NumberFormatter.formatTime(AppContextHolder.getAppContext(), System.currentTimeMillis(), root.optLong("addTime") * 1000L));
                // The floor gets an "F" suffix; for example, floor 12 becomes "12F", and a missing
                // floor gives just "F".
                commentBean.setFloor(root.optString("floor") + "F");
                commentBean.setSupport(1 == root.optInt("isUp") ? true : false);
                commentBean.setUdid(root.optString("udid"));
                commentBean.setContentId(root.optString("contentId"));
                commentBean.setStatus(root.optInt("status"));
                commentBean.setIsDel(1 == root.optInt("isDel") ? true : false);
                // A comment counts as the user's own when its userId equals the session's phone
                // value; maskNull keeps a null userId from throwing.
                commentBean.setSendBySelf(StringUtils.maskNull(commentBean.getUserId()).equals(UserSession.getInstance().getPhone()));
                commentBean.setFeatured(1 == root.optInt("isGod") ? true : false);
                commentBean.setStatisticFromSource(STASTISTIC_FROM);
                commentBean.setCommentAnnexes(parseCommentAnnexes(root));
                commentBean.setTopicId(TOPIC_ID);
                // Marks the commenter as the author when their id matches the media item's owner
                // id. With no media item, the owner id is an empty string.
                commentBean.setIsAuthor(StringUtils.maskNull(USER_ID).equals(commentBean.getUserId()));
                return commentBean;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null both for a missing or empty "resList" and for a JSON error, never an empty
     * list. The result is assigned only after the loop ends, so one bad element drops all annexes.
     */
    public static List<CommentAnnex> parseCommentAnnexes(JSONObject object){
        if (object == null) {
            return null;
        }
        List<CommentAnnex> annexesList = null;
        try {
            JSONArray array = object.optJSONArray("resList");
            if(array != null && array.length() >0){
                int NC = array.length();
                List<CommentAnnex> annexes = new ArrayList<>(NC);
                for(int i =0;i < array.length();i++){
                    JSONObject obj = array.getJSONObject(i);
                    CommentAnnex annex = new CommentAnnex(1);
                    annex.setResType(obj.optInt("resType"));
                    annex.setCoverUrl(obj.optString("coverUrl"));
                    annex.setHeight(obj.optInt("height"));
                    annex.setWidth(obj.optInt("width"));
                    annex.setFileSize(obj.optLong("fileSize"));
                    annexes.add(annex);
                }
                annexesList = annexes;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return annexesList;
    }

    /**
     * sourceContent must hold both the reply list and the comment head. The total is the number of
     * child cards, or 0 when reply parsing failed. The pinned comment card is always created, even
     * if its head comment parsed to null.
     */
    public static CommentFeedData parseReplyPage(String sourceContent, String result, BbMediaItem mediaItem) {
        List<ReplyBean> replyList = parseReplies(sourceContent,result,mediaItem);
        List<CardDataItemForMain> childExts = toChildCards(replyList);
        CommentFeedData commentsHolder = new CommentFeedData();
        commentsHolder.setCardItems(childExts);
        if (null != childExts){
            commentsHolder.setTotal(childExts.size());
        }else{
            commentsHolder.setTotal(0);
        }
        CommentBean commentBean = parseCommentHead(mediaItem,sourceContent);
        CardDataItemForMain item = new CardDataItemForMain(CardType.Comment, null);
        item.setComment(commentBean);
        commentsHolder.setPinnedCard(item);
        return commentsHolder;
    }
    public static CommentBean parseCommentHead(BbMediaItem mediaItem, String result) {
        try {
            Object json = new JSONTokener(result).nextValue();
            JSONObject object = (JSONObject) json;
            String code = object.optString("code");
            if ("A0000".equals(code)) {
                JSONObject data = object.getJSONObject("data");
                JSONObject head = data.optJSONObject("head");
                // A response without "head" passes null to parseComment, which returns null.
                return parseComment(mediaItem,head);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null on a parse error or a non-"A0000" code. A missing "replyList" yields an empty
     * list through parseReplyArray.
     */
    public static List<ReplyBean> parseReplies(String srcReplyContent, String result, BbMediaItem mediaItem) {
        try {
            Object json = new JSONTokener(srcReplyContent).nextValue();
            JSONObject object = (JSONObject) json;
            String code = object.optString("code");
            if ("A0000".equals(code)) {
                JSONObject data = object.getJSONObject("data");
                JSONArray array = data.optJSONArray("replyList");
                return parseReplyArray(array,result,mediaItem);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null or empty array gives an empty list; any error during the loop returns null instead.
     */
    private static List<ReplyBean> parseReplyArray(JSONArray array, String result, BbMediaItem mediaItem) {
        try {
            List<ReplyBean> retList = new ArrayList<>();
            if (null != array && array.length() > 0) {
                for (int i = 0, NC = array.length(); i < NC; i++) {
                    JSONObject retObj = array.getJSONObject(i);
                    ReplyBean reply = parseReply(mediaItem, retObj);
                    if (reply != null) {
                        reply.setFloor((i + 1) + "#");
                        retList.add(reply);
                    }
                }
            }
            return retList;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when given null, so callers such as parseReplyPage must handle a null card
     * list; null replies are skipped.
     */
    public static List<CardDataItemForMain> toChildCards(List<ReplyBean> dataList) {
        List<CardDataItemForMain> childExts = null;
        if (null != dataList) {
            CardDataItemForMain valueChild;
            childExts = new ArrayList<>();
            for (ReplyBean comment : dataList) {
                if (null != comment) {
                    valueChild = new CardDataItemForMain(CardType.ChildComment, null);
                    valueChild.setReply(comment);
                    childExts.add(valueChild);
                }
            }
        }
        return childExts;
    }
    /**
     * Requires cmtId, comment, videoId and userId; a missing one makes the method return null. The
     * nested replyUser and replyComment objects are optional.
     */
    private static ReplyBean parseReply(BbMediaItem mediaItem, JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            final String USER_ID = null == mediaItem ? "" : mediaItem.getUserId();
            final String STASTISTIC_FROM = String.valueOf(null != mediaItem ? mediaItem.getStatisticFromSource() : 0);
            ReplyBean reply = new ReplyBean();
            reply.setCmtId(json.getString("cmtId"));
            reply.setComment(json.getString("comment"));
            reply.setVideoId(json.getString("videoId"));
            reply.setContentId(json.optString("contentId"));
            reply.setAddTime(NumberFormatter.formatTime(AppContextHolder.getAppContext(), System.currentTimeMillis(), json.optLong("addTime") * 1000L));
            reply.setUp(json.optInt("up"));
            // The server's "replyCmtId" is stored as the original comment id, and "replyCmtIdReal"
            // as the reply's replyCmtId. The key names and the bean names do not line up.
            reply.setOriginalCmtId(json.optString("replyCmtId"));
            reply.setReplyCmtId(json.optString("replyCmtIdReal"));
            reply.setUserId(json.getString("userId"));
            reply.setUdid(json.optString("udid"));
            reply.setUserIcon(json.optString("userIcon"));
            reply.setNickName(json.optString("nickName"));
            reply.setCountry(json.optString("country"));
            reply.setSupport(1 == json.optInt("isUp") ? true : false);
            reply.setStatus(json.optInt("status"));
            reply.setIsDel(1 == json.optInt("isDel") ? true : false);
            reply.setSendBySelf(StringUtils.maskNull(reply.getUserId()).equals(UserSession.getInstance().getPhone()));
            reply.setStatisticFromSource(STASTISTIC_FROM);
            // The replied-to user's name and icon come from prefixed keys, replyNickName and
            // replyUserIcon, but the id comes from a plain userId.
            JSONObject replyUserObject = json.optJSONObject("replyUser");
            if (null != replyUserObject) {
                BbMediaUser replyUser = new BbMediaUser();
                replyUser.setNickName(replyUserObject.optString("replyNickName"));
                replyUser.setUserIcon(replyUserObject.optString("replyUserIcon"));
                replyUser.setUserId(replyUserObject.optString("userId"));
                reply.setReplyUser(replyUser);
            }
            JSONObject replyCommentObject = json.optJSONObject("replyComment");
            // The quoted comment takes all its fields optionally, with its own annexes and the
            // same time conversion from seconds, so a partial object still produces a
            // ReplyComment.
            if (null != replyCommentObject) {
                ReplyComment replyComment = new ReplyComment();
                replyComment.setCmtId(replyCommentObject.optString("cmtId"));
                replyComment.setComment(replyCommentObject.optString("comment"));
                replyComment.setVideoId(replyCommentObject.optString("videoId"));
                replyComment.setReplyCmtId(replyCommentObject.optString("replyCmtId"));
                replyComment.setReplyCmtIdReal(replyCommentObject.optString("replyCmtIdReal"));
                replyComment.setAddTime(NumberFormatter.formatTime(AppContextHolder.getAppContext(), System.currentTimeMillis(), replyCommentObject.optLong("addTime") * 1000L));
                replyComment.setUp(replyCommentObject.optInt("up"));
                replyComment.setUserId(replyCommentObject.optString("userId"));
                replyComment.setUdid(replyCommentObject.optString("udid"));
                replyComment.setReplyNum(replyCommentObject.optInt("replyNum"));
                replyComment.setSupport(1 == replyCommentObject.optInt("isUp") ? true : false);
                replyComment.setStatus(replyCommentObject.optInt("status"));
                replyComment.setStatisticFromSource(STASTISTIC_FROM);
                replyComment.setCommentAnnexes(parseCommentAnnexes(replyCommentObject));
                reply.setReplyComment(replyComment);
            }
            reply.setCommentAnnexes(parseCommentAnnexes(json));
            reply.setIsAuthor(StringUtils.maskNull(USER_ID).equals(reply.getUserId()));
            return reply;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

}
