/*
 * Binder interface through which the outcome of a permission request is sent back to the requester
 * as two calls, accept and deny, each carrying an array of permission names. Stub is the receiving
 * side: it attaches itself under the descriptor and, in onTransact, unpacks the array and
 * dispatches on the transaction code. Proxy is the sending side for a binder in another process;
 * it writes the descriptor token and the array, then waits on transact. asInterface chooses
 * between the two, so callers in the same process skip parceling.
 */
package org.obleren.prm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 权限请求回调接口
 */
public interface IResultCallback extends IInterface {

    void accept(String[] strings) throws RemoteException;

    void deny(String[] strings) throws RemoteException;

    abstract class Stub extends Binder implements IResultCallback {

        private static final String DESCRIPTOR = "org.obleren.prm.IResultCallback";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, accept at 0 and deny at 1. Proxy sends
         * these same constants and onTransact switches on them, so both sides must keep the same
         * numbering.
         */
        static final int TRANSACTION_accept = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_deny = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an org.obleren.prm.IResultCallback interface,
         * generating a proxy if needed.
         */
        public static IResultCallback asInterface(IBinder obj) {
            // A null binder gives null rather than a proxy, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            // When the binder lives in this process, queryLocalInterface returns the object
            // attached in the Stub constructor. That implementation is then returned directly and
            // no parcels are used.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IResultCallback))) {
                return ((IResultCallback) iin);
            }
            return new IResultCallback.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION lets a remote side ask for the descriptor, and the reply
                // carries just that string.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_accept: {
                    // enforceInterface checks that the token written by Proxy.writeInterfaceToken
                    // matches DESCRIPTOR. A parcel meant for another interface is rejected before
                    // the array is read.
                    data.enforceInterface(DESCRIPTOR);
                    String[] _arg0;
                    _arg0 = data.createStringArray();
                    this.accept(_arg0);
                    // writeNoException marks the reply as successful, and Proxy's readException
                    // reads this marker back.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deny: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] _arg0;
                    _arg0 = data.createStringArray();
                    this.deny(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IResultCallback {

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
            public void accept(String[] permission) throws RemoteException {
                // Both parcels come from the pool and are returned in the finally block, whether
                // transact succeeds or throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(permission);
                    // Flags 0 makes a synchronous call, so this thread waits until the remote
                    // accept has run and the reply is filled.
                    mRemote.transact(Stub.TRANSACTION_accept, _data, _reply, 0);
                    // Rethrows an exception reported in the reply, so a failure on the receiving
                    // side surfaces here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deny(String[] permission) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(permission);
                    // Marshalling is the same as in accept; only the transaction code differs.
                    mRemote.transact(Stub.TRANSACTION_deny, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
