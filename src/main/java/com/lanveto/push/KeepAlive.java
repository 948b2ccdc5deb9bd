package com.lanveto.push;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Keeps the push process reachable through a sync account: the system starts the app's sync
 * adapter once an hour, which brings the process, and with it the push channels, back.
 */
public class KeepAlive {

    private static final String AUTHORITY = "tv.yixia.bobo.provider.ChannelProvider";
    private static final long SYNC_PERIOD_SECONDS = 60 * 60;

    public static void initSyncAccount(Context context) {
        Account account = new Account(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString(),
                context.getPackageName());
        AccountManager manager = AccountManager.get(context);
        try {
            if (manager.getAccountsByType(account.type).length == 0) {
                manager.addAccountExplicitly(account, null, null);
            }
            ContentResolver.setIsSyncable(account, AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
            ContentResolver.addPeriodicSync(account, AUTHORITY, Bundle.EMPTY, SYNC_PERIOD_SECONDS);
        } catch (SecurityException e) {
            L.e("KeepAlive", "sync account " + e);
        }
    }

    /**
     * The authenticator of the sync account; the account has no credentials to ask for.
     */
    public static class AuthenticatorService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            return new AbstractAccountAuthenticator(this) {
                @Override
                public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
                    return null;
                }

                @Override
                public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                         String[] requiredFeatures, Bundle options) {
                    return null;
                }

                @Override
                public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
                    return null;
                }

                @Override
                public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                           Bundle options) {
                    return null;
                }

                @Override
                public String getAuthTokenLabel(String authTokenType) {
                    return null;
                }

                @Override
                public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                                String authTokenType, Bundle options) {
                    return null;
                }

                @Override
                public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
                    return null;
                }
            }.getIBinder();
        }
    }

    /**
     * The sync adapter the system runs; being started is its whole work.
     */
    public static class SyncService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            return new AbstractThreadedSyncAdapter(this, true) {
                @Override
                public void onPerformSync(Account account, Bundle extras, String authority,
                                          ContentProviderClient provider, SyncResult syncResult) {
                    L.d("KeepAlive", "sync");
                }
            }.getSyncAdapterBinder();
        }
    }
}
