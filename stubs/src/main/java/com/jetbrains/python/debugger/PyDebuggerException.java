/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.jetbrains.python.debugger;

public class PyDebuggerException extends Exception {

    public PyDebuggerException(String message) {
        super(message);
    }

    public String getTracebackError() {
        return getMessage();
    }
}
