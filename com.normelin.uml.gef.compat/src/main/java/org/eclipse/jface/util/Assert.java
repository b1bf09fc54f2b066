package org.eclipse.jface.util;

/**
 * GEF 3.2 calls this class, which JFace dropped after 3.x. This fragment of org.eclipse.jface puts
 * back the methods GEF uses, with their old behaviour.
 */
public final class Assert {

    private Assert() {
    }

    public static class AssertionFailedException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public AssertionFailedException(String detail) {
            super(detail);
        }
    }

    public static void isNotNull(Object object) {
        isNotNull(object, "");
    }

    public static void isNotNull(Object object, String message) {
        if (object == null) {
            throw new AssertionFailedException("null argument;" + message);
        }
    }

    public static boolean isTrue(boolean expression) {
        return isTrue(expression, "");
    }

    public static boolean isTrue(boolean expression, String message) {
        if (!expression) {
            throw new AssertionFailedException("Assertion failed: " + message);
        }
        return expression;
    }
}
