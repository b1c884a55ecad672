/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.openapi.diagnostic;

public class Logger {

    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    public static Logger getInstance(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    /**
     * Writes to stderr, not the IDE log.
     */
    public void info(String message) {
        System.err.println("INFO [" + name + "] " + message);
    }

    public void warn(String message) {
        System.err.println("WARN [" + name + "] " + message);
    }

    public void warn(Throwable t) {
        warn(String.valueOf(t));
    }

    public void warn(String message, Throwable t) {
        warn(message + ": " + t);
    }
}
