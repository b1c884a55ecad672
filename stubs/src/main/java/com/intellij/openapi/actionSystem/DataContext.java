/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.openapi.actionSystem;

public interface DataContext {

    Object getData(String dataId);
}
