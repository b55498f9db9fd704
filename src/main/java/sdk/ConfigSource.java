package sdk;

/** A named source of config values; two sources with the same name are equal. */
public final class ConfigSource {
    /** The source that lookups are limited to; null when no source is chosen. */
    public static ConfigSource active;

    public final String name;

    /**
     * name must not be null: equals and hashCode both call it.
     */
    public ConfigSource(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ConfigSource && name.equals(((ConfigSource) other).name);
    }

    @Override
    public int hashCode() {
        // Matches equals, so sources work as map keys in ConfigCache.
        return name.hashCode();
    }
}
