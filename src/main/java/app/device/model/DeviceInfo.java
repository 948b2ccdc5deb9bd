/*
 * Holds one device record read from or written to JSON through Gson. The SerializedName keys map
 * snake_case JSON names onto the camelCase fields. It is the result element of DeviceResponse and
 * the list element of DeviceListResponse.
 */
package app.device.model;

import com.google.gson.annotations.SerializedName;

/**
 * 设备信息数据模型类
 * 简单的数据对象，不继承其他类
 */
public class DeviceInfo {
    @SerializedName("device_name")
    private String deviceName;
    
    @SerializedName("width")
    private int width;
    
    @SerializedName("height")
    private int height;
    
    /**
     * Kept as an int rather than a boolean, so the JSON value is numeric, and a missing key leaves
     * it at 0.
     */
    @SerializedName("support_capture")
    private int supportCapture;
    
    // Getters and Setters
    public String getDeviceName() {
        return deviceName;
    }
    
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
    
    public int getWidth() {
        return width;
    }
    
    public void setWidth(int width) {
        this.width = width;
    }
    
    public int getHeight() {
        return height;
    }
    
    public void setHeight(int height) {
        this.height = height;
    }
    
    public int getSupportCapture() {
        return supportCapture;
    }
    
    public void setSupportCapture(int supportCapture) {
        this.supportCapture = supportCapture;
    }
}
