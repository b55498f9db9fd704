package sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class ConfigManager {
    /** Built on the first read. */
    public ConfigStore store;
    /** The app's config, one object of key/value strings per source; null until loaded. */
    public JSONObject configData;
    public final Map<String, Object> configOptions = new HashMap<>();

    public static ConfigManager create() {
        ConfigManager manager = new ConfigManager();
        // Managers made with new lack this option, so their store's missHandler is null.
        manager.configOptions.put("missHandler", "fallback");
        return manager;
    }

    /** Loads the config shipped on the class path, once. */
    public synchronized void ensureLoaded() throws IOException, JSONException {
        // Checked under the lock, so the file is read once; a failed parse leaves configData null,
        // so the next call reads it again.
        if (configData == null) {
            try (InputStream in = ConfigManager.class.getResourceAsStream("/sdk/config.json")) {
                configData = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }

    @Override
    public String toString() {
        return "ConfigManager" + configData;
    }
}
