/*
 * Reads social login credentials from the social_config.xml asset with a SAX parser, then installs
 * the Weibo SDK from those values. The parser's handler writes attribute values straight into
 * SocialConfig's static fields. The order matters: the SDK install reads SocialConfig after
 * parsing, so it picks up the file's Weibo key and redirect URL. A failure in opening, parsing or
 * installing is caught and reported as false.
 */
package video.yixia.tv.bbuser;

import android.content.Context;
import android.content.res.AssetManager;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SocialConfigLoader {
    public static final String VERSION = "1.0.0";
    private static final String CONFIG_FILE_NAME = "social_config.xml";

    /**
     * Returns true only when the asset opens, parses and the Weibo SDK installs without an
     * exception. A parse exception jumps straight to the catch, so the SDK install is skipped.
     * Values written before a failure stay in SocialConfig.
     */
    public static final boolean loadConfig(Context context) {
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open(CONFIG_FILE_NAME);
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                parser.parse(is, new SocialConfigHandler());
            } finally {
                // The stream is closed whether or not parsing succeeds, and a close failure is
                // ignored so it cannot replace the parse outcome.
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }

            //安装新浪微博SDK
            installWeiboSdk(context);

        } catch (Exception e) {
            // The exception is only printed, so callers learn of the failure solely through the
            // false return.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds Weibo AuthInfo from the current SocialConfig key, redirect URL and scope, and
     * registers it with WbSdk.
     */
    private static void installWeiboSdk(Context context) {
        // 初始化微博认证
        AuthInfo authInfo = new AuthInfo(context, SocialConfig.WEIBO_APP_KEY, SocialConfig.WEIBO_REDIRECT_URL, SocialConfig.WEIBO_SCOPE);
        WbSdk.install(context, authInfo);
    }

    /**
     * Compares each element's localName and each attribute's local name with the constants below.
     * Other elements and attributes are skipped. A later element with the same name overwrites
     * values set by an earlier one.
     */
    static class SocialConfigHandler extends DefaultHandler {
        static final String ELEMENT_WEIBO = "Weibo";
        static final String ELEMENT_WECHAT = "Wechat";
        static final String ELEMENT_QQ = "QQ";
        static final String ATTR_KEY = "key";
        static final String ATTR_SECRET = "secret";
        static final String ATTR_REDIRECT_URL = "redirectUrl";
        /**
         * appid is read under both Wechat and QQ, and secret under both Weibo and Wechat. The
         * element being parsed decides which SocialConfig field receives the value.
         */
        static final String ATTR_APP_ID = "appid";
        static final String ATTR_APP_KEY = "appkey";
        static final String ATTR_MINI_PROGRAM_ID = "miniprogramid";

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Example: a Weibo element with key k and secret s sets WEIBO_APP_KEY to k and
            // WEIBO_APP_SECRET to s, leaving WEIBO_REDIRECT_URL at its current value.
            if (ELEMENT_WEIBO.equals(localName)) {
                // The null and zero-length guard skips elements without attributes, leaving
                // existing values untouched.
                if (attributes != null && attributes.getLength() > 0) {
                    int length = attributes.getLength();
                    for (int i = 0; i < length; i++) {
                        String name = attributes.getLocalName(i);
                        if (ATTR_KEY.equals(name)) {
                            SocialConfig.WEIBO_APP_KEY = attributes.getValue(i);
                        } else if (ATTR_SECRET.equals(name)) {
                            SocialConfig.WEIBO_APP_SECRET = attributes.getValue(i);
                        } else if (ATTR_REDIRECT_URL.equals(name)) {
                            SocialConfig.WEIBO_REDIRECT_URL = attributes.getValue(i);
                        }
                    }
                }
            } else if (ELEMENT_WECHAT.equals(localName)) {
                if (attributes != null && attributes.getLength() > 0) {
                    int length = attributes.getLength();
                    for (int i = 0; i < length; i++) {
                        String name = attributes.getLocalName(i);
                        if (ATTR_APP_ID.equals(name)) {
                            SocialConfig.WECHAT_APP_ID = attributes.getValue(i);
                        } else if (ATTR_SECRET.equals(name)) {
                            SocialConfig.WECHAT_APP_SECRET = attributes.getValue(i);
                        } else if (ATTR_MINI_PROGRAM_ID.equals(name)) {
                            SocialConfig.WECHAT_MINI_PROGRAM_ID = attributes.getValue(i);
                        }
                    }
                }
            } else if (ELEMENT_QQ.equals(localName)) {
                // Under QQ only appid and appkey are read, so a secret attribute there changes
                // nothing.
                if (attributes != null && attributes.getLength() > 0) {
                    int length = attributes.getLength();
                    for (int i = 0; i < length; i++) {
                        String attr = attributes.getLocalName(i);
                        if (ATTR_APP_ID.equals(attr)) {
                            SocialConfig.QQ_APP_ID = attributes.getValue(i);
                        } else if (ATTR_APP_KEY.equals(attr)) {
                            SocialConfig.QQ_APP_KEY = attributes.getValue(i);
                        }
                    }
                }
            }
        }
    }
}
