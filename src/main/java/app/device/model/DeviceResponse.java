/*
 * Gson envelope for a single-device reply, pairing a status code and message with one DeviceInfo
 * result, which stays null when the reply has no result key.
 */
package app.device.model;

import com.google.gson.annotations.SerializedName;

public class DeviceResponse {
    @SerializedName("code")
    private int code;
    
    @SerializedName("msg")
    private String msg;
    
    @SerializedName("result")
    private DeviceInfo result;
    
    public int getCode() {
        return code;
    }
    
    public void setCode(int code) {
        this.code = code;
    }
    
    public String getMsg() {
        return msg;
    }
    
    public void setMsg(String msg) {
        this.msg = msg;
    }
    
    public DeviceInfo getResult() {
        return result;
    }
    
    public void setResult(DeviceInfo result) {
        this.result = result;
    }
}
