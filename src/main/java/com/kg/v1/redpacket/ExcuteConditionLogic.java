/*
 * Decides whether a red-packet popup may be shown, using per-popup display records kept in
 * AppPreferences as "millis_count" strings. There are two paths. checkConditions() checks the
 * single node given to setCurrentNode against its daily show limit. checkConditions(SparseArray)
 * walks a priority list of home-page pop types for the state set by updateUserState, and picks the
 * first node due to be shown. Either path leaves its answer in shouldShow and currentNode.
 * execute() then hands both to the subclass's onResult. Callers chain the setters, then
 * updateUserState (needed before the SparseArray overload), then a check, then execute.
 */
package com.kg.v1.redpacket;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;

import app.account.UserSession;
import app.common3.AppPreferences;
import app.common3.PrefsStore;
import com.kg.v1.model.RedPacketNode;

import video.yixia.tv.lab.logger.DebugLog;

public abstract class ExcuteConditionLogic {

    /**
     * Users count as new when the stored install-record time falls today, and as old otherwise;
     * each state is then split by whether a session is logged in.
     */
    enum UserState {
        NEW_UNLOGIN, NEW_LOGINED, OLD_UNLOGIN, OLD_LOGINED
    }

    public static final int POP_TYPE_1 = 1;
    public static final int POP_TYPE_2 = 2;
    public static final int POP_TYPE_3 = 3;
    public static final int POP_TYPE_4 = 4;
    public static final int POP_TYPE_5 = 5;

    private static final String TAG = ExcuteConditionLogic.class.getSimpleName();
    private static final String SEPARATOR = "_";

    /**
     * When true, checkConditions passes today's zero-based show index to
     * RedPacketConfiguration.setRandomIndex, so each show of the day can rotate to a different
     * popup item.
     */
    private boolean notifyConfig = false;
    private boolean loginRequired = false;
    private RedPacketNode currentNode;

    private UserState userState;
    private boolean shouldShow = false;
    /**
     * Set by checkNodeAvaible once any candidate is found to have been shown today. After that,
     * every later candidate checked on this instance returns false, and nothing in this class
     * clears the flag.
     */
    private boolean alreadyShown = false;

    /**
     * The key depends only on title and client type, so two nodes that share both also share one
     * display record. A null node gives a null key.
     */
    public String nodeKey(RedPacketNode node) {
        return (node == null) ? null : TAG + "name" + node.getTitle() + "type" + node.getClientType();
    }

    /**
     * Used for pop types that have no node in the pending list. For example, pop type 3 gives TAG
     * + "namehome_poptype3".
     */
    public String homeKey(int poptype) {
        return TAG + "name" + "home" + "_poptype" + poptype;
    }

    /**
     * Client type 1 always counts as having a target, and type 2 needs a non-empty jump URL; any
     * other client type never shows. A node also needs showNumber > 0 and an image URL.
     */
    public ExcuteConditionLogic checkConditions() {
        if (currentNode == null) {
            shouldShow = false;
            return this;
        }

        if (DebugLog.isDebug()) {
            DebugLog.e("userstate", " client type = " + currentNode.getClientType());
        }

        int showNumber = currentNode.getShowNumber();

        // 客户端类型，点击的时候要进入H5
        String clientUrl = currentNode.getJumpUrl();
        // 红包的小图片
        String imageUrl = currentNode.getImageUrl();

        boolean hasUrl = false;
        if (currentNode.getClientType() == 1) {
            hasUrl = true;
        } else if (currentNode.getClientType() == 2) {
            boolean b = !TextUtils.isEmpty(clientUrl);
            hasUrl = b;
        }

        // The login gate runs before any record is read or written, so a blocked attempt does not
        // use up one of today's shows.
        if (loginRequired && !UserSession.getInstance().isLoggedIn()) {
            shouldShow = false;
            return this;
        }

        // Worked example with showNumber 3 and a stored value of "<today>_2": the index passed on
        // is 2, the record becomes "<now>_3", and the popup shows. The next call finds 3 not < 3
        // and falls through to false.
        if (showNumber > 0 && hasUrl && !TextUtils.isEmpty(imageUrl)) {
            String str = AppPreferences.getInstance().getString(nodeKey(currentNode), null);
            long now = System.currentTimeMillis();

            if (!TextUtils.isEmpty(str)) {
                // A value with no separator, or with more than one, counts as corrupt and restarts
                // at count 1 like a first show.
                String[] array = str.split(SEPARATOR);

                // 格式错误，重置为默认
                if (array == null || array.length != 2) {
                    if (notifyConfig) {
                        RedPacketConfiguration.getInstance().setRandomIndex(0);
                    }
                    String newString = String.valueOf(now) + SEPARATOR + '1';
                    AppPreferences.getInstance().putString(nodeKey(currentNode), newString);
                    shouldShow = true;
                    return this;
                } else {
                    // Parsing is not guarded, so a non-numeric part throws NumberFormatException
                    // out of this method.
                    long time = Long.valueOf(array[0]);
                    int showtimes = Integer.valueOf(array[1]);
                    // DateUtils.isToday compares calendar days in the device's time zone, so the
                    // daily limit resets at local midnight rather than 24 hours after the last
                    // show.
                    if (DateUtils.isToday(time)) {
                        // 当天的情况
                        if (showtimes < showNumber) {
                            //未达到指定次数
                            if (notifyConfig) {
                                RedPacketConfiguration.getInstance().setRandomIndex(showtimes);
                            }
                            String newString = String.valueOf(now) + SEPARATOR + (showtimes + 1);
                            AppPreferences.getInstance().putString(nodeKey(currentNode), newString);
                            shouldShow = true;
                            return this;

                        }
                    } else {// 不是当天，重置为默认
                        // A record from an earlier day restarts the count at 1, whatever count it
                        // held.
                        if (notifyConfig) {
                            RedPacketConfiguration.getInstance().setRandomIndex(0);
                        }
                        String newString = String.valueOf(now) + SEPARATOR + '1';
                        AppPreferences.getInstance().putString(nodeKey(currentNode), newString);
                        shouldShow = true;
                        return this;
                    }
                }
            } else {    // 第一次使用，使用默认的值，存储
                // With no stored record the popup shows, and the first record is written with
                // count 1.
                if (notifyConfig) {
                    RedPacketConfiguration.getInstance().setRandomIndex(0);
                }
                String newString = String.valueOf(now) + SEPARATOR + '1';
                AppPreferences.getInstance().putString(nodeKey(currentNode), newString);
                shouldShow = true;
                return this;
            }
        }

        // Reached when the node lacks a target, an image or a positive showNumber, or when today's
        // limit is already used up.
        shouldShow = false;
        return this;
    }

