/*
 * Event announcing a follow or unfollow for either one user id or a list of ids, depending on
 * which constructor is used; the field the other constructor fills stays null.
 */
package com.kg.v1.eventbus;

import java.util.List;

public class UpdateFollow {
	public String uid;
	public List<String> uids;
	/**
	 * Holds FOLLOW or UN_FOLLOW; the friend details screen treats any value other than FOLLOW as
	 * an unfollow.
	 */
	public int follow;

	public boolean isHandler = false;//其他地方='true'

	public final static int FOLLOW = 1;
	public final static int UN_FOLLOW = 2;


    public final static int SOURCE_HOME = 6000;
    public final static int SOURCE_HOME_RECOMMED = 6001;
    public final static int SOURCE_MORE_RECOMMEND = 6002;
    public final static int SOURCE_DETAIL = 6003;
    public final static int SOURCE_PLAY_DETAIL = 6004;
    public final static int SOURCE_FOLLOW_USER = 6005;
    public final static int SOURCE_SEARCH_FOLLOW = 6006;
    public final static int SOURCE_SHOW_RECOMMED = 6007;
    public final static int SOURCE_PLAYER_ANSWER_INTERACT = 6008;//点赞区

    public final static int SOURCE_PLAYER_FOLLOW_INTERACT = 6009;//点赞区
    public final static int SOURCE_FOLLOW_FEED_REC_USER = 6010; //关注Feed流推荐位
    public final static int SOURCE_FriendsPlayer = 6011; //好友详情页

	/**
	 * Meant to hold one of the SOURCE_ codes above; neither constructor assigns it, so it stays 0
	 * unless the sender sets it after construction.
	 */
	public int source;

	public UpdateFollow(int follow, String uid) {
		this.follow = follow;
		this.uid = uid;
	}
	
	public UpdateFollow(int follow, List<String> uids) {
		this.follow = follow;
		this.uids = uids;
	}

}
