package channel;

/**
 * The promotion channel id and the package that brought the install, when the app was started
 * by one; sent with every request. Empty otherwise.
 */
public class ChannelInfo {

    public static String pcId;
    public static String packageName;
}
