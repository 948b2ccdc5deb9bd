/*
 * Immutable pair of who asked and the clipboard text; MainActivity's onClipMatchesEvent receives
 * it on the posting thread.
 */
package com.kg.v1.eventbus;

/**
 * 搜索剪切板事件
 */
public class ClipMatchesEvent {
    private String fromWho;
    private String clipContent;

    public ClipMatchesEvent(String fromWho, String clipContent) {
        this.fromWho = fromWho;
        this.clipContent = clipContent;
    }

    public String getFromWho() {
        return fromWho;
    }

    public String getClipContent() {
        return clipContent;
    }
}
