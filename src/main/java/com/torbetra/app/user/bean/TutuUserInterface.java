/*
 * Defines a single Binder call, getAccountInfo, which returns a TutuAccountInfo across process
 * boundaries in the style of AIDL-generated code. The serving side subclasses
 * TutuUserInterfaceStub and implements getAccountInfo. A client passes the IBinder it holds to
 * asInterface, which returns the stub itself in the same process, or otherwise a proxy that
 * marshals the call. Both sides must agree on DESCRIPTOR and TRANSACTION_getAccountInfo, and the
 * reply layout is: a no-exception header, an int presence flag, then the parcelled account.
 */
package com.torbetra.app.user.bean;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 使用binder进行进程通信直接进行数据通信
 */
public interface TutuUserInterface extends IInterface {

    abstract class TutuUserInterfaceStub extends Binder implements TutuUserInterface{
        /**
         * Shared by the proxy, which sends this code, and onTransact, which switches on it.
         */
        static final int TRANSACTION_getAccountInfo = (Binder.FIRST_CALL_TRANSACTION);
        private static final String DESCRIPTOR = "com.torbetra.app.user.bean.ITutuUserInterface";

        public TutuUserInterfaceStub(){
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it for
            // callers in the same process.
            this.attachInterface(this,DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process is cast straight back, so its calls
         * skip parcelling. Any other binder is wrapped in a new proxy on each call.
         */
        public static TutuUserInterface asInterface(IBinder obj){
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof TutuUserInterface))) {
                return ((TutuUserInterface) iin);
            }
            return new TutuUserInterfaceStub.TutuUserInterfaceProxy(obj);
        }
        public static TutuUserInterface getDefaultImpl() {
            return TutuUserInterfaceStub.TutuUserInterfaceProxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is kept. A later call or a null argument returns
         * false and leaves it unchanged.
         */
        public static boolean setDefaultImpl(TutuUserInterface impl) {
            if (TutuUserInterfaceProxy.sDefaultImpl == null && impl != null) {
                TutuUserInterfaceProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getAccountInfo: {
                    data.enforceInterface(descriptor);
                    TutuAccountInfo info = this.getAccountInfo();
                    reply.writeNoException();
                    // Writes the presence flag 1 followed by the account, or 0 alone for null,
                    // which is the layout the proxy reads.
                    if ((info != null)) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class TutuUserInterfaceProxy implements TutuUserInterface {
            public static TutuUserInterface sDefaultImpl;
            private IBinder mRemote;

            TutuUserInterfaceProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }


            public String getInterfaceDescriptor(){
                return DESCRIPTOR;
            }

            public TutuAccountInfo getAccountInfo() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                TutuAccountInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // When transact reports failure and a default implementation is registered,
                    // that implementation answers the call instead.
                    boolean _status = mRemote.transact(TRANSACTION_getAccountInfo, _data, _reply, 0);
                    if (!_status && TutuUserInterfaceStub.getDefaultImpl() != null) {
                        return TutuUserInterfaceStub.getDefaultImpl().getAccountInfo();
                    }
                    // Rethrows an exception that the remote side wrote in place of the
                    // no-exception header, before any payload is read.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = TutuAccountInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Runs on every exit, including the early return through the default
                    // implementation.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Fallback that answers with null and has no binder.
     */
    class TutuUserInterfaceDefaultImpl implements TutuUserInterface{


        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public TutuAccountInfo getAccountInfo() throws RemoteException {
            return null;
        }
    }

    TutuAccountInfo getAccountInfo() throws RemoteException;
}
