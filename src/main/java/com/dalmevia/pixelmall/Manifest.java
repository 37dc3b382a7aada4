/*
 * Holds the app's custom permission name as a constant for code.
 */
package com.dalmevia.pixelmall;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dalmevia.pixelmall.permission.C2D_MESSAGE";
    }
}
