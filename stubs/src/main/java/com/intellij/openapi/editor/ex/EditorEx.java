/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.openapi.editor.ex;

import javax.swing.JComponent;

public class EditorEx {

    private final JComponent contentComponent;

    public EditorEx(JComponent contentComponent) {
        this.contentComponent = contentComponent;
    }

    public JComponent getContentComponent() {
        return contentComponent;
    }
}
