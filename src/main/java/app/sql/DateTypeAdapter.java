package app.sql;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import json.ExpectedTypeException;
import json.Gson2;
import json.TypeAdapter;
import json.TypeAdapterFactory;
import json.reflect.TypeToken2;
import json.stream.JsonReader;
import json.stream.JsonToken;

/**
 * Reads JSON strings in the pattern "MMM d, yyyy" into java.sql.Date; JSON null gives null.
 */
public final class DateTypeAdapter extends TypeAdapter<Date> {
    public static final TypeAdapterFactory factory = new TypeAdapterFactory() {
        @Override public <T> TypeAdapter<T> create(Gson2 gson, TypeToken2<T> typeToken) {
            return typeToken.rawType == Date.class ? (TypeAdapter<T>) new DateTypeAdapter() : null;
        }
    };

    public final SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");

    @Override public Date read(JsonReader in) {
        // SimpleDateFormat keeps parse state in the instance, so concurrent reads sharing this
        // format must be serialised.
        synchronized (this) {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                java.util.Date date = format.parse(in.nextString());
                // Only date fields are parsed, so the time part is midnight in the default time
                // zone.
                return new Date(date.getTime());
            } catch (ParseException e) {
                // Text that does not match the pattern surfaces as ExpectedTypeException, with the
                // ParseException as cause.
                throw new ExpectedTypeException(e);
            }
        }
    }
}
