package app.model;

/**
 * Posted after the signed-in user's profile changed, so pages showing it reload.
 */
public class UserAccountChangedEvent {
}
