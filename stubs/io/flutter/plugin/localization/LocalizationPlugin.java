// Stand-in for the Flutter engine's LocalizationPlugin: the app's strings by name.
package io.flutter.plugin.localization;

import android.content.Context;
import android.content.res.Configuration;

import io.flutter.embedding.engine.systemchannels.LocalizationChannel;

import java.util.Locale;

public class LocalizationPlugin {
    private final Context context;

    public LocalizationPlugin(Context context, LocalizationChannel channel) {
        this.context = context;
        channel.localizationMessageHandler = this;
    }

    /** The app's string named key, in the given locale when there is one; null when there is none. */
    public String getStringResource(String key, String locale) {
        Context localized = context;
        if (locale != null) {
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(Locale.forLanguageTag(locale));
            localized = context.createConfigurationContext(config);
        }
        int id = localized.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : localized.getString(id);
    }
}
