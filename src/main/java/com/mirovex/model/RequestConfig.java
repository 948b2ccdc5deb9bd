/*
 * Describes one HTTP request as Gson-mapped data: a target url, a method string, string-to-string
 * body parameters, an expiry value and a second address url. Each is readable, and all but the
 * body can be set.
 */
package com.mirovex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class RequestConfig {
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("method")
    private String method;
    /**
     * Only filled by deserialization, since there is no setter; getBody hands out this same map,
     * so changes made through it alter this config.
     */
    @Expose
    @SerializedName("body")
    private Map<String, String> body;
    /**
     * Boxed Integer, so it is null when expire is missing from the JSON, and unboxing it then
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("expire")
    private Integer expire;
    @Expose
    @SerializedName("addressUrl")
    private String addressUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getBody() {
        return body;
    }

    public Integer getExpire() {
        return expire;
    }

    public void setExpire(Integer expire) {
        this.expire = expire;
    }

    public String getAddressUrl() {
        return addressUrl;
    }

    public void setAddressUrl(String addressUrl) {
        this.addressUrl = addressUrl;
    }
}
