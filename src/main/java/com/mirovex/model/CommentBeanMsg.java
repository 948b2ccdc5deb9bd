/*
 * Serializable reply message bundling the sender, two CommentBeans for the video and reply
 * comments, and the reply target's user id, content and comment id.
 */
package com.mirovex.model;

import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaUser;

import java.io.Serializable;

/**
 * 消息封装,包含消息的内容,发送者信息,回复的消息内容,回复的消息ID及其发送者ID
 */
public class CommentBeanMsg implements Serializable {
    private static final long serialVersionUID = -4958009467458256639L;

    public BbMediaUser user;
    public CommentBean videoComment;
    public CommentBean replayComment;

    public String replayToCmdUserId;
    public String replayToCmdIdContent;
    public String replayToCmdId;
    /**
     * Every new instance starts with type 3010; callers may overwrite it.
     */
    public int msgType = 3010;

}
