package com.github.ixtevex.redisdata.response;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum describing the known encodings.
 */
public enum Encoding {
    RAW("raw"),
    INT("int"),
    LINKEDLIST("linkedlist"),
    INTSET("intset"),
    HASHTABLE("hashtable"),
    ZIPMAP("zipmap"),
    ZIPLIST("ziplist"),
    SKIPLIST("skiplist"),
    UNKNOWN("unknown");

    private final String value;
    private static final Map<String, Encoding> reverseLookup;

    static {
        // Enum constants are all constructed before this block runs, so values() is complete here.
        reverseLookup = new HashMap<>();
        for (Encoding encoding : Encoding.values()) {
            reverseLookup.put(encoding.value, encoding);
        }
    }

    Encoding(String value) {
        this.value = value;
    }

    /**
     * Returns the Encoding matching the given value or
     * Encoding.UNKNOWN is no matching Encoding was found.
     * @param value to be parsed
     * @return the Encoding matching the given value or
     *         Encoding.UNKNOWN is no matching Encoding was found
     */
    public static Encoding parse(String value) {
        // Case-sensitive match on the lowercase names; null or unrecognised input gives UNKNOWN
        // rather than an exception.
        if (reverseLookup.containsKey(value) && !UNKNOWN.value.equals(value)) {
            return reverseLookup.get(value);
        } else {
            return UNKNOWN;
        }
    }
}
