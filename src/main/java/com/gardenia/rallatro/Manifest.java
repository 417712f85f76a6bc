/*
 * Permission name strings as constants, so code can refer to these permissions without literals.
 */
package com.gardenia.rallatro;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.gardenia.rallatro.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.dixons.smartband.permission.MAPS_RECEIVE";
    }
}
