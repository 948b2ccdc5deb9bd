/*
 * Game descriptor carrying download, version and launch data, plus a secret, a web-view download
 * flag and a display style. It implements Parcelable so instances can pass between Android
 * components. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them. judgeScreen turns the display style into a number, and isDownloadDataValid checks the
 * minimum a download needs.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 游戏
 */

public class GameExtraData implements Parcelable {

    private int version;
    private String name;
    private String download_url;
    private String type;
    private String size;
    private long bytes;
    private int compatible_version;
    private String enter;
    private String md5_file;
    private String url;
    private String sign;
    private String title;
    private String extraParams;

    /**
     * Returns "" rather than null; getTitle and getGame_display_style do the same.
     */
    public String getSecret() {
        return secret == null ? "" : secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    private String secret;
    private boolean allow_web_view_download;

    private String game_display_style;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    //返回当前对象所打开的游戏是竖屏还是横屏玩
    public int judgeScreen() {
        // cross_screen gives 0, auto gives 2, and anything else, including null or empty, gives 1.
        return TextUtils.equals(game_display_style, Cross_Screen) ? 0 :
                TextUtils.equals(game_display_style, GameExtraData.Autu_Screen) ? 2 : 1;
    }

    /**
     * Compared against game_display_style in judgeScreen.
     */
    private static final String Cross_Screen = "cross_screen";
    private static final String Autu_Screen = "auto";

    public String getGame_display_style() {
        return game_display_style == null ? "" : game_display_style;
    }

    public void setGame_display_style(String game_display_style) {
        this.game_display_style = game_display_style;
    }

    public GameExtraData() {

    }
    /**
     * Reads fields in the same order writeToParcel writes them. A change on one side must be
     * mirrored on the other, or values land in the wrong fields.
     */
    protected GameExtraData(Parcel in) {
        version = in.readInt();
        name = in.readString();
        download_url = in.readString();
        type = in.readString();
        size = in.readString();
        bytes = in.readLong();
        compatible_version = in.readInt();
        enter = in.readString();
        md5_file = in.readString();
        url = in.readString();
        sign = in.readString();
        title = in.readString();
        extraParams = in.readString();
        // The boolean is stored as one byte, and any nonzero byte reads as true.
        allow_web_view_download = in.readByte() != 0;
        secret = in.readString();
        game_display_style = in.readString();
    }

    /**
     * Static factory that Android requires to rebuild instances from a Parcel.
     */
    public static final Creator<GameExtraData> CREATOR = new Creator<GameExtraData>() {
        @Override
        public GameExtraData createFromParcel(Parcel in) {
            return new GameExtraData(in);
        }

        @Override
        public GameExtraData[] newArray(int size) {
            return new GameExtraData[size];
        }
    };

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getCompatible_version() {
        return compatible_version;
    }

    public void setCompatible_version(int compatible_version) {
        this.compatible_version = compatible_version;
    }

    public String getEnter() {
        return enter;
    }

    public void setEnter(String enter) {
        this.enter = enter;
    }

    public String getMd5_file() {
        return md5_file;
    }

    public void setMd5_file(String md5_file) {
        this.md5_file = md5_file;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeString(name);
        dest.writeString(download_url);
        dest.writeString(type);
        dest.writeString(size);
        dest.writeLong(bytes);
        dest.writeInt(compatible_version);
        dest.writeString(enter);
        dest.writeString(md5_file);
        dest.writeString(url);
        dest.writeString(sign);
        dest.writeString(title);
        dest.writeString(extraParams);
        // Written as 1 or 0, matching the nonzero test on read.
        dest.writeByte((byte) (allow_web_view_download ? 1 : 0));
        dest.writeString(secret);
        dest.writeString(game_display_style);
    }

    /**
     * Needs a positive version and a non-empty download url and name; md5, size and sign are not
     * checked.
     */
    public boolean isDownloadDataValid(){
        return  (version > 0 && !TextUtils.isEmpty(download_url) && !TextUtils.isEmpty(name));
    }
    public boolean isAllow_web_view_download() {
        return allow_web_view_download;
    }

    public void setAllow_web_view_download(boolean allow_web_view_download) {
        this.allow_web_view_download = allow_web_view_download;
    }
}
