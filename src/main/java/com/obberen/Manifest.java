/*
 * Exposes the app's custom permission name as a string constant.
 */
package com.obberen;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.obberen.permission.C2D_MESSAGE";
    }
}
