package tv.yixia.base.plugin.impl.kk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * What the host does for the answer-live plugin: local reminders, login state, red packet page,
 * notification settings, device id, environment switches and two general channels.
 */
public interface IPluginBusinessHostImpl {

    void setLocalPush(Context context, List<LocalMgsPush> msgs);

    boolean checkIsAlreadySetLocalPush();

    User requestCheckIsUserLogin();

    void requestOpenRedPacketPage(Activity from);

    void requestNotificationPermission(Activity from);

    String requestUuid();

    boolean areNotificationsEnabled(Context context);

    boolean isTestEnvStatusOn();

    boolean isEngineerMode();

    Bundle generalChannel(int what, Bundle bundle);

    int simpleGeneralChannel(int what, int i, String s);

    int simpleGeneralChannel(int what);
}
