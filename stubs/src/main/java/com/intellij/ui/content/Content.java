/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.ui.content;

import javax.swing.JComponent;

public class Content {

    private final JComponent component;
    private String displayName;
    JComponent preferredFocusableComponent;
    ContentManager manager;

    Content(JComponent component, String displayName) {
        this.component = component;
        this.displayName = displayName;
    }

    public JComponent getComponent() {
        return component;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The display name is its tab's title. */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        if (manager != null) {
            manager.setTitleAt(manager.indexOfComponent(component), displayName);
        }
    }

    public void setPreferredFocusableComponent(JComponent component) {
        preferredFocusableComponent = component;
    }
}
