/*
 * Receiving side of a callback Binder: onTransact unpacks each incoming transaction code into a
 * call on one of the five abstract methods that a subclass implements. Codes 1 to 8 each check the
 * interface token and then read their arguments in a fixed order. Only code 1 passes its arguments
 * on to onResult; the other handlers consume their arguments and invoke a method without them, or,
 * for codes 6 to 8, invoke none. The descriptor query code answers with the token string.
 */
package app.cloudaccount;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IdCallback extends IInterface {
    public abstract class Stub extends Binder implements IdCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle bundle;
            Intent intent;
            Bundle loginBundle;
            if (code == 1) {
                // enforceInterface throws a SecurityException when the caller's token differs, so
                // a mismatched sender never reaches onResult.
                data.enforceInterface("com.hihonor.cloudservice.IHnIDCallback");
                // Reads the int first and then the presence flag; the argument order matters
                // because it follows the order the values were written. For example, 7, 1 and a
                // bundle give onResult(7, bundle), while 7, 0 give onResult(7, null).
                onResult(data.readInt(), data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.hihonor.cloudservice.IHnIDCallback");
                // The leading int and the optional Intent are read only to advance the parcel;
                // onFinish takes no arguments.
                data.readInt();
                if (data.readInt() != 0) {
                    intent = Intent.CREATOR.createFromParcel(data);
                } else {
                    intent = null;
                }
                onFinish();
                reply.writeNoException();
                return true;
            } else if (code == 3) {
                data.enforceInterface("com.hihonor.cloudservice.IHnIDCallback");
                data.readInt();
                onError();
                reply.writeNoException();
                return true;
            } else if (code == 4) {
                data.enforceInterface("com.hihonor.cloudservice.IHnIDCallback");
                // The same flag-then-bundle layout as code 1, but the login bundle is not handed
                // to onLogin.
                data.readInt();
                if (data.readInt() != 0) {
                    loginBundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                } else {
                    loginBundle = null;
                }
                onLogin();
                reply.writeNoException();
                return true;
            } else if (code == 5) {
                data.enforceInterface("com.hihonor.cloudservice.IHnIDCallback");
                data.readInt();
                data.readString();
                onLogout();
                reply.writeNoException();
                return true;
            } else if (code == 6) {
                // Codes 6, 7 and 8 read their arguments and still acknowledge with
                // writeNoException, but call no abstract method.
                data.enforceInterface("com.hihonor.cloudservice.IHnIDCallback");
                data.readInt();
                data.readString();
                reply.writeNoException();
                return true;
            } else if (code == 7) {
                data.enforceInterface("com.hihonor.cloudservice.IHnIDCallback");
                data.readInt();
                if (data.readInt() != 0) {
                    bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }
                reply.writeNoException();
                return true;
            } else if (code == 8) {
                data.enforceInterface("com.hihonor.cloudservice.IHnIDCallback");
                data.readInt();
                data.readString();
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.hihonor.cloudservice.IHnIDCallback");
                return true;
            }
        }
    }

    public void onError();

    public void onFinish();

    public void onLogin();

    public void onLogout();

    public void onResult(int i, Bundle bundle);
}
