/*
 * Holds the app's permission name strings, one for push messages and one for maps.
 */
package com.evtenex.volvo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.evtenex.volvo.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.evtenex.volvo.MAPS_RECEIVE";
    }
}
