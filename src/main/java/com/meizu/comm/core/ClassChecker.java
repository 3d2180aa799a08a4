/*
 * Reports whether Class.forName finds the named class; only ClassNotFoundException gives false.
 */
package com.meizu.comm.core;

public class ClassChecker {

    public static boolean classExists(String className) {
        try {
            return Class.forName(className) != null;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
