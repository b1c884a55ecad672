/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {

    private final Project project;
    private final DataContext dataContext;
    private final Presentation presentation;

    public AnActionEvent(Project project, DataContext dataContext, Presentation presentation) {
        this.project = project;
        this.dataContext = dataContext;
        this.presentation = presentation;
    }

    public Project getProject() {
        return project;
    }

    public DataContext getDataContext() {
        return dataContext;
    }

    public Presentation getPresentation() {
        return presentation;
    }
}
