/*
 * Compile-time constants for the application id, a debug switch and the build type.
 */
package cn.talravia.kit;

public final class AppConfig {
    public static final String APPLICATION_ID = "cn.talravia.kit";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
}
