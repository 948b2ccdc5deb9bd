/*
 * Holds what one list card needs. That is its CardType, whose ordinal becomes the int type of the
 * base card item, an optional BlockType, and the media, user, comment, ad and message models it
 * shows. It also holds view state such as playing, selected, pinned, edit mode and ignored. Most
 * members are plain getters and setters over mutable fields. Two parts hold logic: a pending media
 * item that replaces the main one for display unless both share a media id, and isSelf, which
 * compares the card's user id with a session value.
 */
package com.kg.v1.card;

import android.text.TextUtils;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.model.MediaItemWrapper;
import com.mirovex.model.UserFriendInfo;
import com.mirovex.model.UserFriendsBean;
import com.mirovex.v3.model.BbFeedItem;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.commonview.card.CardDataItem;
import com.kg.v1.model.ActivityCard;
import com.kg.v1.model.BaguaFeedItem;
import com.kg.v1.model.BaguaStats;
import com.kg.v1.model.EntranceInfo;
import com.kg.v1.model.SystemMessage;
import com.kg.v1.model.UserRecommendCard;
import com.kg.v1.share.ShareType;
import home.pager.PageMeta;

import app.account.UserSession;

import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;

public class CardDataItemForMain extends CardDataItem {

    public static final int FLAG_MAIN = 256;

    /**
     * Set once in the constructor, and its ordinal is passed to CardDataItem there, so the two
     * always agree.
     */
    private CardType cardType;
    /**
     * Stays null when the one-argument constructor is used; MainCardAdapter compares it by
     * identity to find the local-video footer.
     */
    private BlockType blockType;

    private String summary;
    private int index = -1;
    /**
     * The card's index in its list, as AdMacroHelper numbers the cards of source 4.
     */
    private int itemIndex;

    private boolean playing;
    private int commentCount;
    private boolean visible;
    private boolean selected;
    private boolean pinned;
    private CommentBean comment;
    private ReplyBean reply;
    private List<CommentBean> comments;
    private int sortIndex;
    private int fromSource;
    /**
     * mediaItem is the card's own item; pendingMediaItem, when non-null, is what
     * getDisplayMediaItem returns instead.
     */
    private BbMediaItem mediaItem, pendingMediaItem;   // 视频信息
    private BbFeedItem detail;
    private BbMediaUser mediaUser;  //用户信息
    private EntranceInfo extraData;
    private BaguaFeedItem statusInfo;
    private AdBeanContract adCreative;
    private ActivityCard activityCard;
    private UserRecommendCard userRecommendCard;
    private UserFriendsBean attachInfo;
    /**
     * Public and also reached through getShareType and setShareType, so both routes read and write
     * the same field.
     */
    public ShareType shareType;
    private List<BbMediaUserDetails> userDetailsList ;
    private BbMediaUserDetails userDetails ;

    private List<BbMediaItem> relatedItems;
    private MediaItemWrapper extraInfo;

    /**
     * Like index, position starts at -1 until its setter runs; displayMode starts at 1.
     */
    private int position = -1;
    private int displayMode = 1;

    /**
     * Leaves blockType null.
     */
    public CardDataItemForMain(CardType type) {
        super(type.ordinal());
        cardType = type;
    }

    /**
     * The only place blockType is set; there is no setter, so it cannot change after construction.
     */
    public CardDataItemForMain(CardType type, BlockType blockType) {
        super(type.ordinal());
        cardType = type;
        this.blockType = blockType;
    }

    public CardType getCardType() {
        return cardType;
    }

