/*
 * Throws a NullPointerException with the given message when the object is null.
 */
package com.zennerix.sdk.ad.util;

public class ArgumentChecker {

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }
}
