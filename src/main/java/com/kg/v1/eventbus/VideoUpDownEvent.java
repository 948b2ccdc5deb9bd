/*
 * Event for an up or down operation on one video or on a list of videos; constructors fill either
 * videoId or videoIds, leaving the other null, and op and uid are exposed only through getters.
 */
package com.kg.v1.eventbus;

import java.util.List;

public class VideoUpDownEvent {

    private String uid;

    /**
     * Stays -1 when no source is passed; the list constructor always sets it to 3.
     */
    public int source = -1;

    public VideoUpDownEvent(String videoId, int op) {
        this.videoId = videoId;
        this.op = op;
        this.source = -1;
    }

    public VideoUpDownEvent(String videoId, int op, int source) {
        this.videoId = videoId;
        this.op = op;
        this.source = source;
    }

    public VideoUpDownEvent(String videoId, int op, int source, String uid) {
        this.videoId = videoId;
        this.op = op;
        this.source = source;
        this.uid = uid;
    }

    public VideoUpDownEvent(List<String> videoIds, int op) {
        this.videoIds = videoIds;
        this.op = op;
        this.source = 3;
    }

    private String videoId;

    public String getVideoId() {
        return videoId;
    }

    private List<String> videoIds;

    public List<String> getVideoIds() {
        return videoIds;
    }

    private int op;

    public int getOp() {
        return op;
    }

    public String getUid() {
        return uid;
    }

}
