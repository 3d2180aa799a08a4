package com.meizu.comm.core;

public class ClassChecker {

    public static boolean classExists(String className) {
        try {
            Class clazz = Class.forName(className);
            return clazz != null;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
