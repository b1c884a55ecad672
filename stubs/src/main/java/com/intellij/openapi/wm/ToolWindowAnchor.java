/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.openapi.wm;

public final class ToolWindowAnchor {

    public static final ToolWindowAnchor BOTTOM = new ToolWindowAnchor();

    private ToolWindowAnchor() {
    }
}
