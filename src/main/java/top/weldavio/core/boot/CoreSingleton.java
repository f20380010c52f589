/*
 * Enum with one constant, CoreServer, so the JVM creates exactly one instance.
 */
package top.weldavio.core.boot;

public enum CoreSingleton {

    CoreServer;
}
