package tv.yixia.bbgame.model;

/**
 * The answer of a completed game payment; the pay page only needs that it came.
 */
public class GamePayStatus {
}
