/*
 * Defines the Binder contract for remote device control. Stub turns incoming transactions back
 * into requestControl and queryProperty calls on the service. Proxy turns client calls into
 * parcels sent through transact. Both sides must use the same DESCRIPTOR, the same transaction
 * codes and the same argument order. Default and setDefaultImpl give the Proxy a local fallback
 * that is used only when transact reports the code as unhandled.
 */
package com.peltebex.larksdkcommon.ipc;

public interface RemoteController extends android.os.IInterface
{
    /** Default implementation for RemoteController. */
    public static class Default implements com.peltebex.larksdkcommon.ipc.RemoteController
    {
        @Override public int requestControl(String auth_token, String json) throws android.os.RemoteException
        {
            // 0 equals CODE_RUNTIME_ERROR, so a fallback to Default reads as a failed run.
            return 0;
        }
        @Override public java.util.Map queryProperty(String auth_token, String product_name, String param_property) throws android.os.RemoteException
        {
            return null;
        }
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.peltebex.larksdkcommon.ipc.RemoteController
    {
        private static final java.lang.String DESCRIPTOR = "com.peltebex.larksdkcommon.ipc.RemoteController";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registering under DESCRIPTOR lets asInterface hand this object straight back to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.peltebex.larksdkcommon.ipc.RemoteController interface,
         * generating a proxy if needed.
         */
        public static com.peltebex.larksdkcommon.ipc.RemoteController asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // A non-null local interface means the binder lives in this process and calls skip
            // parceling; otherwise a Proxy wraps the remote binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.peltebex.larksdkcommon.ipc.RemoteController))) {
                return ((com.peltebex.larksdkcommon.ipc.RemoteController)iin);
            }
            return new com.peltebex.larksdkcommon.ipc.RemoteController.Stub.Proxy(obj);
        }
        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }
        @Override 
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_requestControl:
                {
                    // enforceInterface requires the descriptor the Proxy wrote first, so a parcel
                    // meant for another interface is rejected before any argument is read.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // Arguments are read in the order Proxy writes them: token, then json.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    int _result = this.requestControl(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_queryProperty:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.util.Map _result = this.queryProperty(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // The service's map goes out with writeMap, so its values must be types Parcel
                    // can write; Proxy reads it back with readHashMap.
                    reply.writeMap(_result);
                    return true;
                }
                default:
                {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements com.peltebex.larksdkcommon.ipc.RemoteController
        {
            /**
             * Every call from this Proxy goes to this binder, and asBinder returns it.
             */
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override
            public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override public int requestControl(String auth_token, String json) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(auth_token);
                    _data.writeString(json);
                    // Flags 0 make the call synchronous, so this thread waits for the reply,
                    // including the service's latch wait inside requestControl.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_requestControl, _data, _reply, 0);
                    // The local default answers only when the target reports the code as unhandled
                    // and a default has been set.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().requestControl(auth_token, json);
                    }
                    // readException rethrows any exception the service side wrote, before the
                    // result is read.
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    // Both parcels go back to the pool on every path, including the early default
                    // return.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public java.util.Map queryProperty(String auth_token, String product_name, String param_property) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.Map _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(auth_token);
                    _data.writeString(product_name);
                    _data.writeString(param_property);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_queryProperty, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().queryProperty(auth_token, product_name, param_property);
                    }
                    _reply.readException();
                    // The Proxy's own class loader resolves the map's values.
                    java.lang.ClassLoader cl = (java.lang.ClassLoader)this.getClass().getClassLoader();
                    _result = _reply.readHashMap(cl);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Process-wide fallback shared by every Proxy.
             */
            public static com.peltebex.larksdkcommon.ipc.RemoteController sDefaultImpl;
        }
        /**
         * Codes follow method order from FIRST_CALL_TRANSACTION; client and service must agree on
         * them.
         */
        static final int TRANSACTION_requestControl = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_queryProperty = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        /**
         * Only the first non-null implementation is kept; later calls return false and change
         * nothing.
         */
        public static boolean setDefaultImpl(com.peltebex.larksdkcommon.ipc.RemoteController impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        public static com.peltebex.larksdkcommon.ipc.RemoteController getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
    public static final int CODE_AUTH_TOKEN_ERROR = -1;  // will not execute this invoke
    public static final int CODE_PARAMS_ERROR = -2;  // will not execute this invoke
    public static final int CODE_LOGIN_STATE_ERROR = -3; // will not execute this invoke
    public static final int CODE_RUNTIME_ERROR = 0; //this invoke execute fail
    public static final int CODE_EXECUTE_SUCCESS = 1; // this invoke execute success

    /**
     * Returns one of the CODE_ constants; json is the batch array the service parses.
     */
    public int requestControl(String auth_token, String json) throws android.os.RemoteException;

    /**
     * Returns a map with key code and, on success, key value holding the property as a string.
     */
    public java.util.Map queryProperty(String auth_token, String product_name, String param_property) throws android.os.RemoteException;
}
