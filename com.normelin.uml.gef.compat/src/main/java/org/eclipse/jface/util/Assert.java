package org.eclipse.jface.util;

/**
 * GEF 3.2 calls org.eclipse.jface.util.Assert, which JFace no longer has. As a fragment of
 * org.eclipse.gef this class is found on GEF's own class path once JFace lacks it.
 */
public final class Assert {

    private Assert() {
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

    public static void isNotNull(Object object) {
        isNotNull(object, "");
    }

    public static void isNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException("null argument: " + message);
        }
    }
}
