/*
 * A fluent builder that collects name/value pairs in insertion order and converts each value to
 * its string form.
 */
package com.norvarel.framework.core.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an ordered list of name/value pairs for request parameters.
 */
public class NameValueUtils {
    /**
     * Pairs keep the order of the append calls, and duplicate names are kept as separate entries.
     */
    private final List<NameValuePair> pairs = new ArrayList<>();

    public static NameValueUtils create() {
        return new NameValueUtils();
    }

    public NameValueUtils append(String name, Object value) {
        // Null stays null rather than becoming "null". Example: append("n", 3) stores "3".
        pairs.add(new NameValuePair(name, value == null ? null : String.valueOf(value)));
        return this;
    }

    public List<NameValuePair> build() {
        // Returns the builder's own list, so later appends also appear in it.
        return pairs;
    }

    public static class NameValuePair {
        private final String name;
        private final String value;

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
