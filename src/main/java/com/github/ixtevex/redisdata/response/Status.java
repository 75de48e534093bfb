package com.github.ixtevex.redisdata.response;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Class which renders the status of an operation executed against
 * the redis db.
 */
public class Status {

    /**
     * Empty pieces are dropped, so repeated or leading spaces never produce an empty first token.
     */
    private static final Splitter SPLITTER = Splitter.on(' ').omitEmptyStrings().trimResults();

    private final String optionalMessage;
    private final Type type;

    /**
     * Enum describing the different status codes.
     */
    public enum Type {
        OK, ERR, WRONGTYPE, UNKNOWN;

        private static final Map<String, Type> reverseLookup;

        static {
            reverseLookup = new HashMap<>();
            for (Type type : Type.values()) {
                // Keys are the lowercase names, e.g. "wrongtype" for WRONGTYPE.
                reverseLookup.put(type.toString().toLowerCase(), type);
            }
        }

        /**
         * Returns the Type matching the given value or
         * Type.UNKNOWN is no matching Type was found.
         * @param value to be parsed
         * @return the Type matching the given value or
         *         Type.UNKNOWN is no matching Type was found
         */
        public static Type parse(String value) {
            // Lookup ignores case because input is lowered first; a null value throws
            // NullPointerException.
            String lowercaseValue = value.toLowerCase();
            if (reverseLookup.containsKey(lowercaseValue) && !UNKNOWN.toString().equals(lowercaseValue)) {
                return reverseLookup.get(lowercaseValue);
            } else {
                return UNKNOWN;
            }
        }

    }

    private Status(Type type, String optionalMessage) {
        this.type = type;
        this.optionalMessage = optionalMessage;
    }

    /**
     * Returns the optional message of the status.
     * @return the optional message of the status
     */
    public String getOptionalMessage() {
        return optionalMessage;
    }

    /**
     * Returns the type of th status.
     * @return the type of th status
     */
    public Type getType() {
        return type;
    }

    /**
     * Parses a given string and returns the Status represented by the
     * given value. If no status matches the given string, a Status
     * with status code UNKNOWN and an empty (non-null) message is returned.
     * Additional unparsed information, following the status message will
     * be appended to the message.
     *
     * @param value the string to be parsed
     * @return the parsed Status or a Status with status code UNKNOWN
     */
    public static Status parse(@Nonnull String value) {
        Preconditions.checkNotNull(value, "value must not be null");
        Iterable<String> responseIter = SPLITTER.split(value);
        // An empty or all-space value yields no tokens, so next() throws NoSuchElementException.
        String responseType = responseIter.iterator().next();
        Type type = Type.parse(responseType.toUpperCase());
        if (type != Type.UNKNOWN) {
            // Cuts the raw value by the length of the type name, which assumes the type token
            // starts the value; e.g. "ERR wrong args" gives "wrong args".
            return new Status(type, value.substring(type.toString().length(), value.length()).trim());
        } else {
            return new Status(type, "");
        }
    }

    @Override
    public String toString() {
        // An empty message prints only the type, e.g. "OK"; otherwise type and message are joined
        // by one space.
        return optionalMessage.equals("") ? type.toString() : type.toString() + " " + optionalMessage;
    }

}
