/*
 * Receives the outcome of a third-party login (cancel, error message, exception or parsed user
 * info), tagged with the platform type.
 */
package video.yixia.tv.bbuser.oauth;

import video.yixia.tv.bbuser.SocialException;

/**
 * 第三方授权回调
 */
public interface SocialAuthCallback {

	void onCancel2(int type);

	void onError(int type, String message);

	void onException(int type, SocialException e);

	void onSuccess2(int type, OAuthInfo info);
}
