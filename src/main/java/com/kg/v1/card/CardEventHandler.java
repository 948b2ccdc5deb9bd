/*
 * Routes card click events to navigation, playback and comment actions. onEvent casts the generic
 * item and event to the main-feed types and hands them to handleCardEvent. handleCardEvent drops
 * taps that arrive within 200 ms of the last accepted one, then dispatches on the CardEvent value.
 * Navigation methods read the card's display media item, user or comment, report a statistic and
 * start the matching screen from the activity given to the constructor. Many handlers are empty
 * here so a subclass can override them, and the loading dialog field is shared between
 * enterPluginShot, its network callbacks and dismissLoading.
 */
package com.kg.v1.card;

import android.os.Bundle;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.mirovex.v3.model.BbMediaUtils;
import com.commonview.card.CardDataItem;
import com.commonview.card.CardEventBase;
import com.commonview.card.CardEventListener;
import com.commonview.prompt.ToastManager;
import com.daldevik.friends.FriendsWebpageDetailsActivity;
import com.daldevik.simpleplayer.PlayParams;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.friends.BbFriendDetailsActivity;
import com.kg.v1.friends.PublishUploadManager;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.index.GifAutoPlayManager;
import com.kg.v1.model.MessageContent;
import com.kg.v1.model.SystemMessage;
import com.kg.v1.model.VideoWithUser;
import com.kg.v1.news.BbNewsDetailsActivity;
import com.kg.v1.news.photo.PhotoDetailActivity;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.webview.WebViewLauncher;

import app.component.core.ComponentManager;
import app.component.ui.FragmentComponent;
import app.context.AppContextHolder;
import app.feed.card.CardParser;
import app.friends.BbFriendsUtils;
import appbridge.FragmentStack;
import scheme.SchemeRouter;
import statistics.StatisticsReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.UIHandlerUtils;

public class CardEventHandler implements CardEventListener {
    /**
     * Context used to start every screen and dialog; it is set by the constructor and not
     * reassigned in this class.
     */
    protected Activity activity;

    /**
     * Time of the last accepted event in ms; because it starts at 0, the first event is never
     * debounced.
     */
    private long lastClickTime = 0;

    /**
     * Dialog shown while enterPluginShot fetches music; cleared by dismissLoading or by the
     * delayed task in its callbacks.
     */
    private Dialog loadingDialog;

    /**
     * Both arguments must be the main-feed subclasses; any other type throws ClassCastException at
     * this cast.
     */
    @Override
    public void onEvent(CardDataItem cardModel, CardEventBase eventData) {
        handleCardEvent((CardDataItemForMain) cardModel, (CardEventData) eventData);
    }

