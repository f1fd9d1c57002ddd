/*
 * Receives recognition events from another process over Binder and forwards them to a local
 * RecognitionCallback. Each transaction code selects one event. Its arguments are read from the
 * parcel and a no-exception reply is written.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RecognitionCallbackStub extends Binder implements IInterface {
    private final RecognitionCallback callback;

    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * Registering itself under the descriptor lets queryLocalInterface return this object to
     * callers in the same process.
     */
    public RecognitionCallbackStub(RecognitionCallback callbackVar) {
        this.attachInterface(this, "com.hihonor.voicekit.ccnlu.service.ICallback");
        this.callback = callbackVar;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Each case checks the caller's descriptor before reading. A null callback still gets an
        // acknowledged reply.
        switch(code) {
        case 1:
            data.enforceInterface("com.hihonor.voicekit.ccnlu.service.ICallback");
            if (callback != null) {
                this.callback.onStart();
            }

            reply.writeNoException();
            return true;
        case 2:
            data.enforceInterface("com.hihonor.voicekit.ccnlu.service.ICallback");
            if (callback != null) {
                this.callback.onEnd();
            }

            reply.writeNoException();
            return true;
        case 3:
            data.enforceInterface("com.hihonor.voicekit.ccnlu.service.ICallback");
            String partialText = data.readString();
            if (callback != null) {
                this.callback.onPartialResult(partialText);
            }

            reply.writeNoException();
            return true;
        case 4:
            data.enforceInterface("com.hihonor.voicekit.ccnlu.service.ICallback");
            // The int must be read before the string, because parcel values come back in the order
            // the sender wrote them.
            int errorId = data.readInt();
            String errorMessage = data.readString();
            if (callback != null) {
                this.callback.onError(errorId, errorMessage);
            }

            reply.writeNoException();
            return true;
        // Answers a descriptor query by writing the same descriptor that was given to
        // attachInterface.
        case 1598968902:
            reply.writeString("com.hihonor.voicekit.ccnlu.service.ICallback");
            return true;
        default:
            // Unrecognised codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
