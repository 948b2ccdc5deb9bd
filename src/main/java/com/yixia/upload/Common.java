/*
 * Holds upload constants: broadcast action strings paired with short Chinese labels, extra key
 * strings, and a set of numeric codes. The only logic is BroadcastAction.find, which maps an
 * action string back to its enum value and falls back to the generic action when nothing matches.
 */
package com.yixia.upload;

import android.text.TextUtils;

public class Common {

    /****************************************************************************
     * 上传常量
     ***************************************************************************/
    public enum BroadcastAction {
        /**
         * Also the fallback that find() returns for any unknown or null code, so find() on this
         * constant's own string cannot be told apart from a miss.
         */
        BROADCAST_ACTION("com.yixia.qnUpload.Callback", "未知"),
        BROADCAST_ACTION_ADD("com.yixia.qnUpload.Callback.addSuccess", "添加任务成功"),
        BROADCAST_ACTION_ADDALL("com.yixia.qnUpload.Callback.addAllSuccess", "添加所有任务成功"),
        BROADCAST_ACTION_START("com.yixia.qnUpload.Callback.start", "任务启动上传"),
        BROADCAST_ACTION_RETRY("com.yixia.qnUpload.Callback.retry", "重试任务"),
        BROADCAST_ACTION_CANCELED("com.yixia.qnUpload.Callback.canceled", "任务取消"),
        BROADCAST_ACTION_PROGRESS("com.yixia.qnUpload.Callback.progress", "任务进度"),
        BROADCAST_ACTION_SUCCESS("com.yixia.qnUpload.Callback.success", "任务成功"),
        BROADCAST_ACTION_FAILED("com.yixia.qnUpload.Callback.failed", "任务失败"),
        BROADCAST_ACTION_FILE_MISSED("com.yixia.qnUpload.Callback.file.missed", "文件丢失"),
        BROADCAST_ACTION_ERROR("com.yixia.qnUpload.Callback.error", "添加任务失败"),
        BROADCAST_ACTION_NETWORK_CHANGED("com.yixia.qnUpload.Callback.netWorkChanged", "网络变化"),;

        BroadcastAction(String code, String description) {
            this.code = code;
            this.desc = description;
        }

        /**
         * code is the string find() compares against; desc is the label passed to the constructor.
         */
        String code;
        String desc;

        /**
         * Scans the values in declaration order and returns the first whose code equals the
         * argument; e.g. "com.yixia.qnUpload.Callback.progress" gives BROADCAST_ACTION_PROGRESS. A
         * null or unmatched string gives BROADCAST_ACTION rather than null, so callers get a
         * usable value either way.
         */
        public static BroadcastAction find(String code) {
            BroadcastAction[] actions = BroadcastAction.values();
            for (BroadcastAction action : actions) {
                if (action == null) {
                    continue;
                }
                if (TextUtils.equals(action.code, code)) {
                    return action;
                }
            }
            return BROADCAST_ACTION;
        }
    }

    /**
     * These key strings share the action prefix but are separate names and are not matched by
     * find().
     */
    public static final String EXTRA_NETWORK = "com.yixia.qnUpload.Callback.Extra.netWork";

    public static final String EXTRA_ADD_ALL_SUCCESS = "com.yixia.qnUpload.Callback.Extra.addAllSuccess";
    public static final String EXTRA_ADD_TASK_SUCCESS = "com.yixia.qnUpload.Callback.Extra.addTaskSuccess";
    public static final String EXTRA_TASK_ID = "com.yixia.qnUpload.Callback.Extra.taskId";
    public static final String EXTRA_PROGRESS = "com.yixia.qnUpload.Callback.Extra.progress";
    public static final String EXTRA_VIDEO_ID = "com.yixia.qnUpload.Callback.Extra.videoId";
    public static final String EXTRA_FAILED = "com.yixia.qnUpload.Callback.Extra.failed";
    public static final String EXTRA_ERROR = "com.yixia.qnUpload.Callback.Extra.error";

    /**
     * Each constant's name repeats its own value, e.g. CODE_1201 is 1201.
     */
    public static final int CODE_666 = 666;
    public static final int CODE_996 = 996;
    public static final int CODE_999 = 999;
    public static final int CODE_1000 = 1000;
    public static final int CODE_1001 = 1001;
    public static final int CODE_102 = 102;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1005 = 1005;
    public static final int CODE_1006 = 1006;
    public static final int CODE_1007 = 1007;
    public static final int CODE_1008 = 1008;
    public static final int CODE_1011 = 1011;
    public static final int CODE_1012 = 1012;
    public static final int CODE_1013 = 1013;
    public static final int CODE_1014 = 1014;
    public static final int CODE_1015 = 1015;
    public static final int CODE_1099 = 1099;

    public static final int CODE_1201 = 1201;
    public static final int CODE_1202 = 1202;
    public static final int CODE_1203 = 1203;
    public static final int CODE_1204 = 1204;
    public static final int CODE_1205 = 1205;
    public static final int CODE_1206 = 1206;
    public static final int CODE_1207 = 1207;
    public static final int CODE_1211 = 1211;
    public static final int CODE_1212 = 1212;
    public static final int CODE_1213 = 1213;
    public static final int CODE_1214 = 1214;
    public static final int CODE_1215 = 1215;
    public static final int CODE_1216 = 1216;
    public static final int CODE_1231 = 1231;
    public static final int CODE_1232 = 1232;
    public static final int CODE_1233 = 1233;
    public static final int CODE_1250 = 1250;
    public static final int CODE_1251 = 1251;
    public static final int CODE_1252 = 1252;
    public static final int CODE_1253 = 1253;
    public static final int CODE_1254 = 1254;
    public static final int CODE_1255 = 1255;
    public static final int CODE_1256 = 1256;
}
