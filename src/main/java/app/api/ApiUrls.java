/*
 * Builds the full request URLs for the game backend's HTTP endpoints. Each public getter appends a
 * fixed relative path to the base returned by getBaseUrl. The base is worked out again on every
 * call rather than cached, so a URL fetched earlier keeps whatever base was current at that
 * moment. The base constants come from CommonConstants, which the class implements so it can name
 * them unqualified. Each path carries its own version segment, so getters in the same area can
 * point at different versions.
 */
package app.api;

import app.gamecenter.GameCenterCooperation;

/**
 * The class has only static getters and no fields, so each result depends solely on the base
 * chosen at call time.
 */
@RetainedInSource
public final class ApiUrls implements CommonConstants {

    /**
     * Picks URL_TEST when GameCenterCooperation.getInstance().isAvailable() returns true and
     * URL_RELEASE otherwise. Both constants end in a slash and no path below starts with one, so
     * plain concatenation gives exactly one separator, e.g. URL_RELEASE followed by v1/pay/query.
     */
    private static String getBaseUrl() {
        return GameCenterCooperation.getInstance().isAvailable() ? URL_TEST : URL_RELEASE;
    }

    /**
     * The index path is on v3 while most others are on v1; changing one version segment affects
     * only that getter.
     */
    public static String getIndexUrl() {
        return getBaseUrl() + "v3/common/index";
    }

    public static String getUserInfoUrl() {
        return getBaseUrl() + "v1/common/userinfo";
    }

    public static String getAutoEnterGameUrl() {
        return getBaseUrl() + "v1/auto-enter-game";
    }

    /**
     * The popup index uses v2, separate from the v3 index above.
     */
    public static String getIndexPopupUrl() {
        return getBaseUrl() + "v2/common/index-popup";
    }

    public static String getClickNotifyUrl() {
        return getBaseUrl() + "v1/common/click-notify";
    }

    public static String getRedDotStatusUrl() {
        return getBaseUrl() + "v1/common/red-dot-status";
    }

    public static String getCoinsLogUrl() {
        return getBaseUrl() + "v1/coins-log/query";
    }

    public static String getMatchStartUrl() {
        return getBaseUrl() + "v1/game/match/start";
    }

    public static String getMatchCancelUrl() {
        return getBaseUrl() + "v1/game/match/cancel";
    }

    /**
     * Prepare info is the only game call here on v2; sibling calls such as continue and exit-room
     * stay on v1.
     */
    public static String getPrepareInfoUrl() {
        return getBaseUrl() + "v2/game/prepare-info";
    }

    public static String getContinueUrl() {
        return getBaseUrl() + "v1/game/continue";
    }

    public static String getExitRoomUrl() {
        return getBaseUrl() + "v1/game/exit-room";
    }

    public static String getPayQueryUrl() {
        return getBaseUrl() + "v1/pay/query";
    }

    public static String getPayConfigUrl() {
        return getBaseUrl() + "v1/pay/config";
    }

    public static String getPayConfirmUrl() {
        return getBaseUrl() + "v1/pay/confirm";
    }

    public static String getPropDetailUrl() {
        return getBaseUrl() + "v1/prop/detail";
    }

    public static String getPropBuyUrl() {
        return getBaseUrl() + "v1/prop/buy";
    }

    public static String getPropUpgradeUrl() {
        return getBaseUrl() + "v1/prop/upgrade";
    }

    public static String getPropFreeReceiveUrl() {
        return getBaseUrl() + "v1/prop/free-receive";
    }

    public static String getPropFreeUpgradeUrl() {
        return getBaseUrl() + "v1/prop/free-upgrade";
    }

    public static String getPropUnlockDetailUrl() {
        return getBaseUrl() + "v1/prop/unlock/detail";
    }

    public static String getPropUnlockCheckUrl() {
        return getBaseUrl() + "v1/prop/unlock/check";
    }

    public static String getPropUnlockDoUrl() {
        return getBaseUrl() + "v1/prop/unlock/do";
    }

    public static String getInviteDetailUrl() {
        return getBaseUrl() + "v1/invite/detail";
    }

    /**
     * Room creation and room entry live under the match path, next to match start, cancel and
     * query.
     */
    public static String getCreateRoomUrl() {
        return getBaseUrl() + "v1/game/match/create-room";
    }

    public static String getEnterRoomUrl() {
        return getBaseUrl() + "v1/game/match/enter-room";
    }

    public static String getStrengthConfigUrl() {
        return getBaseUrl() + "v1/strength/config";
    }

    public static String getStrengthBuyUrl() {
        return getBaseUrl() + "v1/strength/buy";
    }

    public static String getShareSuccessUrl() {
        return getBaseUrl() + "v1/common/share-success";
    }

    public static String getMatchQueryUrl() {
        return getBaseUrl() + "v1/game/match/query";
    }

    public static String getGameResultUrl() {
        return getBaseUrl() + "v1/game/result";
    }

    public static String getRoomStatusUrl() {
        return getBaseUrl() + "v1/game/room/status";
    }

    public static String getQueryContinueUrl() {
        return getBaseUrl() + "v1/game/query-continue";
    }

    public static String getStandAloneQueryResultUrl() {
        return getBaseUrl() + "v1/game/stand-alone/query-result";
    }

    /**
     * The pay-gateway paths put their prefix before the version, unlike the v1/pay paths above, so
     * the two pay families resolve to different trees on the same base.
     */
    public static String getPayTypesUrl() {
        return getBaseUrl() + "pay-gateway/v1/pay-types";
    }

    public static String getTradeUrl() {
        return getBaseUrl() + "pay-gateway/v1/trade";
    }

    public static String getPayGatewayQueryUrl() {
        return getBaseUrl() + "pay-gateway/v1/query";
    }

    public static String getMiniIndexUrl() {
        return getBaseUrl() + "v1/common/mini-index";
    }

    public static String getRecentPlayUrl() {
        return getBaseUrl() + "v1/game/recent-play";
    }

    public static String getUserRankingListUrl() {
        return getBaseUrl() + "v1/game/user-ranking-list";
    }

    public static String getMonkeyConfigUrl() {
        return getBaseUrl() + "v1/game/monkey-config";
    }

    public static String getNavigateUrl() {
        return getBaseUrl() + "v1/game/navigate";
    }

    public static String getNoticeLocationUrl() {
        return getBaseUrl() + "v1/game/notice-location";
    }

    public static String getPlayUrl() {
        return getBaseUrl() + "v1/game/play";
    }

    public static String getNodeUrl() {
        return getBaseUrl() + "v1/game/node";
    }

    public static String getUserLevelUrl() {
        return getBaseUrl() + "v1/user/level";
    }

    /**
     * Level config and online level share the v1/level prefix, while user level sits under v1/user
     * instead.
     */
    public static String getOnlineLevelConfigUrl() {
        return getBaseUrl() + "v1/level/online-config";
    }

    public static String getOnlineLevelUrl() {
        return getBaseUrl() + "v1/level/online";
    }

    public static String getIndexCategoryUrl() {
        return getBaseUrl() + "v1/index-category";
    }

}
