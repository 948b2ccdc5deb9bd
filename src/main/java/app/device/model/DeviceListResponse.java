/*
 * Gson envelope for a device list reply: a top-level code plus a result object that carries a
 * version string and the DeviceInfo entries.
 */
package app.device.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceListResponse {
    @SerializedName("code")
    private int code;

    @SerializedName("result")
    private DeviceListResult result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DeviceListResult getResult() {
        return result;
    }

    public void setResult(DeviceListResult result) {
        this.result = result;
    }

    /**
     * Declared static so Gson can create it without an enclosing DeviceListResponse instance.
     */
    public static class DeviceListResult {
        @SerializedName("version")
        private String version;

        /**
         * Stays null when the reply has no list key, so getList then returns null and iteration
         * needs a null check.
         */
        @SerializedName("list")
        private List<DeviceInfo> list;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public List<DeviceInfo> getList() {
            return list;
        }

        public void setList(List<DeviceInfo> list) {
            this.list = list;
        }
    }
}
