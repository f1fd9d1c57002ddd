/*
 * Builds request parameters in a Gson JsonObject; toString gives the JSON text.
 */
package llm.params;

import com.google.gson.JsonObject;

public class LlmParams {
    private JsonObject json = null;

    public LlmParams() {
        json = new JsonObject();
    }

    public final void enableLlm() {
        json.addProperty("isUseLlm", true);
    }

    /**
     * Unlike putString, a null timestamp is written as JSON null.
     */
    public final void setTimestamp(Long timestamp) {
        json.addProperty("timestamp", timestamp);
    }

    /**
     * A null value is skipped, so an existing key keeps its earlier value.
     */
    public final void putString(String key, String value) {
        if (value != null) {
            json.addProperty(key, value);
        }
    }

    @Override
    public final String toString() {
        return json.toString();
    }

    /**
     * The given object is kept by reference, so changes made through either holder show in both.
     */
    public LlmParams(JsonObject json) {
        this.json = json;
    }
}
