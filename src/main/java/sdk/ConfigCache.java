/*
 * Builds the per-source lookup table from parsed config JSON whose top-level keys are source names
 * and whose values are objects of key/value strings. Each source name becomes a ConfigSource and
 * each entry a ConfigValue. A source whose value is not a JSON object stops the whole build with a
 * JSONException.
 */
package sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ConfigCache {
    /** Values of each source, in the order the sources are listed in the data. */
    public final HashMap<ConfigSource, Map<String, ConfigValue>> valuesBySource = new LinkedHashMap<>();

    ConfigCache(JSONObject data) throws JSONException {
        for (Iterator<String> sources = data.keys(); sources.hasNext(); ) {
            String source = sources.next();
            JSONObject entries = data.getJSONObject(source);
            Map<String, ConfigValue> values = new HashMap<>();
            for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, new ConfigValue(entries.getString(key)));
            }
            valuesBySource.put(new ConfigSource(source), values);
        }
    }
}
