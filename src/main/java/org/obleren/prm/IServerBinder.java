/*
 * Binder interface that a client uses to ask a service to request runtime permissions and to
 * attach the callback that receives the result. Each request is identified by a long id chosen by
 * the caller. registerCallback ties an IResultCallback to that id, and requestpermission starts
 * the request under the same id. The service looks the callback up by id only when a result
 * arrives. Stub decodes incoming transactions and dispatches them to the three abstract methods,
 * and Proxy encodes the same calls for a binder in another process. Callbacks cross the process
 * boundary as binder objects and are rebuilt through IResultCallback.Stub.asInterface.
 */
package org.obleren.prm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServerBinder extends IInterface {

    void registerCallback(long requestId, IResultCallback callback)
            throws RemoteException;

    void unregisterCallback(IResultCallback callback)
            throws RemoteException;

    //申请权限的接口
    void requestpermission(long requestId, String[] strings)
            throws RemoteException;

    abstract class Stub extends Binder implements IServerBinder {

        private static final String DESCRIPTOR = "org.obleren.prm.IServerBinder";

        /**
         * Codes are 0, 1 and 2 above FIRST_CALL_TRANSACTION. Proxy and onTransact share these
         * constants, so reordering them changes which method a remote call reaches.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_requestpermission = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an org.obleren.prm.IServerBinder interface,
         * generating a proxy if needed.
         */
        public static IServerBinder asInterface(IBinder obj) {
            // A null binder gives null, not a proxy.
            if ((obj == null)) {
                return null;
            }
            // A binder from this process returns the Stub itself, so calls go straight to the
            // implementation without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IServerBinder))) {
                return ((IServerBinder) iin);
            }
            return new IServerBinder.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // The token check runs before any argument is read, so a parcel meant for
                    // another interface is rejected.
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    // Reads must follow the order in which Proxy.registerCallback writes: the long
                    // id first, then the binder.
                    _arg0 = data.readLong();
                    IResultCallback _arg1;
                    // IResultCallback.Stub.asInterface wraps the raw binder. A null binder becomes
                    // a null callback and a local one becomes the object itself. A remote one
                    // becomes a proxy through which accept and deny travel back.
                    _arg1 = IResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IResultCallback _arg0;
                    // The binder is wrapped the same way as in registerCallback; here the callback
                    // is the only argument.
                    _arg0 = IResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestpermission: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    String[] _arg1;
                    // createStringArray rebuilds the array that Proxy.requestpermission wrote with
                    // writeStringArray. It is read after the id to match the write order.
                    _arg1 = data.createStringArray();
                    this.requestpermission(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IServerBinder {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallback(long requestId, IResultCallback callback) throws RemoteException {
                // Parcels are pooled and returned in finally, even when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(requestId);
                    // Only the callback's binder is sent. A null callback is written as a null
                    // binder, which the receiving side turns back into null.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flags 0 makes the call synchronous, so it returns once the service's
                    // registerCallback has run.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IResultCallback callback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestpermission(long requestId, String[] permissions) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(requestId);
                    // The permission names are written after the id, matching the read order in
                    // onTransact.
                    _data.writeStringArray(permissions);
                    // The call returns once the service has started the request, not once the
                    // permissions are decided. The outcome arrives later through the registered
                    // IResultCallback.
                    mRemote.transact(Stub.TRANSACTION_requestpermission, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
