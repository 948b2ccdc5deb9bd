/*
 * Event name strings shared by publishers and EventBus2 observers. Filters and post calls compare
 * them with equals, so each value must stay distinct from the others.
 */
package app.event;

public interface EventNames {
    String EVENT_USER_LOGIN = "userLogin";
    String EVENT_USER_LOGOUT = "userLogout";
    String EVENT_USER_UPDATE = "userUpdate";
    String EVENT_USER_CHANGE = "userChange";

    String EVENT_USER_COINS = "userCoins";
    String EVENT_USER_STRENGTH = "userStrength";

    String EVENT_USER_RECHARGE = "userRecharge";
    String EVENT_USER_BUY_PROP = "userBuyProp";
    String EVENT_USER_PAY_CANCEL = "userPayCancel";
    String EVENT_USER_SHARE_RESULT = "userShareResult";

    String EVENT_NOTIFICATION_POS_IN_GAME_UPDATE = "notificationPosInGameUpdate";
}
