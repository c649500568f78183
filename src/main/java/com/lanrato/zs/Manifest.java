/*
 * Declares the app's custom C2D_MESSAGE permission name as a constant string.
 */
package com.lanrato.zs;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.game37.kl.permission.C2D_MESSAGE";
    }
}
