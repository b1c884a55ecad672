/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.openapi.actionSystem;

public abstract class AnAction {

    public void update(AnActionEvent e) {
    }

    public abstract void actionPerformed(AnActionEvent e);
}