    public CardEventHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Dismisses the dialog only if it is still showing, but always drops the reference, so a
     * second call does nothing.
     */
    @Override
    public void dismissLoading(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * 处理事件
     *
     * @param cardModel
     * @param eventData
     */
    public void handleCardEvent(CardDataItemForMain cardModel, CardEventData eventData) {

        // A tap is ignored when it follows the last accepted one by less than 200 ms; the >= test
        // lets events through if the clock moved back before lastClickTime. Example: with one
        // accepted at 1000, a tap at 1150 is dropped and one at 1250 passes. Dropped taps do not
        // update the timestamp, so taps every 150 ms starting at 0 are handled at 0, 300 and 600.
        if (System.currentTimeMillis() >= lastClickTime &&
                (System.currentTimeMillis() - lastClickTime) < 200) { // 忽略200毫秒内的重复点击
            if (DebugLog.isDebug()) {
                DebugLog.w("cardEvent", "ignore, because click too fast");
            }

            return;
        }

        // Recorded before dispatch, so the debounce window starts even if the handler below throws
        // or opens a new screen.
        lastClickTime = System.currentTimeMillis();

        // Exactly one branch runs per event; events without a branch fall through to
        // onDefaultEvent.
        final CardEvent event = eventData.getEvent();
        if (CardEvent.SquarePlay == event) {
            playCard(cardModel, eventData);
        } else if (CardEvent.Play == event) {
            playVideo(cardModel, eventData);
        } else if (CardEvent.NewsDetails == event) {
            openNewsDetails(cardModel, eventData);
        } else if (CardEvent.FriendDetails == event) {
            openFriendDetails(cardModel, eventData);
        } else if (CardEvent.NewsPicSetDetails == event) {
            openPhotoSet(cardModel, eventData);
        } else if (CardEvent.JumpDetails == event) {
            openJumpDetails(cardModel, eventData);
        } else if (CardEvent.CardEvent_enter_Topic_Page == event) {
            openTopicPage(cardModel, eventData);
        } else if (CardEvent.CANCEL_AUTO_PLAY == event) {
            cancelAutoPlay();
        } else if (CardEvent.ShowUserInfo == event) {
            showUserInfo(cardModel, eventData);
        } else if (CardEvent.BlockMore == event) {
            // BlockMore picks the show or hide hook from whether the card is currently playing.
            if (cardModel.isPlaying()) {
                onBlockMoreShow();
            } else {
                onBlockMoreHide();
            }
        } else if (CardEvent.ShowDetailAdWebView == event) {
            showDetailAdWebView(cardModel, eventData);
        } else if (CardEvent.COMMENT_DISPLAY_DETAILS == event) {
            showCommentDetails(cardModel, eventData);
        } else if (CardEvent.COMMENT_DISPLAY_REPLY == event) {
            showCommentReply(cardModel);
        } else if (CardEvent.COMMENT_DELETE == event) {
            deleteComment2(cardModel, eventData);
        } else if (CardEvent.COMMENT_SHARE == event) {
            shareComment(cardModel);
        } else if (CardEvent.COMMENT_REPLY == event) {
            replyComment(cardModel, eventData);
        } else if (CardEvent.COMMENT_REPLY_REPLY == event) {
            replyToReply(cardModel, eventData);
        } else if (CardEvent.COMMENT_SUPPORT == event || CardEvent.COMMENT_CANCEL_SUPPORT == event) {
            supportComment(cardModel, eventData);
        } else if (CardEvent.COMMENT_ADD == event) {
            addComment(cardModel);
        } else if (CardEvent.SHOW_ANSWER_INTERACTIVE_LAYER == event) {
            // Playback is started first and the answer layer is shown second.
            playCard(cardModel, eventData);
            showAnswerLayer(cardModel, eventData);
        } else if (CardEvent.CommentShow == event) {
            showComment(cardModel);
        } else if (CardEvent.SELECT_ITEM == event) {
            selectItem(cardModel);
        } else if (CardEvent.UN_SELECT_ITEM == event) {
            unselectItem(cardModel);
        } else if (CardEvent.CLICK_FOLLOW_USER == event) {
            followUser(cardModel, eventData);
        } else if (CardEvent.CHANGE_VOLUME == event) {
            changeVolume();
        } else if (CardEvent.SEND_COMMENT == event) {
            sendComment2(cardModel, eventData);
        } else if (CardEvent.CLICK_INVITE_USER == event) {
            inviteUser(cardModel, eventData);
        } else if (CardEvent.SHOW_CONTACT == event) {
            showContact(cardModel, eventData);
        } else if (CardEvent.SCHEME_JUMP == event) {
            jumpToScheme(cardModel, eventData);
        } else if (CardEvent.cardEvent_removeMe == event) {
            onRemoveMe(cardModel, eventData);
        }else if (CardEvent.CardEvent_enter_music_home == event){
            enterMusicHome(cardModel, eventData);
        }else if (CardEvent.CardEvent_enter_plugin_shot == event){
            enterPluginShot(cardModel, eventData);
        }else if (CardEvent.CardEvent_enter_plugin_draft == event){
            enterPluginDraft(cardModel, eventData);
        } else {
            onDefaultEvent(cardModel, eventData);
        }
    }

    /**
     * Does nothing in this class, like the other empty protected hooks here; a subclass supplies
     * the behavior by overriding it.
     */
    protected void enterPluginDraft(CardDataItemForMain cardModel, CardEventData eventData) {

    }

    private void jumpToScheme(CardDataItemForMain cardModel, CardEventData eventData){
        // Only a String payload is used as the URL; any other payload, or a null eventData, does
        // nothing.
        if (eventData != null && eventData.getPayload() != null && eventData.getPayload() instanceof String){
            new WebViewLauncher.Builder(activity).setUrl((String)eventData.getPayload()).setCacheEnabled(true).setBusinessType(4).build().launch();
        }
    }

    /**
     * Receives every CardEvent that has no branch of its own in handleCardEvent.
     */
    protected void onDefaultEvent(CardDataItemForMain cardModel, CardEventData eventData) {

    }

    protected void onRemoveMe(CardDataItemForMain cardModel, CardEventData eventData) {

    }

    protected void inviteUser(CardDataItemForMain cardModel, CardEventData eventData) {

    }

    protected void showContact(CardDataItemForMain cardModel, CardEventData eventData) {

    }

    protected void enterMusicHome(CardDataItemForMain cardModel, CardEventData eventData){
        // Opens the user page only when both the media owner and a non-empty bound audio id exist.
        // Each link in the wrapper chain is null-checked, so a card without bound audio does
        // nothing.
        BbMediaItem item = cardModel.getDisplayMediaItem();
        if (item != null){
            BbMediaUser bbMediaUser = item.getBbMediaUser();
            String audioId = null;
            if (item.getBbFriendVideoWrapper() != null && item.getBbFriendVideoWrapper().getBindAudio() != null && item.getBbFriendVideoWrapper().getBindAudio().getBasic() != null) {
                audioId = item.getBbFriendVideoWrapper().getBindAudio().getBasic().getMediaId();
            }
            if (bbMediaUser != null && !TextUtils.isEmpty(audioId)) {
                UserBaseSwipeActivity.startVideoPage(activity, bbMediaUser, audioId, item.getMediaId(), true);
            }
        }
    }

    protected void enterPluginShot(CardDataItemForMain cardModel, CardEventData eventData){
        // Requests the bound audio's details and keeps the returned dialog in loadingDialog. Both
        // callbacks then open the provider registered under component.bobo.plugin.load with the
        // music parameters.
        BbMediaItem item = cardModel.getDisplayMediaItem();
        if (item != null){
            String audioId = null;
            if (item != null && item.getBbFriendVideoWrapper() != null && item.getBbFriendVideoWrapper().getBindAudio() != null && item.getBbFriendVideoWrapper().getBindAudio().getBasic() != null) {
                audioId = item.getBbFriendVideoWrapper().getBindAudio().getBasic().getMediaId();
            }
            if (!TextUtils.isEmpty(audioId)){
                // Values are copied into final locals before the request so the anonymous callback
                // can read them after this method returns.
                final String musicId = audioId;
                final String musicTitle = BbMediaUtils.getDisplayTitle(item);
                final int source = item.getStatisticFromSource();
                final String followedVid = item.getMediaId();
                loadingDialog = BbFriendsUtils.createAudioRequestDialog(activity, audioId, new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        // The first media item parsed from the body supplies the download URL; a
                        // null response or body passes null to getAudioUrl.
                        BbMediaItem bbMediaItem = response != null && response.getBody() != null ? CardParser.parseMediaItemAt(response.getBody(), 0) : null;
                        String downloadUrl = BbMediaUtils.getAudioUrl(bbMediaItem);

                        // Called in both callbacks before the plugin page is opened.
                        PublishUploadManager.getInstance().registerUploadListener();

                        FragmentComponent component = (FragmentComponent) ComponentManager.getInstance().getProvider("component.bobo.plugin.load");
                        if (component != null) {
                            // A null title or URL becomes an empty string, so the page receives a
                            // value under each of the five keys.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("musicID", musicId);
                            params.put("source", String.valueOf(source));
                            params.put("musicTitle", musicTitle == null ? "" : musicTitle);
                            params.put("musicDownloadUrl", downloadUrl == null ? "" : downloadUrl);
                            params.put("followedVid", followedVid);

                            component.openPageWithParams(activity, 1, params);

                            // Dismissal waits 1000 ms after the page opens and is skipped if the
                            // dialog is gone or the activity is finishing. It is scheduled only
                            // when the provider was found.
                            UIHandlerUtils.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null && loadingDialog.isShowing() && activity != null && !activity.isFinishing()){
                                        loadingDialog.dismiss();
                                        loadingDialog = null;
                                    }
                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        // On failure a toast is shown, but the plugin page still opens, with
                        // musicDownloadUrl mapped to null rather than an empty string.
                        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "获取音乐失败");
                        PublishUploadManager.getInstance().registerUploadListener();
                        FragmentComponent component = (FragmentComponent) ComponentManager.getInstance().getProvider("component.bobo.plugin.load");
                        if (component != null) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("musicID", musicId);
                            params.put("source", String.valueOf(source));
                            params.put("musicTitle", musicTitle == null ? "" : musicTitle);
                            params.put("musicDownloadUrl", null);
                            params.put("followedVid", followedVid);
                            component.openPageWithParams(activity, 1, params);

                            UIHandlerUtils.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null && loadingDialog.isShowing() && activity != null && !activity.isFinishing()){
                                        loadingDialog.dismiss();
                                        loadingDialog = null;
                                    }
                                }
                            }, 1000);
                        }
                    }
                });
            }
        }
    }

    protected void showUserInfo(CardDataItemForMain cardModel, CardEventData eventData) {
        // Four groups of card types take the user from different sources: feed and message cards,
        // user-list cards, top-level comments and child comments. Any other type does nothing.
        if (CardType.isSquareCardType(cardModel.getCardType())
                || CardType.isMessageCardType(cardModel.getCardType())
                || CardType.isGossipCardType(cardModel.getCardType())
                || CardType.Friends_Play == cardModel.getCardType()) {

            BbMediaUser user = null;
            // Gossip cards pick the user from the event position through getGossipUser.
            if (CardType.isGossipCardType(cardModel.getCardType())) {
                user = getGossipUser(cardModel, eventData);
            } else if (CardType.isMessageCardType(cardModel.getCardType())) {

                SystemMessage message = cardModel.getCardModel();
                if (message != null) {
                    MessageContent content = message.getContent();
                    if (content != null) {
                        user = content.getUser();
                        // A message without a direct user falls back to the first sender in its
                        // list; an empty or null list leaves user null.
                        if(user == null) {
                            List<BbMediaUser> userList = content.getFromUserList();
                            if(userList != null && userList.size() > 0) {
                                user = userList.get(0);
                            }
                        }
                    }
                }
            } else {
                // 如果有item则优先取item中的用户信息，否则取mediaUser
                BbMediaItem item = cardModel.getDisplayMediaItem();
                user = (item == null ? cardModel.getMediaUser(): item.getBbMediaUser());
            }

            if (user != null && !TextUtils.isEmpty(user.getUserId())) {
                // The user home opens only when FragmentStack.popIfKeyMatchesGroupB returns true
                // for this id.
                if (FragmentStack.popIfKeyMatchesGroupB(user.getUserId())) {
                    BbMediaItem item = cardModel.getDisplayMediaItem();

                    // Follow state comes from the display item's relation and is false when the
                    // item or its relation is missing.
                    boolean isFollow = item != null && item.getBbMediaRelation() != null && item.getBbMediaRelation().getFollow();
                    UserBaseSwipeActivity.startUserHome(activity, user, isFollow, false, false);
                }
            }
        } else if (cardModel.getCardType() == CardType.KgSearchVideoUser
                || cardModel.getCardType() == CardType.KgFollowUser
                || cardModel.getCardType() == CardType.KgFollowUserTT
                || cardModel.getCardType() == CardType.KgUserFansTT
                || cardModel.getCardType() == CardType.KgFollowUserList
                || cardModel.getCardType() == CardType.KgRecommendUser
                || cardModel.getCardType() == CardType.KgSearchUser
                || CardType.isAddressListCardType(cardModel.getCardType()) || cardModel.getCardType() == CardType.FollowRecommendUser
                || cardModel.getCardType() == CardType.FollowRecommendUserFeed) {

            BbMediaUserDetails user = cardModel.getUserDetails();
            if (user != null && !TextUtils.isEmpty(user.getUserId())) {

                if (FragmentStack.popIfKeyMatchesGroupB(user.getUserId())) {
                    BbMediaItem item = cardModel.getDisplayMediaItem();
                    boolean isFollow = false;
                    if(item != null && item.getBbMediaRelation() != null) {
                        isFollow = item.getBbMediaRelation().getFollow();
                    }
                    // For address-list cards, the label's relation overrides the follow state
                    // taken from the item.
                    if(cardModel.getLabelInfo() != null && cardModel.getLabelInfo().getRelation() != null) {
                        if(CardType.isAddressListCardType(cardModel.getCardType())) {
                            isFollow = cardModel.getLabelInfo().getRelation().getFollow();
                        }
                    }

                    UserBaseSwipeActivity.startUserHome(activity, user, isFollow, false, false);
                }
            }
        } else if (cardModel.getCardType() == CardType.Comment
                || cardModel.getCardType() == CardType.CommentHot || cardModel.getCardType() == CardType.GodComment) {
            CommentBean comment = cardModel.getComment();
            // A comment author has no user object, so one is built from the comment fields, with
            // the numeric status turned into a string.
            if (comment != null && comment.isValide()) {
                BbMediaUser user = new BbMediaUser();
                user.setUserId(comment.getUserId());
                user.setNickName(comment.getNickName());
                user.setUserIcon(comment.getUserIcon());
                user.setStatus(String.valueOf(comment.getStatus()));

                if (FragmentStack.popIfKeyMatchesGroupB(user.getUserId())) {
                    UserBaseSwipeActivity.startUserHome(activity, user, false, false, false);
                    StatisticsReporter.getInstance().reportUserHomeClick(comment.getUserId(), 7);
                }
                return;
            }
        } else if (cardModel.getCardType() == CardType.ChildComment) {
            ReplyBean reply = cardModel.getReply();
            if (reply != null) {
                // Position 1 opens the reply's target user; any other position opens the reply
                // author, built from the reply fields.
                if (eventData.getPosition() == 1) {
                    BbMediaUser user = reply.getReplyUser();
                    if (user != null && !TextUtils.isEmpty(user.getUserId())) {
                        if (FragmentStack.popIfKeyMatchesGroupB(user.getUserId())) {
                            UserBaseSwipeActivity.startUserHome(activity, user, false, false, false);
                            StatisticsReporter.getInstance().reportUserHomeClick(user.getUserId(), 7);
                        }
                    }
                } else {
                    if (reply.isValide()) {
                        BbMediaUser user = new BbMediaUser();
                        user.setUserId(reply.getUserId());
                        user.setNickName(reply.getNickName());
                        user.setUserIcon(reply.getUserIcon());
                        user.setStatus(String.valueOf(reply.getStatus()));

                        if (FragmentStack.popIfKeyMatchesGroupB(user.getUserId())) {
                            UserBaseSwipeActivity.startUserHome(activity, user, false, false, false);
                            StatisticsReporter.getInstance().reportUserHomeClick(user.getUserId(), 7);
                        }
                    }
                }
            }
        }
    }

    /**
     * Position -1 selects the status author for any gossip type. Otherwise the card type chooses
     * the user-list entry at position, the comment user or the first video's user. Any null link
     * or bad index throws inside a try and yields null; for example, position 2 on a two-user list
     * returns null. Types not listed also return null.
     */
    private BbMediaUser getGossipUser(CardDataItemForMain cardModel, CardEventData eventData) {
        BbMediaUser user = null;
        int position = eventData.getPosition();
        if (-1 == position) {
            try {
                user = cardModel.getStatusInfo().getUserInfo();
            } catch (Exception e) {

            }
        } else if (cardModel.getCardType() == CardType.CardType_Gossip_forUser) {
            try {
                user = cardModel.getStatusInfo().getContent().getUserList().get(position);
            } catch (Exception e) {

            }
        } else if (cardModel.getCardType() == CardType.CardType_Gossip_forComment) {
            try {
                user = cardModel.getStatusInfo().getContent().getCommentUser();
            } catch (Exception e) {

            }
        } else if (cardModel.getCardType() == CardType.CardType_Gossip_forOneVideo) {
            try {
                VideoWithUser videoWithUser = cardModel.getStatusInfo().getContent().getVideoList().get(0);
                user = videoWithUser.getUser();
            } catch (Exception e) {

            }
        }
        return user;
    }

    protected void openNewsDetails(CardDataItemForMain cardModel, CardEventData eventData) {
        // Reports the click with 0 as the second argument, then opens details with a flag that is
        // true only for position 1; a null eventData passes false.
        if (cardModel.getDisplayMediaItem() != null) {

            StatisticsReporter.getInstance().reportMediaClick(cardModel.getDisplayMediaItem(), 0);
            BbNewsDetailsActivity.start(activity, cardModel.getDisplayMediaItem(),
                    (eventData != null && eventData.getPosition() == 1));
        }
    }

    protected void openFriendsWebpage(final CardDataItemForMain cardModel, CardEventData eventData) {
        if (cardModel.getDisplayMediaItem() != null) {

            StatisticsReporter.getInstance().reportMediaClick(cardModel.getDisplayMediaItem(), 0);
            FriendsWebpageDetailsActivity.start(activity, cardModel.getDisplayMediaItem(),
                    (eventData != null && eventData.getPosition() == 1));
        }
    }

    protected void openTopicPage(CardDataItemForMain cardModel, CardEventData eventData) {
        if (cardModel.getDisplayMediaItem() != null) {
            String topicId = "";
            // A non-String payload leaves the topic id empty, and the page still opens with it.
            if (eventData.getPayload() instanceof String) {
                topicId = (String) eventData.getPayload();
            }

            UserBaseSwipeActivity.startTokenPage(activity, topicId, null);
            StatisticsReporter.getInstance().reportTopicClick(cardModel.getDisplayMediaItem(), topicId);
        }
    }

    protected void openFriendDetails(CardDataItemForMain cardModel, CardEventData eventData) {
        if (cardModel.getDisplayMediaItem() != null) {
            // The statistic uses the event position. The start index comes from an Integer payload
            // and defaults to 0, an extra of 1 sets the boolean flag, and the last GIF URL from
            // GifAutoPlayManager is passed along.
            StatisticsReporter.getInstance().reportMediaClick(cardModel.getDisplayMediaItem(), eventData.getPosition());
            int index = 0;
            if (eventData.getPayload() instanceof Integer) {
                index = (Integer) eventData.getPayload();
            }
            BbFriendDetailsActivity.startWithOptions(activity, cardModel.getDisplayMediaItem(),
                    index, eventData.getExtra() == 1,
                    GifAutoPlayManager.getLastUrl());
        }
    }

    protected void openPhotoSet(CardDataItemForMain cardModel, CardEventData eventData) {
        if (cardModel.getDisplayMediaItem() != null) {
            // Here the statistic uses extra, while position becomes the photo index; the flag is
            // set only when the payload equals COMMENT_DETAIL_CMD.
            StatisticsReporter.getInstance().reportMediaClick(cardModel.getDisplayMediaItem(), eventData.getExtra());
            PhotoDetailActivity.startPhotoDetail(activity, cardModel.getDisplayMediaItem(),
                    eventData.getPosition(), null,
                    (eventData.getPayload() != null && eventData.getPayload() instanceof String
                            && CardEventData.COMMENT_DETAIL_CMD.equals((String) eventData.getPayload())));
        }
    }

    protected void openJumpDetails(CardDataItemForMain cardModel, CardEventData eventData) {
        if (cardModel != null && cardModel.getDisplayMediaItem() != null) {
            // Dispatches on the item's media type, with types 1 and 11 sharing playVideo; media
            // types not listed are ignored.
            switch (cardModel.getDisplayMediaItem().getMediaType()) {
                case 1:
                case 11:
                    playVideo(cardModel, eventData);
                    break;
                case 4:
                    openPhotoSet(cardModel, eventData);
                    break;
                case 5:
                    openNewsDetails(cardModel, eventData);
                    break;
                case 10:
                    openFriendDetails(cardModel, eventData);
                    break;
                case 14:
                    openFriendsWebpage(cardModel, eventData);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Plays from index 0 with search tips enabled; playVideoAt differs only in the index it
     * passes.
     */
    protected void playVideo(CardDataItemForMain cardModel, CardEventData eventData) {
        playVideoInternal(cardModel, true, eventData, 0);
    }

    protected void playVideoAt(CardDataItemForMain cardModel, CardEventData eventData, int playIndex) {
        playVideoInternal(cardModel, true, eventData, playIndex);
    }

    protected void playVideoInternal(CardDataItemForMain cardModel, boolean enableSearchTips,
                                     CardEventData eventData, int playIndex) {
        // Type 10 items are not played here; they go to openFriendDetails instead.
        if (cardModel.getDisplayMediaItem() != null && cardModel.getDisplayMediaItem().getMediaType() == 10) {
            openFriendDetails(cardModel, eventData);
        } else {
            boolean showCommand = false;
            // The command flag is set by position 1 or by a payload equal to COMMENT_DETAIL_CMD.
            if (eventData != null && (eventData.getPosition() == 1 || (eventData.getPayload()
                    != null && eventData.getPayload() instanceof String
                    && eventData.getPayload().equals(CardEventData.COMMENT_DETAIL_CMD)))) {
                showCommand = true;
            }
            if (cardModel.getDisplayMediaItem() != null) {
                if (cardModel.getDisplayMediaItem().getMediaType() == 11) {
                    View from = null;
                    // Type 11 opens the friends player, passing the card's float-player anchor
                    // view when the card view is an AbsPlayerCardItemView that supplies one, and
                    // no anchor otherwise.
                    if (eventData.getCardView() instanceof AbsPlayerCardItemView) {
                        from = ((AbsPlayerCardItemView) eventData.getCardView()).getFloatPlayerAnchorView();
                    }
                    if (from == null) {
                        SchemeRouter.openFriendsPlayer(activity, cardModel.getDisplayMediaItem(), showCommand, (Bundle) null);
                    } else {
                        SchemeRouter.openFriendsPlayerFromView(activity, cardModel.getDisplayMediaItem(), showCommand, from, (Bundle) null);
                    }
                } else {
                    // The arguments shift roles: the literal true goes to setLaunchUi, showCommand
                    // to setShowCommand and enableSearchTips to setSearchTipsEnabled. The returned
                    // model is not used here.
                    createVideoModelFull(activity, true, showCommand, enableSearchTips,
                            cardModel.getDisplayMediaItem(), playIndex);
                }
            } else if (cardModel.getAdCreative() != null) {
                // The ad creative is used only when the card has no display media item.
                createAdVideoModel(activity, true, cardModel.getAdCreative());
            }
        }
    }

    protected void onBindMain(CardDataItemForMain cardModel) {

    }

    protected void onBlockMoreShow() {

    }

    protected void onBlockMoreHide() {

    }

    protected void onCardDetached() {

    }

    protected void changeVolume() {

    }

    protected void playCard(CardDataItemForMain cardModel, CardEventData eventData) {
        // Square play takes the same path as a normal play click unless a subclass overrides it.
        playVideo(cardModel, eventData);
    }

    protected void showDetailAdWebView(CardDataItemForMain cardItem, CardEventData eventData) {

    }

    protected void showCommentDetails(CardDataItemForMain cardItem, CardEventData eventData) {

    }

    protected void showCommentReply(CardDataItemForMain cardItem) {

    }

    protected void deleteComment2(CardDataItemForMain cardItem, CardEventData eventData) {

    }

    protected void replyComment(CardDataItemForMain cardItem, CardEventData eventData) {

    }

    protected void shareComment(CardDataItemForMain cardItem) {

    }

    protected void replyToReply(CardDataItemForMain cardItem, CardEventData eventData) {

    }

    protected void supportComment(CardDataItemForMain cardItem, CardEventData eventData) {

    }

    protected void addComment(CardDataItemForMain cardItem) {

    }

    protected void unselectItem(CardDataItemForMain cardItem) {

    }

    protected void selectItem(CardDataItemForMain cardItem) {

    }

    protected void followUser(CardDataItemForMain cardItem, CardEventData eventData) {

    }

    protected void cancelAutoPlay() {

    }

    protected void showAnswerLayer(CardDataItemForMain cardItem, CardEventData eventData) {
        
    }

    protected void sendComment2(CardDataItemForMain cardItem, CardEventData eventData) {

    }

    protected void showComment(CardDataItemForMain cardItem) {

    }

    /**
     * The enableSearchTips argument feeds setLaunchUi, not a search-tips setting.
     */
    public static VideoModel createVideoModel(Context context, boolean enableSearchTips, BbMediaItem item) {
        return new PlayParams.Builder(context)
                .setLaunchUi(enableSearchTips)
                .setMediaItem(item)
                .build().toFriendVideoModel();
    }

    public static VideoModel createVideoModelAt(Context context, boolean enableSearchTips,
                                                boolean enableComment, BbMediaItem item, int playIndex) {
        return new PlayParams.Builder(context)
                .setLaunchUi(enableSearchTips)
                .setMediaItem(item)
                .setShowCommand(enableComment)
                .setPlayIndex(playIndex)
                .build().toFriendVideoModel();
    }

    /**
     * jumpFlag drives setShowCommand and enableCard drives setSearchTipsEnabled; playVideoInternal
     * shows how callers map their flags onto these.
     */
    public static VideoModel createVideoModelFull(Context context, boolean enableSearchTips,
                                                  boolean jumpFlag, boolean enableCard,
                                                  BbMediaItem item, int playIndex) {

        return new PlayParams.Builder(context)
                .setLaunchUi(enableSearchTips)
                .setMediaItem(item)
                .setSearchTipsEnabled(enableCard)
                .setShowCommand(jumpFlag)
                .setPlayIndex(playIndex)
                .build().toFriendVideoModel();
    }

    /**
     * Follows the same builder path as createVideoModel, but with an ad item and toAdVideoModel.
     */
    public static VideoModel createAdVideoModel(Context context, boolean enableSearchTips, AdBeanContract item) {
        return new PlayParams.Builder(context)
                .setLaunchUi(enableSearchTips)
                .setAdItem(item)
                .build().toAdVideoModel();
    }
}
