package tv.yixia.bbgame.model;

/**
 * The invite a game's prepare page shares; it has the fields of any game share, and its link is
 * replaced by the invite link when it is sent.
 */
public class InviteShareData extends ShareData {
}
