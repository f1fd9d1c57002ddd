// Stand-in for the awareness service's request (device service, served by no registry): register or remove a
// fence. The client sends it to the service as a parcel; results come back to its WorkingEventListener.
package com.hihonor.awareness.client.serviceInterface;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class AwarenessRequest implements Parcelable {
    public static final Creator<AwarenessRequest> CREATOR = new Creator<AwarenessRequest>() {
        @Override
        public AwarenessRequest createFromParcel(Parcel in) {
            AwarenessRequest request = new AwarenessRequest(in.readString(), in.readString());
            request.mRequestId = in.readString();
            request.mPackageName = in.readString();
            request.mFence = in.readParcelable(AwarenessFence.class.getClassLoader());
            request.mPendingIntent = in.readParcelable(PendingIntent.class.getClassLoader());
            request.mReceiver = in.readString();
            request.mAction = in.readString();
            request.mListener = WorkingEventListener.WorkingEventListenerStub.asInterface(in.readStrongBinder());
            return request;
        }

        @Override
        public AwarenessRequest[] newArray(int size) {
            return new AwarenessRequest[size];
        }
    };

    private final String mMessageType;

    private final String mFenceId;

    private String mRequestId;

    private String mPackageName;

    private AwarenessFence mFence;

    private PendingIntent mPendingIntent;

    private String mReceiver;

    private String mAction;

    private WorkingEventListener mListener;

    private AwarenessRequest(String messageType, String fenceId) {
        mMessageType = messageType;
        mFenceId = fenceId;
    }

    public AwarenessRequest(AwarenessRequest other) {
        this(other.mMessageType, other.mFenceId);
        mRequestId = other.mRequestId;
        mPackageName = other.mPackageName;
        mFence = other.mFence;
        mPendingIntent = other.mPendingIntent;
        mReceiver = other.mReceiver;
        mAction = other.mAction;
        mListener = other.mListener;
    }

    public String getMessageType() {
        return mMessageType;
    }

    public String getFenceId() {
        return mFenceId;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public AwarenessFence getFence() {
        return mFence;
    }

    public PendingIntent getPendingIntent() {
        return mPendingIntent;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getReceiver() {
        return mReceiver;
    }

    public String getAction() {
        return mAction;
    }

    public WorkingEventListener getWorkingEventListener() {
        return mListener;
    }

    public void setWorkingEventListener(WorkingEventListener listener) {
        mListener = listener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMessageType);
        dest.writeString(mFenceId);
        dest.writeString(mRequestId);
        dest.writeString(mPackageName);
        dest.writeParcelable(mFence, flags);
        dest.writeParcelable(mPendingIntent, flags);
        dest.writeString(mReceiver);
        dest.writeString(mAction);
        dest.writeStrongBinder(mListener == null ? null : mListener.asBinder());
    }

    /** Builds the requests the service takes. */
    public static final class Builder {
        private final AwarenessRequest mRequest;

        private Builder(AwarenessRequest request) {
            mRequest = request;
        }

        /** The service will broadcast to this receiver class of the caller, with this action. */
        public static Builder registerFenceWithReceiver(AwarenessFence fence, String receiver, String action) {
            AwarenessRequest request = new AwarenessRequest("register_fence_by_intent", fence.getKey());
            request.mFence = fence;
            request.mReceiver = receiver;
            request.mAction = action;
            return new Builder(request);
        }

        /** The service will send this PendingIntent. */
        public static Builder registerFenceWithIntent(AwarenessFence fence, PendingIntent pendingIntent) {
            AwarenessRequest request = new AwarenessRequest("register_fence_by_pending_intent", fence.getKey());
            request.mFence = fence;
            request.mPendingIntent = pendingIntent;
            return new Builder(request);
        }

        public static Builder unregisterFence(String fenceKey) {
            return new Builder(new AwarenessRequest("unregister_fence", fenceKey));
        }

        public AwarenessRequest build(Context context) {
            mRequest.mRequestId = UUID.randomUUID().toString();
            mRequest.mPackageName = context.getPackageName();
            return mRequest;
        }
    }

    /** The same requests under the names the message fence helper calls: c, d and f start one, e builds it. */
    public static final class b_2 {
        private final Builder mBuilder;

        private b_2(Builder builder) {
            mBuilder = builder;
        }

        public static b_2 c(AwarenessFence fence, String receiver, String action) {
            return new b_2(Builder.registerFenceWithReceiver(fence, receiver, action));
        }

        public static b_2 d(AwarenessFence fence, PendingIntent pendingIntent) {
            return new b_2(Builder.registerFenceWithIntent(fence, pendingIntent));
        }

        public static b_2 f(String fenceKey) {
            return new b_2(Builder.unregisterFence(fenceKey));
        }

        public AwarenessRequest e(Context context) {
            return mBuilder.build(context);
        }
    }
}
