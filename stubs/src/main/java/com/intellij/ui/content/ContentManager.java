/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.ui.content;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

/** A tool window's tabs, one per content. */
public class ContentManager extends JTabbedPane {

    private final List<Content> contents = new ArrayList<>();

    public Content[] getContents() {
        return contents.toArray(new Content[0]);
    }

    public void addContent(Content content) {
        contents.add(content);
        content.manager = this;
        addTab(content.getDisplayName(), content.getComponent());
    }

    public void setSelectedContent(Content content) {
        setSelectedComponent(content.getComponent());
        if (content.preferredFocusableComponent != null) {
            content.preferredFocusableComponent.requestFocusInWindow();
        }
    }
}
