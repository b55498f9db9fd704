// Stand-in for the Flutter engine's LocalizationChannel (the engine is not served).
package io.flutter.embedding.engine.systemchannels;

public class LocalizationChannel {
    /** The plugin that answers this channel's requests; null until one registers. */
    public Object localizationMessageHandler;
}
