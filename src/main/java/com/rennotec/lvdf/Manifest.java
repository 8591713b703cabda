/*
 * Holds the custom permission name for JPush message broadcasts.
 */
package com.rennotec.lvdf;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.rennotec.lvdf.permission.JPUSH_MESSAGE";
    }
}
