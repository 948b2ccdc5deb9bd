package tv.yixia.base.plugin.impl.kk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user as the host sends it to the answer-live plugin, in a broadcast or through
 * ILogin: avatar, nick name, uid, token and the login type as its decimal text.
 */
public class User implements Parcelable {
    public String icon;
    public String nickName;
    public String uid;
    public String token;
    public String type;

    public User() {
    }

    protected User(Parcel in) {
        icon = in.readString();
        nickName = in.readString();
        uid = in.readString();
        token = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(nickName);
        dest.writeString(uid);
        dest.writeString(token);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
