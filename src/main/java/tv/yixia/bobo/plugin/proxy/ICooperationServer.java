package tv.yixia.bobo.plugin.proxy;

import android.os.Bundle;
import android.os.RemoteException;

import tv.yixia.bobo.plugin.foundation.ShareBean;
import tv.yixia.bobo.plugin.foundation.User;

/**
 * What the main process serves to the game and plugin processes; each call comes from another
 * process, so each may throw RemoteException.
 */
public interface ICooperationServer {

    Bundle remoteGeneralChannel(String identify, String key, Bundle input) throws RemoteException;

    void remoteSendStatistic(String tag, String eventJson) throws RemoteException;

    User remoteGetUserInfo(String identify) throws RemoteException;

    void remoteRequestShare(String identify, ShareBean shareBean) throws RemoteException;
}