    public BlockType getBlockType() {
        return blockType;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Unlike index and position, itemIndex has no -1 default, so a value that was never set reads
     * as 0.
     */
    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public void setCommentCount(int count) {
        this.commentCount = count;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isPinned() {
        return pinned;
    }

    public CommentBean getComment() {
        return comment;
    }
    private PageMeta supportState;

    public PageMeta getSupportState() {
        return supportState;
    }

    public void setSupportState(PageMeta supportState) {
        this.supportState = supportState;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public ReplyBean getReply() {
        return reply;
    }

    public void setReply(ReplyBean reply) {
        this.reply = reply;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * Replacing the main item leaves pendingMediaItem alone, so a pending item set earlier still
     * wins in getDisplayMediaItem even if its id now matches the new main item.
     */
    public void setMediaItem(BbMediaItem video) {
        this.mediaItem = video;
    }

    /**
     * Returns the pending item when one is set, else the main one.
     * MainCardAdapter.findByCreativeId matches on this, so while a pending item is set the card is
     * found by its id.
     */
    public BbMediaItem getDisplayMediaItem() {
        return pendingMediaItem == null ? mediaItem : pendingMediaItem;
    }

    /**
     * Ignores any pending item; getDisplayMediaItem is the one that takes it into account.
     */
    public BbMediaItem getMediaItem() {
        return mediaItem;
    }

    public List<BbMediaUserDetails> getUserDetailsList() {
        return userDetailsList;
    }

    public void setUserDetailsList(List<BbMediaUserDetails> userDetailsList) {
        this.userDetailsList = userDetailsList;
    }


    public void setAdCreative(AdBeanContract adCreative) {
        this.adCreative = adCreative;
    }

    public AdBeanContract getAdCreative() {
        return adCreative;
    }

    public ActivityCard getActivityCard() {
        return activityCard;
    }

    public UserRecommendCard getUserRecommendCard() {
        return userRecommendCard;
    }

    public BbMediaUserDetails getUserDetails(){
        return  userDetails;
    }

    /**
     * True when the card's user (its user details, else its media user) is the signed-in user,
     * whose id is the session phone value. Cards hide their follow button then.
     */
    public boolean isSelf() {
        // userDetails wins whenever it is non-null, even if its id is null; mediaUser is consulted
        // only when userDetails is null.
        String userId = userDetails != null ? userDetails.getUserId() : mediaUser != null ? mediaUser.getUserId() : null;
        // A null id never counts as self, even when the session value is also null, because
        // TextUtils.equals would treat two nulls as equal.
        return userId != null && TextUtils.equals(userId, UserSession.getInstance().getPhone());
    }

    public void setUserDetails(BbMediaUserDetails userDetails) {
        this.userDetails = userDetails;
    }

    public MediaItemWrapper getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(MediaItemWrapper extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setPendingMediaItem(BbMediaItem pendingMediaItem) {
        if (DebugLog.isDebug()) {
            DebugLog.d("CardDataItemForMain", "set KgVideoItem tmp " + pendingMediaItem + "; old = " + this.pendingMediaItem);
        }
        // A pending item with the same media id as the main one is dropped, so display falls back
        // to mediaItem. With main id "a", a pending id "a" leaves null and a pending id "b" is
        // kept. Two null ids also count as equal, and passing null clears any pending item.
        if (pendingMediaItem!=null
                && mediaItem!=null
                && TextUtils.equals(pendingMediaItem.getMediaId(),mediaItem.getMediaId())) {
            if (DebugLog.isDebug()) {
                DebugLog.d("playerControlLogic","KgVideoItem is equal,so ignore");
            }
            this.pendingMediaItem = null;
        }else {
            this.pendingMediaItem = pendingMediaItem;
        }
    }


    /**
     * Starts empty rather than null, so with setText mapping null to "" getText never returns
     * null.
     */
    private String text = ""; // hold any text info here

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // 防止出现空指针异常... 如此判断既可以保证初始化为非空字符串，又可以不影响后续赋值
        this.text = TextUtils.isEmpty(text) ? "" : text;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * A free int with no link to cardType anywhere in this class; it reads 0 until set.
     */
    private int layoutType;

    public List<CommentBean> getComments() {
        return this.comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public void setRelatedItems(List<BbMediaItem> relatedItems) {
        this.relatedItems = relatedItems;
    }

    /**
     * Adds into the very list last passed to setRelatedItems, so its owner sees the addition. With
     * no list set, the item is silently dropped.
     */
    public void addRelatedItem(BbMediaItem item){
        if(relatedItems!=null){
            relatedItems.add(item);
        }
    }

    public List<BbMediaItem> getRelatedItems() {
        return relatedItems;
    }

    public void setLayoutType(int type) {
        this.layoutType = type;
    }

    public int getLayoutType() {
        return this.layoutType;
    }
    public boolean enabled = true;

    private SystemMessage cardModel;

    public void setCardModel(SystemMessage itme) {
        this.cardModel = itme;
    }

    public SystemMessage getCardModel() {
        return this.cardModel;
    }

    public BaguaFeedItem getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(BaguaFeedItem statusInfo) {
        this.statusInfo = statusInfo;
    }

    public void setMediaUser(BbMediaUser mediaUser) {
        this.mediaUser = mediaUser;
    }

    public BbMediaUser getMediaUser() {
        return mediaUser;
    }

    private UserFriendInfo labelInfo ;
    public UserFriendInfo getLabelInfo(){
        return labelInfo ;
    }

    public void setLabelInfo(UserFriendInfo labelInfo) {
        this.labelInfo = labelInfo;
    }

    private List<BbMediaItem> recommendList;

    public List<BbMediaItem> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<BbMediaItem> recommendList) {
        this.recommendList = recommendList;
    }

    public UserFriendsBean getAttachInfo() {
        return attachInfo;
    }

    public void setAttachInfo(UserFriendsBean attachInfo) {
        this.attachInfo = attachInfo;
    }

    public EntranceInfo getExtraData() {
        return extraData;
    }

    public void setExtraData(EntranceInfo extraData) {
        this.extraData = extraData;
    }

    private BaguaStats playerInfo;

    public BaguaStats getPlayerInfo() {
        return playerInfo;
    }

    public void setPlayerInfo(BaguaStats playerInfo) {
        this.playerInfo = playerInfo;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    private boolean ignored = false;   //cardItem本身是否被忽略

    public boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    private boolean editMode;   //列表处于编辑（勾选删除）状态

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public BbFeedItem getDetail() {
        return detail;
    }

    public void setDetail(BbFeedItem detail) {
        this.detail = detail;
    }
}
