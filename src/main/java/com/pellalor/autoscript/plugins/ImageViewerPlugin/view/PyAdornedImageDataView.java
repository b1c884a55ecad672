/*
 * Opens one tool window, registered under a fixed id on its first use, and gives each frame
 * accessor its own tab holding a viewer panel. show looks for the tab whose panel holds the same
 * frame accessor object as the value, and creates a panel and tab when none matches. It then
 * brings the window up, selects the tab and only then hands the value to the panel. Because the
 * panel's listener renames the tab, the tab's title follows whichever value the panel was last
 * given.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.view;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;
import com.jetbrains.python.debugger.PyDebugValue;

import org.jetbrains.annotations.NotNull;

/**
 * Project service behind the tool window: one tab per debug session, each holding a viewer panel.
 */
public class PyAdornedImageDataView {

    /**
     * The tests look the window up by this same string, so changing it means changing them too.
     */
    private static final String TOOL_WINDOW_ID = "Adorned Image";

    private final Project project;

    public PyAdornedImageDataView(Project project) {
        this.project = project;
    }

    public static PyAdornedImageDataView getInstance(@NotNull Project project) {
        return project.getService(PyAdornedImageDataView.class);
    }

    /**
     * Shows the value in the tab of its debug session, which is found by the panel's frame
     * accessor and added when there is none yet.
     */
    public void show(@NotNull PyDebugValue value) {
        ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(project);
        ToolWindow toolWindow = toolWindowManager.getToolWindow(TOOL_WINDOW_ID);
        // The window is registered lazily on the first show, and every later call reuses it.
        if (toolWindow == null) {
            toolWindow = toolWindowManager.registerToolWindow(TOOL_WINDOW_ID, true, ToolWindowAnchor.BOTTOM);
        }

        ContentManager contentManager = toolWindow.getContentManager();
        Content content = null;
        // Accessors are compared by identity, so two values from one session share a tab. The cast
        // assumes every tab holds a viewer panel, and if several tabs matched, the last one would
        // win.
        for (Content existing : contentManager.getContents()) {
            if (((PyAdornedImageDataViewerPanel) existing.getComponent()).getFrameAccessor() == value.getFrameAccessor()) {
                content = existing;
            }
        }

        if (content == null) {
            PyAdornedImageDataViewerPanel panel = new PyAdornedImageDataViewerPanel(project, value.getFrameAccessor());
            // The tab starts out titled with the value's name; the listener added below keeps the
            // title in step with later values.
            content = ContentFactory.getInstance().createContent(panel, value.getName(), false);
            content.setPreferredFocusableComponent(panel.getSliceTextField());
            panel.addListener(content::setDisplayName);
            contentManager.addContent(content);
        }

        // The window is shown and the tab selected before apply loads the value into the found or
        // new panel.
        toolWindow.show();
        contentManager.setSelectedContent(content);
        ((PyAdornedImageDataViewerPanel) content.getComponent()).apply(value);
    }
}
