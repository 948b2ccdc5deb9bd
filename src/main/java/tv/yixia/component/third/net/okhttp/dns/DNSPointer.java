package tv.yixia.component.third.net.okhttp.dns;

/**
 * 一个域名的一个可用地址(协议 + 域名或 ip), 如 http://203.0.113.10
 */
public class DNSPointer {

    private final String url;

    public DNSPointer(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
