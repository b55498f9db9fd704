// Stand-in for the Flutter engine's RestorationChannel.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens no method channel and sets no call handler, unlike Flutter's, whose constructor does both.
 */
public class RestorationChannel {
    public final boolean waitForRestorationData;
    public byte[] restorationData;
    public boolean engineHasProvidedData;
    public boolean frameworkHasRequestedData;
    public MethodChannel.Result pendingFrameworkRestorationChannelRequest;

    public RestorationChannel(boolean waitForRestorationData) {
        this.waitForRestorationData = waitForRestorationData;
    }

    public static Map<String, Object> packageData(byte[] data) {
        Map<String, Object> packaged = new HashMap<>();
        packaged.put("enabled", true);
        packaged.put("data", data);
        return packaged;
    }
}
