/*
 * Carries one card interaction: the CardEvent, plus an optional position, extra integer, flags,
 * payload object and comment set by the sender. The base class receives the event's ordinal as its
 * id, and handlers read the fields back through the getters.
 */
package com.kg.v1.card;

import android.support.annotation.NonNull;

import com.mirovex.v3.model.comment.CommentBean;
import com.commonview.card.CardEventBase;
import com.kg.v1.card.view.CardItemView;

public class CardEventData extends CardEventBase<CardItemView> {

    /**
     * Payload value that handlers compare against to decide whether the comment area should be
     * shown on open.
     */
    public static final String COMMENT_DETAIL_CMD = "cmd_commentDetail";
    public static final int FLAG_LEFT = -2048;
    public static final int FLAG_RIGHT = -2049;
    public static final int FLAG_CENTER = -2050;
    private CardEvent event;
    public static final int FROM_DETAIL = 1;
    private int position;
    private int extra;
    private Object payload;
    private CommentBean comment;
    private int flags;

    public CardEventData(@NonNull CardEvent event) {
        // The id equals the enum ordinal, so reordering CardEvent constants changes the ids of
        // existing events.
        super(event.ordinal());
        this.event = event;
    }

    public CardEvent getEvent() {
        return event;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public void setExtra(int i) {
        extra = i;
    }

    public int getExtra() {
        return extra;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean bean) {
        comment = bean;
    }
}
