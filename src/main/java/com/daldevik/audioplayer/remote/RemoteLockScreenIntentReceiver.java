package com.daldevik.audioplayer.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Media buttons of the lock screen and headsets: each key press becomes a command to the audio
 * player service.
 */
public class RemoteLockScreenIntentReceiver extends BroadcastReceiver implements PlaybackConstants {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) || event == null
                || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        String command;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                command = COMMAND_TOGGLE_PAUSE;
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                command = COMMAND_PLAY;
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                command = COMMAND_PAUSE;
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                command = COMMAND_STOP;
                break;
            default:
                return;
        }
        Intent service = new Intent(ACTION_SERVICE_COMMAND);
        service.setClass(context, RemoteMediaService.class);
        service.putExtra(EXTRA_COMMAND, command);
        context.startService(service);
    }
}
