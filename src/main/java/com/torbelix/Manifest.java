/*
 * Holds one permission name as a string constant under a nested class.
 */
package com.torbelix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.torbelix.permission.C2D_MESSAGE";
    }
}
