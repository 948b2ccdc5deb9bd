package com.daldevik.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Controls of the audio player service, as its binder offers them.
 */
public interface RemotePlayerServer extends IInterface {

    /**
     * Opens the bean's url and plays it.
     */
    void play(RemoteAudioBean bean) throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void stop() throws RemoteException;

    void seekTo(int msec) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isPaused() throws RemoteException;

    int getDuration() throws RemoteException;

    int getCurrentPosition() throws RemoteException;

    RemoteAudioBean getCurrentAudio() throws RemoteException;

    void registerCallback(IPlayerServiceCallback callback) throws RemoteException;

    /**
     * The service's side. The service runs in the app's process, so the client gets the binder's
     * own interface.
     */
    abstract class RemotePlayerServerStub extends Binder implements RemotePlayerServer {

        private static final String DESCRIPTOR = "com.daldevik.player.RemotePlayerServer";

        public RemotePlayerServerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemotePlayerServer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemotePlayerServer ? (RemotePlayerServer) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
