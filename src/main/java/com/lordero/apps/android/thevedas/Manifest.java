/*
 * Nested permission class holds one string naming this package's C2D_MESSAGE permission.
 */
package com.lordero.apps.android.thevedas;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lordero.apps.android.thevedas.permission.C2D_MESSAGE";
    }
}
