/*
 * Rethrows any exception, checked ones included, from a method that declares none.
 */
package com.github.ixtevex.util;

/**
 * Helper to throw unchecked exception bypassing the Java compiler.
 */
@SuppressWarnings("unused")
public final class UncheckedThrow {

    private UncheckedThrow () {
    }

    public static void throwUnchecked (Exception ex) {
        UncheckedThrow.<RuntimeException>throwsUnchecked(ex);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Exception> void throwsUnchecked (Exception toThrow) throws T {
        // T is inferred as RuntimeException, and the cast is erased, so the original object is
        // thrown unchanged.
        throw (T) toThrow;
    }

}
