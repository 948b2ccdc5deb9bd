package com.daldevik.player;

import android.content.Context;

import com.daldevik.audioplayer.AudioPlayerView;
import com.daldevik.player.impl.AbsVideoView;
import com.daldevik.player.playimpl.DecoderVideoView;

import app.common3.AppPreferences;
import app.common3.PrefsStore;
import config.ConfigManager;

/**
 * Creates the player of a video: the decoder the user chose in the play settings, else the
 * server's "mediaDecodeTypeForMp4". Soft and hardware decoding need the downloaded player
 * library; without it the system player plays.
 */
public class MediaPlayerFactory {

    public static final int DECODE_SYSTEM = 1;
    public static final int DECODE_SOFT = 2;
    public static final int DECODE_HARD = 3;

    public static AbsVideoView createPlayer(Context context, boolean isAudio, boolean useSystemPlay) {
        int decodeType = getDecodeType(useSystemPlay);
        if (isAudio) {
            return new AbsVideoView(new AudioPlayerView(context, decodeType));
        }
        return new AbsVideoView(new DecoderVideoView(context, decodeType));
    }

    public static boolean isHardwareDecodeEnabled() {
        return getDecodeType(false) == DECODE_HARD;
    }

    static int getDecodeType(boolean useSystemPlay) {
        if (useSystemPlay || !ConfigManager.isLoaded()) {
            return DECODE_SYSTEM;
        }
        int type = AppPreferences.getInstance().getInt("play_setting_user_decoder_type", -1);
        if (type == -1) {
            type = PrefsStore.getInstance().getInt("mediaDecodeTypeForMp4", DECODE_SOFT);
        }
        return type == DECODE_SYSTEM || type == DECODE_HARD ? type : DECODE_SOFT;
    }
}
