package sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class ConfigStore {
    public final ConfigCache cache;
    /** What a lookup that finds no value falls back on; null when the options name none. */
    public final Object missHandler;

    public ConfigStore(int version, JSONObject data, Map<String, ?> options) throws JSONException {
        // A JSONException here stops construction, so no store holds partial data.
        cache = new ConfigCache(data);
        missHandler = options.get("missHandler");
    }
}
