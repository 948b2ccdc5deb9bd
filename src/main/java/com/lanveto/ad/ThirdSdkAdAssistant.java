/*
 * Declares the contract for a third-party ad SDK adapter: setup with a Context, version reporting,
 * debug and cache control, fetching a splash ad for an Activity, and an asynchronous data request.
 * The request reports back through RequestCallBack, passing an AdSdkConfig together with success
 * and error counts. A single ThridSdkAdBean can then be obtained by SDK type, position array and
 * width. AdSdkConfig is read from one named sub-object of a JSON document, and SdkSplashADListener
 * carries the splash lifecycle events.
 */
package com.lanveto.ad;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public interface ThirdSdkAdAssistant {
    public void init(Context context);
    int getVersionCode();
    String getVersionName();
    public boolean fetchSplashAD(Activity activity,Object... params);
    public void setDebug(boolean debug);
    public void clearCache();
    void requestAdSdkData(final RequestCallBack listener,Object... params);
    ThridSdkAdBean getAdSdkData(int adSdkType,int[] position,int width);

    public class AdSdkConfig{
        String appid;
        boolean isOpen;
        String pid;
        String token;
        int requesetNum;
        public int getRequesetNum() {
            return requesetNum;
        }
        public String getAppid() {
            return appid;
        }
        public String getPid() {
            return pid;
        }
        public String getToken() {
            return token;
        }
        public boolean isOpen() {
            return isOpen;
        }
        /**
         * Returns null when the key is missing or does not map to a JSON object. Otherwise any
         * absent field takes the optInt or optString default. Any exception inside is printed and
         * swallowed, and whatever config exists at that point is returned. For example,
         * {"ad":{"open":1,"requestNum":3}} with key "ad" yields isOpen true and requesetNum 3.
         */
        public static AdSdkConfig parseAdSdkConfig(JSONObject json,String key) throws Exception{
            AdSdkConfig config=null;
            try{
                JSONObject sub=json.optJSONObject(key);
                if (sub!=null){
                    config=new AdSdkConfig();
                    // Only the exact value 1 turns the SDK on, so 0, 2 or a missing "open" all
                    // give false.
                    config.isOpen=sub.optInt("open")==1?true:false;
                    config.requesetNum=sub.optInt("requestNum");
                    config.appid=sub.optString("appid");
                    config.pid=sub.optString("pid");
                    config.token=sub.optString("token");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return config;
        }
    }
    public interface RequestCallBack{
        public void onResponse(AdSdkConfig config,int sucNum, int errorNum, int sourceAdType,String detailMsg);
        public void onRequset(AdSdkConfig config,int sucNum,int sourceAdType);

    }

    public interface SdkSplashADListener {
        /**
         * 广告入场
         */
        void onADPresent();

        /**
         * 广告点击
         */
        void onADClicked();

        /**
         * 广告计时器
         * @param l
         */
        void onADTick(long l);

        /**
         * 广告取消
         */
        void onADDismissed();

        /**
         * 广告失败
         * @param code
         * @param message
         */
        void onNoAD(int code, String message);

        /**
         * 广告展示
         */
        void onADExposure();
    }
}
