package com.github.ixtevex.redisdata.response;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum containing the types a given redis value can be of.
 */
public enum Type {
    STRING("string"),
    LIST("list"),
    SET("set"),
    ZSET("zset"),
    HASH("hash"),
    UNKNOWN("unknown");

    private final String value;
    private static final Map<String, Type> reverseLookup;

    static {
        // Keys are the lowercase Redis type names.
        reverseLookup = new HashMap<>();
        for (Type type : Type.values()) {
            reverseLookup.put(type.value, type);
        }
    }

    Type(String value) {
        this.value = value;
    }

    /**
     * Returns the Type matching the given value or
     * Type.UNKNOWN is no matching Type was found.
     * @param value to be parsed
     * @return the Type matching the given value or
     *         Type.UNKNOWN is no matching Type was found
     */
    public static Type parse(String value) {
        // Exact, case-sensitive match; null or unrecognised input gives UNKNOWN rather than an
        // exception.
        if (reverseLookup.containsKey(value) && !UNKNOWN.value.equals(value)) {
            return reverseLookup.get(value);
        } else {
            return UNKNOWN;
        }
    }

}
