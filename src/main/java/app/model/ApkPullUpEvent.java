package app.model;

/**
 * Posted when the app is brought up again from outside (a scheme or another app), so pages
 * waiting on a third-party app, such as a share in progress, can close.
 */
public class ApkPullUpEvent {
}
