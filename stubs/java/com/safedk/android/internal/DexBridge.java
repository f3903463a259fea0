package com.safedk.android.internal;

/**
 * Stand-in for the SafeDK bridge that makes an empty object of a type given by its descriptor
 * (e.g. "Landroid/content/ComponentName;"): a new instance made with the type's no-argument
 * constructor, or null where the type has none.
 */
public class DexBridge {
    public static Object generateEmptyObject(String descriptor) {
        String className = descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
