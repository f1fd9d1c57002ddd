/*
 * Gson adapter for java.sql.Time using the 12-hour pattern "hh:mm:ss a" with an AM/PM marker; its
 * factory matches only that exact raw type. Reading locks the shared formatter, maps JSON null to
 * null, and turns parse failures into JsonSyntaxException and stream failures into
 * JsonIOException, so read throws no checked exception.
 */
package app.sql;

import java.io.IOException;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class TimeTypeAdapter extends TypeAdapter<Time> {
    public static final TypeAdapterFactory factory = new TypeAdapterFactory() {
        @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            return typeToken.rawType == Time.class ? (TypeAdapter<T>) new TimeTypeAdapter() : null;
        }
    };

    public final SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");

    @Override public Time read(JsonReader in) {
        synchronized (this) {
            try {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                // Only time fields are in the pattern, so the date part takes the formatter's
                // defaults.
                Date date = format.parse(in.nextString());
                return new Time(date.getTime());
            } catch (ParseException e) {
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
        }
    }

    @Override public void write(JsonWriter out, Time value) throws IOException {
        synchronized (this) {
            // For example, a time of 14:05:09 is written as 02:05:09 PM in an English locale.
            out.value(value == null ? null : format.format(value));
        }
    }
}
