/*
 * A null test wrapped as a static method; it returns true for any non-null reference.
 */
package com.solvifen.swiss.sdk.core.util;

public class NullChecks {

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
