// Stand-in for the Flutter engine's LocalizationChannel.
package io.flutter.embedding.engine.systemchannels;

public class LocalizationChannel {
    /** The plugin that answers this channel's requests; null until one registers. */
    public Object localizationMessageHandler;
}
