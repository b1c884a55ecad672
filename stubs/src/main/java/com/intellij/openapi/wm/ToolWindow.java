/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

import javax.swing.JFrame;

/** A window with a tab per content. */
public class ToolWindow {

    private final ContentManager contentManager = new ContentManager();
    private final JFrame frame;

    ToolWindow(String id) {
        frame = new JFrame(id);
        frame.add(contentManager);
        frame.setSize(640, 560);
    }

    public ContentManager getContentManager() {
        return contentManager;
    }

    public void show() {
        frame.setVisible(true);
        frame.toFront();
    }
}
