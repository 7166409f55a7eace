/*
 * Builds an object from a class name given as text, by reflection on its declared no-argument
 * constructor.
 */
package com.zalterix.game.sdk.common.utils;

public class ReflectUtils {

    /**
     * Creates an object of the named class through its no-argument constructor. Any failure is
     * thrown to the caller.
     */
    public static Object newInstance(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
