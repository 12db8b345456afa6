/*
 * Stub is the service-side Binder: onTransact unpacks a getSharedValue call and writes the answer.
 * asInterface gives a caller the Stub itself when the binder lives in its own process, or
 * otherwise a Proxy that packs the key into a Parcel and transacts. Both sides must agree on
 * DESCRIPTOR, on the transaction code and on the order: token and then key in the request, an
 * exception header and then the string in the reply.
 */
package com.cs.statistic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** StatisticsService's interface (AIDL, written as Java): the values it shares with the maker's other apps. */
public interface IStatisticsInterface extends IInterface {

    /** The value of key in the service's key_value table, or null. */
    String getSharedValue(String key) throws RemoteException;

    abstract class Stub extends Binder implements IStatisticsInterface {
        private static final String DESCRIPTOR = "com.cs.statistic.IStatisticsInterface";
        /**
         * Codes from FIRST_CALL_TRANSACTION upward are the ones free for user calls.
         */
        static final int TRANSACTION_getSharedValue = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface hand back this object
            // in-process, so those calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IStatisticsInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // local is set only when the binder belongs to this process.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IStatisticsInterface) {
                return (IStatisticsInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getSharedValue) {
                // Rejects a parcel whose interface token is not DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                String result = getSharedValue(data.readString());
                // The no-exception header comes before the result, matching readException in the
                // Proxy.
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            // Any other code, such as Binder's own interface query, goes to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IStatisticsInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getSharedValue(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // Flags 0 make a blocking call that waits for the reply.
                    mRemote.transact(TRANSACTION_getSharedValue, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
