/*
 * Unchecked exception that logs itself as it is built. Each constructor writes the message and
 * stack trace as SEVERE to a logger named after the class that created it. It also writes to the
 * Eclipse error log, unless the two-argument cause constructor is given false.
 */
package com.normelin.uml;

import com.normelin.uml.util.Helper;

import java.util.logging.Logger;

import org.eclipse.core.runtime.IStatus;

public class UMLException extends RuntimeException {

    private static final long serialVersionUID = 5411720681261191061L;

    public UMLException(String s) {
        super(s);
        log(true);
    }

    public UMLException(String message, Throwable cause) {
        super(message, cause);
        log(true);
    }

    public UMLException(Throwable cause) {
        super(cause);
        log(true);
    }

    public UMLException(Throwable cause, boolean logToWorkspace) {
        super(cause);
        log(logToWorkspace);
    }

    protected void log(boolean logToWorkspace) {
        StackTraceElement stackTraceElement = callerStackTraceElement(getClass());

        Logger log = Activator.instance().logger(stackTraceElement.getClassName());

        String logMessage = getMessage() + Helper.LF + Helper.stackTrace(this);
        log.severe(logMessage);

        if(logToWorkspace) {
            Activator.log(IStatus.ERROR, getMessage(), this);
        }
    }

    /**
     * Walks a fresh stack trace to the first frame of the given class, then past all consecutive
     * frames of that class, and returns the next frame as the caller. For frames
     * callerStackTraceElement, log and <init> of UMLException followed by Foo.bar, the result is
     * Foo.bar. Returns null when the class never appears or when nothing follows it.
     */
    public static StackTraceElement callerStackTraceElement(Class clazz) {
        String className = clazz.getName();
        Throwable t = new Throwable();
        StackTraceElement[] stackTraceElements = t.getStackTrace();

        if(stackTraceElements.length == 0) {
            return null;
        }

        int index = 0;

        // Zip to this class
        while(index < stackTraceElements.length) {
            StackTraceElement stackTraceElement = stackTraceElements[index];
            String cls = stackTraceElement.getClassName();

            if(cls.equals(className)) {
                break;
            }

            index++;
        }

        // Zip past this class
        while(index < stackTraceElements.length) {
            StackTraceElement stackTraceElement = stackTraceElements[index];
            String cls = stackTraceElement.getClassName();

            if(!cls.equals(className)) {
                break;
            }

            index++;
        }

        if(index >= stackTraceElements.length) {
            return null;
        }

        return stackTraceElements[index];
    }
}
