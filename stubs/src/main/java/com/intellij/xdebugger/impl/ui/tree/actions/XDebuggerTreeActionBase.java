/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.xdebugger.impl.ui.tree.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import javax.swing.tree.TreePath;

/**
 * This stub has no update override, so the action stays enabled with nothing selected, unlike the
 * IDE, which disables it then.
 */
public abstract class XDebuggerTreeActionBase extends AnAction {

    @Override
    public void actionPerformed(AnActionEvent e) {
        XValueNodeImpl node = getSelectedNode(e.getDataContext());
        if (node != null) {
            perform(node, node.getName(), e);
        }
    }

    protected abstract void perform(XValueNodeImpl node, String nodeName, AnActionEvent e);

    public static XValueNodeImpl getSelectedNode(DataContext dataContext) {
        XDebuggerTree tree = XDebuggerTree.getTree(dataContext);
        TreePath path = tree == null ? null : tree.getSelectionPath();
        return path != null && path.getLastPathComponent() instanceof XValueNodeImpl ? (XValueNodeImpl) path.getLastPathComponent() : null;
    }
}
