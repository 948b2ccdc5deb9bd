package com.daldevik.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirovex.commponent.feedplayer.VideoType;

/**
 * The audio the player service plays, with what its notification and lock screen show.
 */
public class RemoteAudioBean implements Parcelable {

    private String mediaId;
    private String mediaName;
    private String authorName;
    private String describe;
    private String coverUrl;
    private String playUrl;
    private VideoType videoType;
    private int decodeType;
    private boolean startPlay;
    private boolean nextPlayExsist;

    public RemoteAudioBean() {
    }

    /**
     * A bean carrying only the play state.
     */
    public RemoteAudioBean(boolean startPlay) {
        this.startPlay = startPlay;
    }

    protected RemoteAudioBean(Parcel in) {
        mediaId = in.readString();
        mediaName = in.readString();
        authorName = in.readString();
        describe = in.readString();
        coverUrl = in.readString();
        playUrl = in.readString();
        int type = in.readInt();
        videoType = type < 0 ? null : VideoType.values()[type];
        decodeType = in.readInt();
        startPlay = in.readByte() != 0;
        nextPlayExsist = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(mediaName);
        dest.writeString(authorName);
        dest.writeString(describe);
        dest.writeString(coverUrl);
        dest.writeString(playUrl);
        dest.writeInt(videoType == null ? -1 : videoType.ordinal());
        dest.writeInt(decodeType);
        dest.writeByte((byte) (startPlay ? 1 : 0));
        dest.writeByte((byte) (nextPlayExsist ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RemoteAudioBean> CREATOR = new Creator<RemoteAudioBean>() {
        @Override
        public RemoteAudioBean createFromParcel(Parcel in) {
            return new RemoteAudioBean(in);
        }

        @Override
        public RemoteAudioBean[] newArray(int size) {
            return new RemoteAudioBean[size];
        }
    };

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getDescribe() {
        return describe;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    public void setDecodeType(int decodeType) {
        this.decodeType = decodeType;
    }

    public boolean isStartPlay() {
        return startPlay;
    }

    public void setStartPlay(boolean startPlay) {
        this.startPlay = startPlay;
    }

    public boolean isNextPlayExsist() {
        return nextPlayExsist;
    }
}
