package callbacks;

import android.os.Parcel;

import java.util.function.BiConsumer;

import okhttp3.MultipartBody;

/**
 * Kind 0 adds a multipart form field to a MultipartBody.Builder. Every other kind treats the
 * target as a Parcel.
 */
public final class StringPairWriter implements BiConsumer {

    public final int kind;
    public final Object target;

    public StringPairWriter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        int kind = this.kind;
        String str = (String) obj;
        String str2 = (String) obj2;
        switch (kind) {
            case 0:
                ((MultipartBody.Builder) this.target).addFormDataPart(str, str2);
                return;
            default:
                Parcel parcel = (Parcel) this.target;
                // The key goes first and then the value, so a reader must take them back in that
                // order.
                parcel.writeString(str);
                parcel.writeString(str2);
                return;
        }
    }
}
