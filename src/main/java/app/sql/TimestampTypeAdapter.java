/*
 * Gson adapter for java.sql.Timestamp that keeps no format of its own and routes both reading and
 * writing through the java.util.Date adapter taken from the same Gson instance.
 */
package app.sql;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public final class TimestampTypeAdapter extends TypeAdapter<Timestamp> {
    public static final TypeAdapterFactory factory = new TypeAdapterFactory() {
        @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.rawType != Timestamp.class) {
                return null;
            }

            // Delegates to the java.util.Date adapter registered on the same Gson instance, so
            // timestamps share its text format.
            return (TypeAdapter<T>) new TimestampTypeAdapter(
                gson.getAdapter(new TypeToken<Date>(Date.class)));
        }
    };

    public final TypeAdapter<Date> dateAdapter;

    public TimestampTypeAdapter(TypeAdapter<Date> dateAdapter) {
        this.dateAdapter = dateAdapter;
    }

    /**
     * A null from the Date adapter stays null; otherwise the Timestamp keeps the same
     * milliseconds, and any IOException is wrapped in JsonIOException.
     */
    @Override public Timestamp read(JsonReader in) {
        java.util.Date date;
        try {
            date = dateAdapter.read(in);
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
        return date != null ? new Timestamp(date.getTime()) : null;
    }

    @Override public void write(JsonWriter out, Timestamp value) throws IOException {
        // Timestamp is a Date subclass, so it is passed as it is; anything the Date adapter's
        // format leaves out is not written.
        dateAdapter.write(out, value);
    }
}
