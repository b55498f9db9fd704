// Stand-in for OkHttp 2 Headers.
package com.squareup.okhttp;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder.add skips OkHttp's check that rejects an empty name or null characters.
 */
public final class Headers {
    public static final class Builder {
        /** Names and values, alternating. */
        public final List<String> namesAndValues = new ArrayList<>(20);

        public Builder add(String name, String value) {
            namesAndValues.add(name);
            namesAndValues.add(value.trim());
            return this;
        }
    }
}
