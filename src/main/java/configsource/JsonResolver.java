/*
 * Parses a stream into a JSONObject once, then looks up slash-separated paths in it. It returns
 * the leaf value as text, or null when the path is absent or malformed.
 */
package configsource;

import android.util.Log;

import com.google.android.exoplayer2.util.j_2;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves slash-separated paths against a JSON config; an unreadable stream yields an empty config.
 */
final class JsonResolver implements ConfigResolver {
    private final JSONObject json;

    JsonResolver(InputStream inputStream) {
        JSONObject jSONObject = null;
        // A null stream, an IOException or a JSONException all leave the config empty, so every
        // later lookup returns null instead of failing.
        if (inputStream != null) {
            try {
                jSONObject = new JSONObject(j_2.b(inputStream));
            } catch (IOException e) {
                Log.e("InputStreamReader", "IOException when reading the 'Config' from InputStream.");
            } catch (JSONException e2) {
                Log.e("InputStreamReader", "JSONException when reading the 'Config' from InputStream.");
            }
        }
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        this.json = jSONObject;
    }

    @Override
    public final String resolve(String str) {
        // A trailing slash names no leaf key, so there is nothing to return.
        if (str.endsWith("/")) {
            return null;
        }
        String[] split = str.split("/");
        try {
            JSONObject jSONObject2 = this.json;
            // Index 0 is the empty piece before the leading slash. For "/a/b" the split is ["",
            // "a", "b"], so "a" must be an object and json["a"]["b"] is returned via toString. A
            // path with no slash, such as "a", skips the loop and yields null.
            for (int i = 1; i < split.length; i++) {
                if (i == split.length - 1) {
                    return jSONObject2.get(split[i]).toString();
                }
                jSONObject2 = jSONObject2.getJSONObject(split[i]);
            }
        } catch (JSONException e) {
            // A missing key, or a middle step that is not an object, is logged as a warning and
            // gives null.
            Log.w("InputStreamReader", "JSONException when reading 'path': " + str);
        }
        return null;
    }
}