    public ExcuteConditionLogic setNotifyConfig(boolean notify) {
        this.notifyConfig = notify;
        return this;
    }

    /**
     * set is need login
     */
    public ExcuteConditionLogic setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
        return this;
    }

    public ExcuteConditionLogic setCurrentNode(RedPacketNode node) {
        this.currentNode = node;
        return this;
    }

    /**
     * A missing install record reads as -1, which is not today, so that user counts as old. Before
     * this runs, userState is null, and the switch in checkConditions(SparseArray) would throw a
     * NullPointerException.
     */
    public ExcuteConditionLogic updateUserState() {
        long timeStamp = PrefsStore.getInstance().getLong("kg_redpacket_for_new_stall_record_time", -1);
        if (DateUtils.isToday(timeStamp)
                && timeStamp < System.currentTimeMillis()) {
            //新用户
            if (!UserSession.getInstance().isLoggedIn()) {
                userState = UserState.NEW_UNLOGIN;
            } else {
                userState = UserState.NEW_LOGINED;
            }
        } else {
            if (!UserSession.getInstance().isLoggedIn()) {
                userState = UserState.OLD_UNLOGIN;
            } else {
                userState = UserState.OLD_LOGINED;
            }
        }

        if (DebugLog.isDebug()) {
            DebugLog.e("userState", "userState is " + userState.name());
        }
        return this;
    }

    /**
     * A null list returns without touching shouldShow, so the flag keeps its earlier value.
     * Otherwise, a home popup chosen earlier today (the "namehome_pop" timestamp) blocks all home
     * popups until tomorrow.
     */
    public ExcuteConditionLogic checkConditions(SparseArray<RedPacketNode> pendingHomePageList) {
        if (pendingHomePageList == null) {
            //非通过弹窗方式进入首页
            return this;
        }
        long timeStamp = AppPreferences.getInstance().getLong(TAG + "namehome_pop", -1);
        if (timeStamp > 0 && DateUtils.isToday(timeStamp)) {
            shouldShow = false;
            return this;
        }

        // Candidates are tried in order, and the first one checkNodeAvaible accepts wins.
        // Logged-out users try types 1 then 2. Logged-in users try 2, 3, 4 (only when not
        // verified) and then 5. If none is accepted, shouldShow keeps its earlier value.
        switch (userState) {
            case NEW_UNLOGIN:
                if (checkNodeAvaible(POP_TYPE_1, pendingHomePageList)) {
                    return this;
                }
                if (checkNodeAvaible(POP_TYPE_2, pendingHomePageList)) {
                    return this;
                }
                break;
            case NEW_LOGINED:
                if (checkNodeAvaible(POP_TYPE_2, pendingHomePageList)) {
                    return this;
                }
                if (checkNodeAvaible(POP_TYPE_3, pendingHomePageList)) {
                    return this;
                }

                //未实名认证,return
                if (!UserSession.getInstance().isVerified()
                        && checkNodeAvaible(POP_TYPE_4, pendingHomePageList)) {
                    return this;
                }

                if (checkNodeAvaible(POP_TYPE_5, pendingHomePageList)) {
                    return this;
                }

                break;
            case OLD_UNLOGIN:
                if (checkNodeAvaible(POP_TYPE_1, pendingHomePageList)) {
                    return this;
                }
                if (checkNodeAvaible(POP_TYPE_2, pendingHomePageList)) {
                    return this;
                }
                break;
            case OLD_LOGINED:
                if (checkNodeAvaible(POP_TYPE_2, pendingHomePageList)) {
                    return this;
                }
                if (checkNodeAvaible(POP_TYPE_3, pendingHomePageList)) {
                    return this;
                }

                //未实名认证,return
                if (!UserSession.getInstance().isVerified()
                        && checkNodeAvaible(POP_TYPE_4, pendingHomePageList)) {
                    return this;
                }

                if (checkNodeAvaible(POP_TYPE_5, pendingHomePageList)) {
                    return this;
                }
                break;
        }

        return this;
    }

    /**
     * Whole days between two timestamps.
     */
    public static int daysBetween(long day1, long day2) {
        // Integer division truncates toward zero. For example, 36 hours apart gives 1, and a day1
        // earlier than day2 gives a negative count, so callers take Math.abs.
        return (int) ((day1 - day2) / (1000 * 60 * 60 * 24));

    }

    /**
     * 同步执行
     */
    public boolean execute() {
        // Runs onResult on the calling thread before returning the same flag.
        onResult(shouldShow, currentNode);
        return shouldShow;
    }

    abstract void onResult(boolean shouldShow, RedPacketNode node);

    /**
     * position is the pop type, used as the SparseArray key. Returning true means this candidate
     * was chosen, and shouldShow, currentNode and both preference records have been updated.
     */
    private boolean checkNodeAvaible(int position,
                                     SparseArray<RedPacketNode> redPacketNodes) {
        //alreadyShow，表明优先显示的一个已经处理
        if (alreadyShown) {
            return false;
        }

        RedPacketNode node = null;
        if (redPacketNodes != null && redPacketNodes.size() > 0) {
            node = redPacketNodes.get(position);
        }
        String key = null;
        if (node != null) {
            key = nodeKey(node);
        } else {
            // Without a node the home key is still checked, so a popup type shown today under that
            // key can still set alreadyShown and block the rest.
            key = homeKey(position);
        }

        String str = AppPreferences.getInstance().getString(key, null);
        if (!TextUtils.isEmpty(str)) {
            String[] strArr = str.split(SEPARATOR);
            if (strArr.length == 2) {
                long lastTime = Long.valueOf(strArr[0]);
                int times = Integer.parseInt(strArr[1]);
                long now = System.currentTimeMillis();
                if (DebugLog.isDebug() && node != null) {
                    DebugLog.d(TAG, "checkNodeAvaible clientType:" + node.getClientType() + " isToday:"
                            + DateUtils.isToday(lastTime) + " interval:" + daysBetween(now, lastTime));
                }

                // A show today ends the whole selection pass through alreadyShown, not just this
                // candidate.
                if (DateUtils.isToday(lastTime)) {
                    //当天已显示
                    shouldShow = false;
                    alreadyShown = true;
                    return false;
                }

                // Interval is in whole days. With an interval of 2 and a last show 1 day ago, 1 <
                // 2, so this returns false and the next pop type is tried. A stored record with no
                // node never shows.
                if (node != null && Math.abs(daysBetween(now, lastTime)) >= node.getInterval()) {
                    // 使用node展示弹窗
                    currentNode = node;
                    // Both records are updated: the per-key count goes up by one, and the shared
                    // home timestamp blocks other home popups for the rest of today.
                    AppPreferences.getInstance().putString(key, String.valueOf(now) + SEPARATOR + (times + 1));
                    AppPreferences.getInstance().putLong(TAG + "namehome_pop", System.currentTimeMillis());
                    shouldShow = true;
                    return true;
                }
            }

        } else if (node != null) {
            //第一次
            if (DebugLog.isDebug() && node != null) {
                DebugLog.d(TAG, "ExcuteConditionLogic checkNodeAvaible nodeKey:" + key);
            }
            // 使用node展示弹窗
            shouldShow = true;
            // With no record yet, the node shows at once, whatever its interval.
            currentNode = node;
            AppPreferences.getInstance().putString(key, String.valueOf(System.currentTimeMillis()) + SEPARATOR + 1);
            AppPreferences.getInstance().putLong(TAG + "namehome_pop", System.currentTimeMillis());
            return true;
        }

        // Reached when there is neither a node nor a record, or when an older record's interval
        // has not yet passed.
        return false;
    }

}
