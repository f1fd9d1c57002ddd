/*
 * BiConsumer that writes each pair of key and value strings into the bound target, either as a
 * multipart form field or as two strings in a Parcel.
 */
package callbacks;

import android.os.Parcel;

import java.util.function.BiConsumer;

import okhttp3.MultipartBody;

public final class StringPairWriter implements BiConsumer {

    public final int kind;
    public final Object target;

    public StringPairWriter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object first, Object second) {
        int kind = this.kind;
        String key = (String) first;
        String value = (String) second;
        // Kind 0 expects a MultipartBody.Builder target; any other kind expects a Parcel target.
        switch (kind) {
            case 0:
                ((MultipartBody.Builder) this.target).addFormDataPart(key, value);
                return;
            default:
                // The key is written before the value, so whatever reads this Parcel must read two
                // strings in that same order.
                Parcel parcel = (Parcel) this.target;
                parcel.writeString(key);
                parcel.writeString(value);
                return;
        }
    }
}
