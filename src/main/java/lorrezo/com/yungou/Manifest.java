/*
 * Holds the JPush message permission name as a constant.
 */
package lorrezo.com.yungou;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="lorrezo.com.yungou.permission.JPUSH_MESSAGE";
    }
}
