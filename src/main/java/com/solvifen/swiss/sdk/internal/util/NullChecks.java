/*
 * Offers a null test that can be passed as a method reference.
 */
package com.solvifen.swiss.sdk.internal.util;

public class NullChecks {

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
