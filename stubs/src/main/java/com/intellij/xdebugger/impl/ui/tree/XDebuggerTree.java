/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.xdebugger.impl.ui.tree;

import com.intellij.openapi.actionSystem.DataContext;

import javax.swing.JTree;

/** The Variables tree; an action finds it in its event's data context under XDEBUGGER_TREE_KEY. */
public class XDebuggerTree extends JTree {

    /**
     * This key is a plain string here; in IntelliJ it is a DataKey.
     */
    public static final String XDEBUGGER_TREE_KEY = "xdebugger.tree";

    public static XDebuggerTree getTree(DataContext dataContext) {
        return (XDebuggerTree) dataContext.getData(XDEBUGGER_TREE_KEY);
    }
}
