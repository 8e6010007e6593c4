/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.fendanor.ringtones.ariamiddle;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.fendanor.ringtones.ariamiddle.permission.C2D_MESSAGE";
    }
}
