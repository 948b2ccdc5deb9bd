/*
 * Hand-written Binder plumbing for four calls that one process makes on a callback object living
 * in another. A caller turns an IBinder into this interface with Stub.asInterface. In the same
 * process it gets the Stub itself; otherwise it gets a Proxy2 that writes the interface token and
 * arguments into a Parcel, runs a blocking transact with a call code, and reads back the exception
 * status and results. On the receiving side, Stub.onTransact matches the code, checks the token,
 * reads the arguments in the same order and calls the concrete implementation. Both sides must
 * agree on the descriptor, the codes and the field order of every Parcel.
 */
package tv.yixia.bobo.plugin.live.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 跨进程回调接口
 */
public interface HostCallRemoteInterface extends IInterface {

    void notifyLogin(boolean login, String userJson) throws RemoteException;

    int runCommand(int what) throws RemoteException;

    /**
     * The Bundle is in-out: the receiver may change it, and across processes the changed contents
     * are read back into the caller's own Bundle object.
     */
    void fillData(Bundle data) throws RemoteException;

    int reportEvent(int what, int arg1, String arg2) throws RemoteException;

    //***********************************************************************************************************
    //  inner class to support binder
    //***********************************************************************************************************

    abstract class Stub extends Binder implements HostCallRemoteInterface {
        /**
         * Token written first into every request and checked by enforceInterface on receipt, so
         * both sides must use the same string; asInterface also uses it to find a local
         * implementation.
         */
        private static final String DESCRIPTOR = "tv.yixia.bobo.plugin.live.ipc.IHostCallRemoteInterface";

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface return it directly when caller and implementation share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static HostCallRemoteInterface asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // On a local hit, calls go straight to the Java object without any Parcel marshalling.
            if (iin != null && iin instanceof HostCallRemoteInterface) {
                return (HostCallRemoteInterface) iin;
            }
            // For a remote binder, each call is serialized and sent through transact.
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy2 implements HostCallRemoteInterface {
            /**
             * Binder of the remote Stub; every call is sent through it, and asBinder hands it
             * back.
             */
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void notifyLogin(boolean login, String userJson) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(login ? 1 : 0);
                    _data.writeString(userJson);
                    // Flags 0 makes this a two-way call: the thread blocks until the other side
                    // has run notifyLogin and written its reply.
                    remote.transact(TRANSACTION_notifyLogin, _data, _reply, 0);
                    // Rethrows, in this process, an exception that the remote implementation
                    // reported through the reply.
                    _reply.readException();
                } finally {
                    // Both Parcels come from a pool and are returned in finally, so they are
                    // recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public int runCommand(int what) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(what);
                    remote.transact(TRANSACTION_runCommand, _data, _reply, 0);
                    _reply.readException();
                    // The int is read only after readException, matching the order in which
                    // onTransact writes writeNoException and then the result.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void fillData(Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A leading 1 or 0 marks whether a Bundle follows, so null can cross the
                    // process boundary; onTransact reads the same marker before creating the
                    // Bundle.
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_fillData, _data, _reply, 0);
                    _reply.readException();
                    // The reply carries the receiver's possibly changed Bundle behind its own 1/0
                    // marker. readFromParcel overwrites the caller's Bundle in place, so a key
                    // added remotely is visible to the caller afterwards.
                    if ((0 != _reply.readInt())) {
                        data.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int reportEvent(int what, int arg1, String arg2) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(what);
                    _data.writeInt(arg1);
                    _data.writeString(arg2);
                    remote.transact(Stub.TRANSACTION_reportEvent, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case must read fields in exactly the order in which the matching Proxy2 method
            // wrote them.
            switch (code) {
                // Built-in code used to ask a binder which interface it implements; it is answered
                // with the descriptor and no token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_notifyLogin: {
                    // Throws SecurityException when the request was written with a different
                    // interface token, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints, so any non-zero value counts as true.
                    boolean _isLogin = data.readInt() != 0;
                    String _userJson = data.readString();
                    this.notifyLogin(_isLogin, _userJson);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_runCommand: {
                    data.enforceInterface(DESCRIPTOR);
                    int _path = data.readInt();
                    int _result = this.runCommand(_path);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_fillData: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _data = null;
                    if (0 != data.readInt()) {
                        // The Bundle is created only when the proxy wrote 1; otherwise the
                        // implementation receives null.
                        _data = Bundle.CREATOR.createFromParcel(data);
                    }
                    this.fillData(_data);
                    reply.writeNoException();
                    if (_data != null) {
                        reply.writeInt(1);
                        // Writes the Bundle after the implementation has run, so the caller's
                        // Proxy2 can copy back whatever was changed; the return-value flag marks
                        // it as a result.
                        _data.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_reportEvent: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    int _what = data.readInt();
                    int arg1 = data.readInt();
                    String _arg2 = data.readString();
                    int _result = this.reportEvent(_what, arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling, which covers the
            // framework's own codes and otherwise returns false.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Call codes start at FIRST_CALL_TRANSACTION and follow declaration order; renumbering any
         * of them breaks calls from a peer built with the old values.
         */
        static final int TRANSACTION_notifyLogin = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_runCommand = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_fillData = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_reportEvent = IBinder.FIRST_CALL_TRANSACTION + 3;
    }
}
