/*
 * Wraps one config string; asString gives it back unchanged.
 */
package sdk;

public final class ConfigValue {
    private final String value;

    ConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}
