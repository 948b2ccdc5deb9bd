/*
 * Mutable holder for the data of one mediator event: the sender fills only the fields its event
 * needs, and receivers read them back through the getters. Fields that are never set keep the Java
 * defaults of false, 0 and null. MediatorImpl.dispatch hands the same instance to each receiving
 * colleague in turn, so a handler that changes a field alters what later handlers read.
 */
package com.kg.v1.player.design;

import android.os.Message;

import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.daldevik.simpleplayer.DecodeType;

/**
 * 播放器消息回复的数据，每次按类型来，需要扩展可以增加数据类型，尽量不要影响原数据，要避免一次数据被修改，导致意外的结果
 */
public class MessageData {
    /**
     * 默认
     */
    public static final int DEFAULT_CODE = 100;
    /**
     * flag，一般用于true，false表示命令，比如是否开启，是否启用，是否成功等状态
     */
    private boolean flag;
    /**
     * int数据
     */
    private int arg;
    /**
     * 文字
     */
    private String text;
    /**
     * decodeType数据
     */
    private DecodeType decodeType;
    /**
     * 泛型payload
     */
    private Object payload;
    /**
     * tiplayer的类型
     */
    private AbsUiPlayerTipLayer.TipLayerType tipLayerType;
    /**
     * 视频数据
     */
    private BbMediaItem mediaItem;
    /**
     * 消息
     */
    private Message message;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getArg() {
        return arg;
    }

    public void setArg(int arg) {
        this.arg = arg;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public DecodeType getDecodeType() {
        return decodeType;
    }

    public void setDecodeType(DecodeType decodeType) {
        this.decodeType = decodeType;
    }

    /**
     * Returned as Object; the receiver must cast it to the type the sender stored for that event
     * kind.
     */
    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public AbsUiPlayerTipLayer.TipLayerType getTipLayerType() {
        return tipLayerType;
    }

    public void setTipLayerType(AbsUiPlayerTipLayer.TipLayerType tipLayerType) {
        this.tipLayerType = tipLayerType;
    }

    public void clear(){
    }

    public BbMediaItem getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(BbMediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
