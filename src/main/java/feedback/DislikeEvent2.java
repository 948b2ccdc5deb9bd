/*
 * Carries one dislike report, made up of an item id, its source, a page type and a list position,
 * as a value object with no setters, and declares codes for video and article.
 */
package feedback;

import android.support.annotation.Nullable;

public class DislikeEvent2 {

    public static final int TYPE_VIDEO = 0; //不喜欢视频

    public static final int TYPE_ARTICLE = 1; // 不喜欢文章

    private String videoId;
    private String source; // 来源
    private int pageType;
    private int position;


    /**
     * The id and the source may be null, and the getters return them unchanged.
     */
    public DislikeEvent2(@Nullable String videoId, @Nullable String source, int pageType, int position) {
        this.videoId = videoId;
        this.source = source;
        this.pageType = pageType;
        this.position = position;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getSource() {
        return source;
    }

    public int getPageType() {
        return pageType;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Includes only videoId and pageType, so source and position do not appear in the output.
     */
    @Override
    public String toString() {
        return "DislikeEvent{" +
                "videoId='" + videoId + '\'' +
                "pageType='" + pageType + '\'' +
                '}';
    }
}
