/*
 * Defines a Binder interface through which one process hands a Bitmap to another. A service
 * subclasses Stub and implements getBitmap. Stub.onTransact answers the getBitmap code by calling
 * it and writing a presence flag, then the bitmap, into the reply. A client passes an IBinder to
 * asInterface, which returns the local object when Stub lives in the same process, or else wraps
 * the binder in Proxy. Proxy.getBitmap marshals the call and rebuilds the Bitmap from the reply. A
 * process-wide default implementation, settable once, answers calls that the remote side reports
 * as unhandled.
 */
package com.hihonor.vision.common.transfer;

/**
 * interface BitmapBinder的实现类需封装一个Bitmap，并提供getBitmap方法获取其中的图片
 */
public interface BitmapBinder extends android.os.IInterface {
    /**
     * 获取封装的Bitmap
     *
     * @return 返回Bitmap 图片数据结构
     * @throws android.os.RemoteException RemoteException
     */
    public android.graphics.Bitmap getBitmap() throws android.os.RemoteException;

    /**
     * 跨进程通信的stub
     */
    public static abstract class Stub extends android.os.Binder implements com.hihonor.vision.common.transfer.BitmapBinder {
        /**
         * Proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, so both sides must use the identical value.
         */
        private static final String DESCRIPTOR = "com.hihonor.vision.common.transfer.BitmapBinder";

        /**
         * Proxy.getBitmap and onTransact must agree on this code, or the call falls through to
         * Binder's default handling.
         */
        static final int TRANSACTION_getBitmap = 1;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it for same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * @return 远程接口
         */
        public static com.hihonor.vision.common.transfer.BitmapBinder asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // For a local Stub this yields the object itself, so calls skip parceling entirely.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.hihonor.vision.common.transfer.BitmapBinder)))
                return ((com.hihonor.vision.common.transfer.BitmapBinder) iin);
            // A new Proxy is created on every call for a remote binder; none are cached.
            return new BitmapBinder.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case TRANSACTION_getBitmap:
                    // Throws SecurityException when the caller's interface token differs from
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    android.graphics.Bitmap _result = this.getBitmap();
                    reply.writeNoException();
                    // The leading int tells the proxy whether a Bitmap follows: 1 then the bitmap,
                    // or 0 alone for a null result.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Codes other than the two above go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.hihonor.vision.common.transfer.BitmapBinder {
            /**
             * Static, so one fallback is shared by every Proxy in the process.
             */
            public static com.hihonor.vision.common.transfer.BitmapBinder sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public android.graphics.Bitmap getBitmap() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                android.graphics.Bitmap _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A false status means the remote side did not handle the code; only then is
                    // the default implementation tried.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getBitmap, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getBitmap();
                    }
                    // Rethrows any exception the remote side wrote before the payload is read.
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        _result = android.graphics.Bitmap.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Both parcels are recycled in finally, so they are released even on an
                    // exception or the early fallback return.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }

        /**
         * A second call after a non-null value is set throws; a null argument leaves the value
         * unset and returns false.
         */
        public static boolean setDefaultImpl(com.hihonor.vision.common.transfer.BitmapBinder impl) {
            if (com.hihonor.vision.common.transfer.BitmapBinder.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                com.hihonor.vision.common.transfer.BitmapBinder.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.hihonor.vision.common.transfer.BitmapBinder getDefaultImpl() {
            return com.hihonor.vision.common.transfer.BitmapBinder.Stub.Proxy.sDefaultImpl;
        }
    }
    /**
     * Returns null from both methods, for callers that need a harmless placeholder.
     */
    class Default implements com.hihonor.vision.common.transfer.BitmapBinder {
        @Override
        public android.graphics.Bitmap getBitmap() throws android.os.RemoteException {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
