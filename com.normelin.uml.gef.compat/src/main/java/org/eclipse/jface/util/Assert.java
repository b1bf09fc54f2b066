package org.eclipse.jface.util;

/**
 * GEF 3.2 calls org.eclipse.jface.util.Assert, which JFace no longer has. This fragment of
 * org.eclipse.gef puts the class back on GEF's class path, after the required JFace bundle.
 */
public final class Assert {

    private Assert() {
    }

    public static void isNotNull(Object object) {
        isNotNull(object, "");
    }

    public static void isNotNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException("null argument: " + message);
        }
    }

    public static boolean isTrue(boolean expression) {
        return isTrue(expression, "");
    }

    public static boolean isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException("assertion failed: " + message);
        }
        return expression;
    }
}
