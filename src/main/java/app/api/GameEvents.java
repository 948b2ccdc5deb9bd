/*
 * Names of game events as case-sensitive strings, with match and room flow first and prop-unlock
 * events after.
 */
package app.api;

@RetainedInSource
public interface GameEvents {
    String MATCHED = "Matched";
    String GAME_SUBMITTED = "GameSubmitted";
    String STRENGTH = "strength";
    String REQUEST_CONTINUE = "RequestContinue";
    String CONTINUE_FIGHT = "ContinueFight";
    String EXIT_ROOM = "ExitRoom";

    String HELP_UNLOCK_PROP = "HelpUnLockProp";
    String UNLOCK_PROP_SUCCESS = "UnLockPropSuccess";
}
