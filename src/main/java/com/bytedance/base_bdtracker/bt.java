/*
 * Defines a two-method Binder interface together with its client and service sides. The static
 * a(IBinder) turns a binder into a bt: it returns the local object when one is registered in the
 * same process, and otherwise wraps the binder in Proxy. Proxy turns a() and b() into transactions
 * stamped with one interface token. On the service side, onTransact checks that token, runs the
 * local method and writes the result back. Both sides must agree on the token string and on the
 * codes, which map a() to FIRST_CALL_TRANSACTION and b() to the code after it.
 */
package com.bytedance.base_bdtracker;

import android.os.IBinder;
import android.os.Parcel;

public interface bt extends android.os.IInterface {
    /**
     * Base for service implementations: a subclass supplies a() and b(), and incoming transactions
     * reach them through onTransact.
     */
    public static abstract class a extends android.os.Binder implements com.bytedance.base_bdtracker.bt {
        /**
         * Client-side proxy: each call packs a request into a Parcel and sends it to the remote
         * binder held in mRemote.
         */
        public static class Proxy implements com.bytedance.base_bdtracker.bt {
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public java.lang.String a() throws android.os.RemoteException {
                java.lang.String _result;
                android.os.Parcel _data = android.os.Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    // readException rethrows any exception the remote side wrote, so the string is
                    // read only after a successful call. The finally block recycles both parcels
                    // whether the call succeeds or fails.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean b() throws android.os.RemoteException {
                boolean _result;
                android.os.Parcel _data = android.os.Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, _data, _reply, 0);
                    _reply.readException();
                    // The service writes the boolean as an int, 1 for true and 0 for false, so any
                    // nonzero value reads as true.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * A null binder gives null. queryLocalInterface finds an in-process implementation
         * registered under the token, so those calls skip marshalling; any other binder gets a
         * Proxy that sends every call through transact.
         */
        public static com.bytedance.base_bdtracker.bt a(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            if (((iin != null) && (iin instanceof com.bytedance.base_bdtracker.bt))) {
                return ((com.bytedance.base_bdtracker.bt) iin);
            }
            return new com.bytedance.base_bdtracker.bt.a.Proxy(obj);
        }

        @Override
        public boolean onTransact(
                int code,
                android.os.Parcel data,
                android.os.Parcel reply,
                int flags
        ) throws android.os.RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION: {
                    // Answers descriptor queries with the interface token, so a caller can check
                    // which interface this binder serves.
                    reply.writeString("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION: {
                    // enforceInterface rejects a request whose token differs from this one before
                    // a() runs.
                    data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    java.lang.String _result = this.a();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 1: {
                    data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    boolean _result = this.b();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    public java.lang.String a() throws android.os.RemoteException;

    public boolean b() throws android.os.RemoteException;
}
