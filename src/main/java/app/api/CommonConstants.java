/*
 * Shared constants for the API layer: server bases, a default flag, scheme and type keys, and
 * result codes, inherited by implementing classes such as ApiUrls.
 */
package app.api;

@RetainedInSource
public interface CommonConstants {

    /**
     * Both bases must keep their trailing slash, because ApiUrls appends paths that have none.
     */
    String URL_RELEASE = "https://app-api-game.example/";
    String URL_TEST = "http://app-api-test.example:8002/";

    int DEFAULT_FLAG = 1;

    String ALONE_GAME_SCHEME = "scheme_forAloneGame";
    String BATTLE_GAME_SCHEME = "scheme_forBattleGame";

    String MALL_URL = "http://h5mall.example/mall?udid=1234a&&f=IOS";

    String MONTH_CARD = "month-card"; //月卡
    String YEAR_CARD = "year-card"; //年卡标识
    String GAME_COINS = "game-coins"; //游戏币
    String BUY_PROP = "buy-prop"; //购买道具
    String LOGIN = "login";
    String UNLOCK = "unlock"; //解锁
    String RECHARGE = "recharge";//直接充值
    String MATCH = "match"; //匹配

    String GAME_CENTER ="game-center";


    int ERROR_CODE_NEG_3 = -3;
    int ERROR_CODE_NEG_2 = -2;
    int ERROR_CODE_NEG_1 = -1;
    /**
     * RESULT_OK is zero and the three error codes are negative, so a sign check separates success
     * from them.
     */
    int RESULT_OK = 0;

    String ROOM_QUERY = "api_query_room";
    String H5_RESULT_QUERY = "api_query_h5_result";
}
