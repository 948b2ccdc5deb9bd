package video.yixia.tv.lab.device;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * Music stream volume for the player's volume gesture.
 */
public class PlayTools {

    private static AudioManager audio(Activity activity) {
        return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getmMaxVolume(Activity activity) {
        return audio(activity).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getCurrentVolume(Activity activity) {
        return audio(activity).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Sets the volume, kept inside 0 and the maximum.
     */
    public static void changeCurrentVolume(Activity activity, int volume) {
        int v = Math.max(0, Math.min(volume, getmMaxVolume(activity)));
        audio(activity).setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
    }
}
