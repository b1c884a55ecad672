/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.xdebugger.frame;

public abstract class XNamedValue extends XValue {

    private final String name;

    protected XNamedValue(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
