/*
 * Holds the app's custom JPush message permission name as a string constant.
 */
package lorrezo.com.unitarycentralchariot;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "lorrezo.com.unitarycentralchariot.permission.JPUSH_MESSAGE";
    }
}
