/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package com.norravex.shelter;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.norravex.shelter.permission.C2D_MESSAGE";
    }
}
