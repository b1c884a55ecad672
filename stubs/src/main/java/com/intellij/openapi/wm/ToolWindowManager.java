/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

public class ToolWindowManager {

    private final Map<String, ToolWindow> toolWindows = new HashMap<>();

    public ToolWindowManager(Project project) {
    }

    public static ToolWindowManager getInstance(Project project) {
        return project.getService(ToolWindowManager.class);
    }

    public ToolWindow getToolWindow(String id) {
        return toolWindows.get(id);
    }

    /**
     * Ignores close flag and anchor, unlike IntelliJ.
     */
    public ToolWindow registerToolWindow(String id, boolean canCloseContent, ToolWindowAnchor anchor) {
        ToolWindow toolWindow = new ToolWindow(id);
        toolWindows.put(id, toolWindow);
        return toolWindow;
    }
}
