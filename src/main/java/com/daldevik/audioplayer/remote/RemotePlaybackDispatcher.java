/*
 * Fans playback and screen events out to a list of RemotePlaybackListener objects from one
 * process-wide instance. init stores the service, starts the list with a
 * MediaNotificationController and registers a receiver for the screen-on, screen-off and
 * user-present broadcasts. Each interface method forwards to every listener in insertion order,
 * but only after init has set active; before that, events are dropped.
 */
package com.daldevik.audioplayer.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.daldevik.player.RemoteAudioBean;

import java.util.ArrayList;
import java.util.List;

public class RemotePlaybackDispatcher implements RemotePlaybackListener {

    /**
     * Set once by a successful init; unregister does not clear it, so dispatch keeps running after
     * the receiver is removed.
     */
    private boolean active = false;


    /**
     * Null until init runs, so addListener and removeListener calls made before init are silently
     * ignored.
     */
    private List<RemotePlaybackListener> listeners;

    private RemoteMediaService service;

    private BroadcastReceiver screenReceiver;

    private RemotePlaybackDispatcher() {}


    private static volatile RemotePlaybackDispatcher instance = null;


    public static RemotePlaybackDispatcher getInstance() {
        if (instance == null) {
            synchronized (RemotePlaybackDispatcher.class) {
                if (instance == null) {
                    instance = new RemotePlaybackDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Each call with a non-null service builds a new list and a new notification controller, so
     * listeners added earlier are no longer used, and it registers a new receiver. With a null
     * service it returns the instance unchanged.
     */
    public RemotePlaybackDispatcher init(RemoteMediaService service) {
        if (service != null) {
            this.service = service;
            listeners = new ArrayList<RemotePlaybackListener>();

            // The notification controller always comes first, so it handles each event before any
            // listener added later.
            listeners.add(new MediaNotificationController(this.service));


            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // The receiver calls the listeners directly rather than this dispatcher's screen
            // methods, so it does not check active.
            screenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    switch (intent.getAction()) {
                        case Intent.ACTION_USER_PRESENT:
                            if (listeners != null) {
                                for (RemotePlaybackListener listener : listeners) {
                                    listener.onUserPresent();
                                }
                            }
                            break;
                        case Intent.ACTION_SCREEN_OFF:
                            if (listeners != null) {
                                for (RemotePlaybackListener listener : listeners) {

                                    listener.onScreenOff();
                                }
                            }
                            break;
                        case Intent.ACTION_SCREEN_ON:
                            if (listeners != null) {
                                for (RemotePlaybackListener listener : listeners) {

                                    listener.onScreenOn();
                                }
                            }
                            break;
                    }
                }


            };
            this.service.registerReceiver(screenReceiver, filter);
            active = true;
        }
        return this;
    }


    public void unregister() {
        if (screenReceiver != null && service != null) {
            // Clearing the reference makes a second call do nothing, which avoids unregistering
            // the same receiver twice.
            service.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }


    /**
     * Duplicates are allowed, so a listener added twice receives each event twice.
     */
    public void addListener(RemotePlaybackListener listener) {
        if (listeners != null && listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(RemotePlaybackListener listener) {
        if (listeners != null && listener != null) {
            // Only the first equal entry is removed, so one call undoes one addListener.
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public void onMediaPrepared(RemoteAudioBean bean) {
        if (!active)
            return;

        if (listeners != null) {
            for (RemotePlaybackListener listener : listeners) {
                listener.onMediaPrepared(bean);
            }
        }
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying, RemoteAudioBean bean) {
        if (!active)
            return;

        if (listeners != null) {
            // The bean is updated before the fan-out, so every listener sees an isStartPlay that
            // matches isPlaying.
            if (bean != null)
                bean.setStartPlay(isPlaying);
            for (RemotePlaybackListener listener : listeners) {
                listener.onPlayStateChanged(isPlaying, bean);
            }
        }
    }

    /**
     * Each listener receives its own new bean that carries only the play state; nothing is sent
     * when inactive or before init.
     */
    public void dispatchPlayState(boolean isPlaying) {
        if (!active)
            return;

        if (listeners != null) {
            for (RemotePlaybackListener listener : listeners) {
                listener.onPlayStateChanged(isPlaying, new RemoteAudioBean(isPlaying));
            }
        }
    }

    @Override
    public void onMediaChanged(RemoteAudioBean bean) {
        if (!active)
            return;

        if (listeners != null) {
            for (RemotePlaybackListener listener : listeners) {
                listener.onMediaChanged(bean);
            }
        }
    }

    @Override
    public void onStop() {
        if (!active)
            return;

        if (listeners != null) {
            for (RemotePlaybackListener listener : listeners) {
                listener.onStop();
            }
        }
    }

    @Override
    public void onScreenOff() {
        if (!active)
            return;

        if (listeners != null) {
            for (RemotePlaybackListener listener : listeners) {
                listener.onScreenOff();
            }
        }
    }

    @Override
    public void onScreenOn() {
        if (!active)
            return;

        if (listeners != null) {
            for (RemotePlaybackListener listener : listeners) {
                listener.onScreenOn();
            }
        }
    }

    @Override
    public void onUserPresent() {
        if (!active)
            return;

        if (listeners != null) {
            for (RemotePlaybackListener listener : listeners) {
                listener.onUserPresent();
            }
        }

    }

    @Override
    public void onMediaUpdated(RemoteAudioBean bean) {
        if (!active)
            return;

        if (listeners != null) {
            for (RemotePlaybackListener listener : listeners) {
                listener.onMediaUpdated(bean);
            }
        }
    }
}
