/*
 * Keeps a fixed table that maps each of four service domains to an ordered list of endpoints. The
 * table is filled once, when the lazily created singleton is constructed. Callers look up a domain
 * with queryDNSListByDomain and get the DNSPointer list parsed from a semicolon-separated address
 * string.
 */
package tv.yixia.component.third.net.bb;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.yixia.component.third.net.okhttp.dns.DNSPointer;

public class DNSManger {

    /**
     * The table is static and wrapped in a synchronized map so concurrent gets and puts on it are
     * serialized. The lists stored inside are plain ArrayLists.
     */
    private static Map<String, List<DNSPointer>> dnsTable = Collections
            .synchronizedMap(new HashMap<>());

    private static final String SPILT_CHAR = ";";

    public static String API_DOMAIN() {
        return JS_API_DOMAIN;
    }

    public static String LOG_DOMAIN() {
        return JS_LOG_DOMAIN;
    }

    public static String CONFIG_DOMAIN() {
        return JS_CONFIG_DOMAIN;
    }

    public static String REDPACKET_DOMAIN() {
        return JS_REDPACKAGE_DOMAIN;
    }

    private static final String JS_API_DOMAIN = "api.shortvideo.example";
    private static final String JS_LOG_DOMAIN = "log.shortvideo.example";
    private static final String JS_CONFIG_DOMAIN = "cfg.shortvideo.example";
    private static final String JS_REDPACKAGE_DOMAIN = "wxrb.shortvideo.example";

    private DNSManger() {
        init();
    }

    /**
     * The holder class delays creating the singleton, and with it filling the table, until the
     * first getInstance call. Class initialization runs that creation once.
     */
    private static class Single {
        static DNSManger instance = new DNSManger();
    }

    public static DNSManger getInstance() {
        return Single.instance;
    }

    public void init() {
        // The order within each string sets the list order. For example, the API domain maps to
        // three pointers: the https host first, then two plain-IP http entries.
        update(API_DOMAIN(), "https://api.shortvideo.example" + SPILT_CHAR + "http://203.0.113.10" + SPILT_CHAR + "http://203.0.113.11");
        update(LOG_DOMAIN(), "http://log.shortvideo.example" + SPILT_CHAR + "http://log.lite.clipshare.example" + SPILT_CHAR + "http://203.0.113.12");
        update(CONFIG_DOMAIN(), "https://cfg.shortvideo.example" + SPILT_CHAR + "http://cfg.shortvideo.example" + SPILT_CHAR + "http://203.0.113.13");
        update(REDPACKET_DOMAIN(), "https://wxrb.shortvideo.example" + SPILT_CHAR + "http://203.0.113.14");
    }

    /**
     * @return 有可能返回null，使用需判断 NonNull
     */
    public List<DNSPointer> queryDNSListByDomain(String domain) {
        // Returns null for an empty or null domain and for any domain not present in the table.
        return !TextUtils.isEmpty(domain) ? dnsTable.get(domain) : null;
    }

    /**
     * Splits on ';' and drops empty pieces, so "a;;b" yields two pointers. If no piece remains,
     * any existing entry for the domain is left as it was.
     */
    private void update(String domain, String ipsStr) {
        if (!TextUtils.isEmpty(ipsStr)) {
            String[] ips = ipsStr.split(SPILT_CHAR);
            List<DNSPointer> tempList = new ArrayList<>();
            for (int i = 0; i < ips.length; i++) {
                if (!TextUtils.isEmpty(ips[i])) {
                    DNSPointer dnsp = new DNSPointer(ips[i]);
                    tempList.add(dnsp);
                }
            }

            if (!tempList.isEmpty()) {
                dnsTable.put(domain, tempList);
            }
        }
    }
}
