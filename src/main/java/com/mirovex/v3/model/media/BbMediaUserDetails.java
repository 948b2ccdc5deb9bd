/*
 * Extends the basic user with profile data (phone, invitation code, signature, score, level),
 * string-typed counters and timestamps, and a nested user object read from the JSON key user.
 * Identity rests on the inherited userId: equals and hashCode use only it, so in a HashSet or
 * HashMap instances collapse to one entry per id whatever their other fields hold. Two fields sit
 * outside the JSON mapping: awardAmount, which has no Gson annotations, and a transient
 * SpannableStringBuilder that callers set and read.
 */
package com.mirovex.v3.model.media;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *
 * 点播用户 详细信息
 *
 */
public class BbMediaUserDetails extends BbMediaUser {

    @SerializedName("phone")
    @Expose
     private String phone;    //手机号

    @SerializedName("invitationCode")
    @Expose
     private String invitationCode;         //邀请码

    @SerializedName("signature")
    @Expose
     private String signature;  //签名

    @SerializedName("userScore")
    @Expose
     private String userScore; //用户积分

    @SerializedName("userLevel")
    @Expose
     private String userLevel;  //用户等级

    /**
     * The parent has no favoriteNum, so this is the only copy of that counter here; like the other
     * counters it is a String, while BbMediaUserStats keeps fields under the same JSON keys as
     * ints.
     */
    @SerializedName("favoriteNum")
    @Expose
    private String favoriteNum;    //收藏数

    @SerializedName("followNum")
    @Expose
    private String followNum;      //关注数

    @SerializedName("followerNum")
    @Expose
    private String followerNum;   //粉丝数

    @SerializedName("videoNum")
    @Expose
    private String videoNum;    //视频总数

    @SerializedName("videoTime")
    @Expose
    private String videoTime;   //视频时长

    @SerializedName("addTime")
    @Expose
    private String addTime;  //添加时间

    @SerializedName("updateTime")
    @Expose
    private String updateTime;  //修改时间


    private  String  awardAmount;


    /**
     * A missing newUpdate key leaves it false, which is also the primitive default.
     */
    @Expose
    @SerializedName("newUpdate")
    private boolean newUpdate = false;   //是否为有最新点播更新
    /**
     * Transient, so Java serialization and a default Gson both skip it, and it is null after
     * deserialization until setSpannableStringBuilder is called again.
     */
    private transient SpannableStringBuilder spannableStringBuilder;

    @Expose
    @SerializedName("newUpdateTime")
    private String newUpdateTime;

    @Expose
    @SerializedName("sex")
    private String sex;   //性别
    @Expose
    @SerializedName("birthday")
    private String birthday;//生日
    /**
     * A separate BbMediaUser read from the nested user object, apart from the inherited fields, so
     * getUser().getUserId() may differ from getUserId(); equals looks only at the latter.
     */
    @Expose
    @SerializedName("user")
    private BbMediaUser user;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUserScore() {
        return userScore;
    }

    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(String favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public String getFollowNum() {
        return followNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public String getFollowerNum() {
        return followerNum;
    }

    public void setFollowerNum(String followerNum) {
        this.followerNum = followerNum;
    }

    public String getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isNewUpdate() {
        return newUpdate;
    }

    public void setNewUpdate(boolean newUpdate) {
        this.newUpdate = newUpdate;
    }

    public SpannableStringBuilder getSpannableStringBuilder() {
        return spannableStringBuilder;
    }

    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        this.spannableStringBuilder = spannableStringBuilder;
    }
    public   String getNewUpdateTime() {
        return newUpdateTime;
    }

    public void setNewUpdateTime(String newUpdateTime) {
        this.newUpdateTime = newUpdateTime;
    }
    public   String getAwardAmount() {
        return awardAmount;
    }

    public void setAwardAmount(String awardAmount) {
        this.awardAmount = awardAmount;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public BbMediaUser getUser() {
        return user;
    }

    public void setUser(BbMediaUser user) {
        this.user = user;
    }

    /**
     * Two instances are equal when their inherited userIds match under TextUtils.equals, so two
     * objects whose userId is null are also equal. The instanceof test rejects null and plain
     * BbMediaUser objects, even ones with the same id.
     */
    @Override
    public boolean equals(Object o) {
        if(o == null || !(o instanceof BbMediaUserDetails))
            return false;
        return TextUtils.equals(getUserId(),((BbMediaUserDetails) o).getUserId());
    }

    /**
     * Stays consistent with equals: a null id hashes to 0 and any other id uses the String hash,
     * so equal objects share a hash.
     */
    @Override
    public int hashCode() {
        String id = getUserId();
        return id == null ? 0 : id.hashCode();
    }
}
