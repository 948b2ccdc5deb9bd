/*
 * Generic envelope for a server IM message: a type, a send time, a summary and a typed payload in
 * appData. Gson fills it, and the payload class comes from the type given at parse time.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IMServerData<T> {


    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("sendTime")
    private long sendTime;
    /**
     * To get a real T rather than a generic map, Gson needs the full parameterized type, for
     * example through a TypeToken.
     */
    @Expose
    @SerializedName("appData")
    private T appData;
    @Expose
    @SerializedName("summary")
    private String summary;

    public IMServerData() {
    }

    public String getType() {
        return type;
    }

    public long getSendTime() {
        return sendTime;
    }

    public T getAppData() {
        return appData;
    }

    public String getSummary() {
        return summary;
    }
}
