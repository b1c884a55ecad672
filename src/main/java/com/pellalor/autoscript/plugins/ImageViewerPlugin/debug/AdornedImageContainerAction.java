/*
 * Adds a debugger-tree context action that opens an image viewer for a Python debug value. update
 * runs first and keeps the action hidden unless one computed PyDebugValue whose type is
 * "AdornedImage" is selected, and then labels it "View as Image". perform repeats the PyDebugValue
 * and computed checks and hands the value through showImageViewer to the project's
 * PyAdornedImageDataView. No state is kept between calls.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.debug;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;
import com.intellij.xdebugger.impl.ui.tree.actions.XDebuggerTreeActionBase;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;
import com.jetbrains.python.debugger.PyDebugValue;
import com.pellalor.autoscript.plugins.ImageViewerPlugin.view.PyAdornedImageDataView;

import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AdornedImageContainerAction extends XDebuggerTreeActionBase
{
    private static Logger log = Logger.getInstance(AdornedImageContainerAction.class);

    @Override
    protected void perform(XValueNodeImpl node, @NotNull String nodeName, AnActionEvent e)
    {
        Project project = e.getProject();
        // These null, type and computed checks guard the cast below; a node whose value is not yet
        // computed is ignored without any message.
        if (project != null && node != null && node.getValueContainer() instanceof PyDebugValue) {
            if (node.isComputed()) {
                showImageViewer(project, (PyDebugValue) node.getValueContainer());
            }
        }
    }

    /**
     * Static, so it needs no action instance; the viewer is looked up per project and shown with
     * the given value.
     */
    public static void showImageViewer(final Project project, final PyDebugValue pyDebugValue)
    {
        PyAdornedImageDataView.getInstance(project).show(pyDebugValue);
    }

    @Nullable
    private static TreePath[] getSelectedPaths(DataContext dataContext)
    {
        XDebuggerTree tree = XDebuggerTree.getTree(dataContext);
        return tree == null ? null : tree.getSelectionPaths();
    }

    public void update(AnActionEvent e)
    {
        // Hidden is the default, so each early return below leaves the action invisible.
        e.getPresentation().setVisible(false);

        DataContext dataContext = e.getDataContext();
        TreePath[] selectionPaths = getSelectedPaths(dataContext);

        if (selectionPaths == null) {
            return;
        }

        // A multi-selection hides the action, while an empty selection array passes on to the node
        // check below.
        if (selectionPaths.length > 1) {
            e.getPresentation().setVisible(false);
            return;
        }

        XValueNodeImpl node = getSelectedNode(e.getDataContext());
        if (node != null && node.getValueContainer() instanceof PyDebugValue) {
            if (!node.isComputed()) {
                e.getPresentation().setVisible(false);
                return;
            }
            // The type name must match exactly, case included; any other type hides the action.
            if ("AdornedImage".equals(((PyDebugValue) node.getValueContainer()).getType())) {
                e.getPresentation().setText("View as Image");
                e.getPresentation().setVisible(true);
            } else {
                e.getPresentation().setVisible(false);
            }
        } else {
            e.getPresentation().setVisible(false);
        }
    }

}
