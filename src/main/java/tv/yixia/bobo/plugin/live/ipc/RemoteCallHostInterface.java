package tv.yixia.bobo.plugin.live.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import tv.yixia.base.plugin.impl.kk.LocalMgsPush;
import tv.yixia.base.plugin.impl.kk.ShareBean;

/**
 * 插件进程调用宿主的接口 (HostDataReceiverService 返回的 binder)
 */
public interface RemoteCallHostInterface extends IInterface {

    void sendMessage(String eventJson) throws RemoteException;

    void registerCallback(HostCallRemoteInterface callback) throws RemoteException;

    String getHostName() throws RemoteException;

    int queryCode(int queryCode) throws RemoteException;

    void pushMessages(List<LocalMgsPush> messages) throws RemoteException;

    void shareBean(ShareBean box) throws RemoteException;

    void syncBundle(Bundle bundle) throws RemoteException;

    int processRequest(int what, int arg1, String arg2) throws RemoteException;

    abstract class RemoteCallHostStub extends Binder implements RemoteCallHostInterface {
        private static final String DESCRIPTOR = "tv.yixia.bobo.plugin.live.ipc.IRemoteCallHostInterface";

        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getHostName = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_queryCode = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_pushMessages = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_shareBean = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_syncBundle = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_processRequest = IBinder.FIRST_CALL_TRANSACTION + 7;

        public RemoteCallHostStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the host's own process the service object itself; in another process a proxy that
         * parcels each call.
         */
        public static RemoteCallHostInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof RemoteCallHostInterface) {
                return (RemoteCallHostInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_sendMessage || code > TRANSACTION_processRequest) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_sendMessage:
                    sendMessage(data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_registerCallback:
                    registerCallback(HostCallRemoteInterface.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_getHostName: {
                    String result = getHostName();
                    reply.writeNoException();
                    reply.writeString(result);
                    break;
                }
                case TRANSACTION_queryCode: {
                    int result = queryCode(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_pushMessages:
                    pushMessages(data.createTypedArrayList(LocalMgsPush.CREATOR));
                    reply.writeNoException();
                    break;
                case TRANSACTION_shareBean:
                    shareBean(0 != data.readInt() ? ShareBean.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    break;
                case TRANSACTION_syncBundle: {
                    // The bundle is in and out: the answer goes back into the caller's bundle.
                    Bundle bundle = 0 != data.readInt() ? Bundle.CREATOR.createFromParcel(data) : null;
                    syncBundle(bundle);
                    reply.writeNoException();
                    if (bundle != null) {
                        reply.writeInt(1);
                        bundle.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                default: {
                    int what = data.readInt();
                    int arg1 = data.readInt();
                    int result = processRequest(what, arg1, data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
            }
            return true;
        }

        private static class Proxy implements RemoteCallHostInterface {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one call and waits for the reply; returns the reply for reading, and the
             * caller recycles it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void sendMessage(String eventJson) throws RemoteException {
                Parcel data = start();
                data.writeString(eventJson);
                call(TRANSACTION_sendMessage, data).recycle();
            }

            @Override
            public void registerCallback(HostCallRemoteInterface callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_registerCallback, data).recycle();
            }

            @Override
            public String getHostName() throws RemoteException {
                Parcel reply = call(TRANSACTION_getHostName, start());
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public int queryCode(int queryCode) throws RemoteException {
                Parcel data = start();
                data.writeInt(queryCode);
                Parcel reply = call(TRANSACTION_queryCode, data);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public void pushMessages(List<LocalMgsPush> messages) throws RemoteException {
                Parcel data = start();
                data.writeTypedList(messages);
                call(TRANSACTION_pushMessages, data).recycle();
            }

            @Override
            public void shareBean(ShareBean box) throws RemoteException {
                Parcel data = start();
                if (box != null) {
                    data.writeInt(1);
                    box.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_shareBean, data).recycle();
            }

            @Override
            public void syncBundle(Bundle bundle) throws RemoteException {
                Parcel data = start();
                if (bundle != null) {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                Parcel reply = call(TRANSACTION_syncBundle, data);
                if (0 != reply.readInt()) {
                    bundle.readFromParcel(reply);
                }
                reply.recycle();
            }

            @Override
            public int processRequest(int what, int arg1, String arg2) throws RemoteException {
                Parcel data = start();
                data.writeInt(what);
                data.writeInt(arg1);
                data.writeString(arg2);
                Parcel reply = call(TRANSACTION_processRequest, data);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }
        }
    }
}
