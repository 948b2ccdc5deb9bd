package com.daldevik.player;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callbacks of the remote player service to its client.
 */
public interface IPlayerServiceCallback extends IInterface {

    void onSeekComplete() throws RemoteException;

    void onCompletion() throws RemoteException;

    void onPrepared() throws RemoteException;

    void onVideoSizeChanged(int width, int height) throws RemoteException;

    void onVideoInfo(int vWidth, int vHeight, int screenState, String coverPath) throws RemoteException;

    void onError(int errCode, int errDetail) throws RemoteException;

    void onInfo(int arg1, int arg2) throws RemoteException;

    void onBufferingUpdate(int percent) throws RemoteException;

    boolean isForeground() throws RemoteException;

    boolean isScreenLocked() throws RemoteException;

    void onStartPrepare() throws RemoteException;

    void onDoingPrepareAsync() throws RemoteException;

    Bundle onRequestData(String tag, Bundle msg) throws RemoteException;

    String getDataCenterId() throws RemoteException;

    void onPlayStatusChange(int status) throws RemoteException;

    /**
     * The client's side: the service holds this binder and calls it.
     */
    abstract class Stub extends Binder implements IPlayerServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
