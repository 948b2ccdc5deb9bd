/*
 * Keys for Intent extras shared between screens. Sender and receiver must use the same constant,
 * because the keys differ in form: some carry an _intent_ prefix and some only a leading
 * underscore.
 */
package app.api;

@RetainedInSource
public interface IntentExtras {

    String GAME_PROP_ID = "_intent_gamePropId";
    String ACTIVE_STORE_TAB_ID = "_intent_activeStoreTabId";
    String SHOW_COUNT_DOWN = "_intent_showCountDown";
    String HAS_RANKING = "_intent_hasRanking";

    String ID = "_id";
    String TITLE = "_title";
    String GAME_META = "_intent_gameMeta";
    String GAME_TYPE = "_intent_gameType";
    String URL = "_url";
    String DATA = "_data";
    String DATA_STR = "_dataStr";
    String TAG = "_tag";
    String TYPE = "_type";
    String FROM = "_from";
    String GAME_ID = "_gameId";
    String VERSION = "_version";
    String BUNDLE = "_bundle";
    String TICKET = "_intent_ticket";
}
