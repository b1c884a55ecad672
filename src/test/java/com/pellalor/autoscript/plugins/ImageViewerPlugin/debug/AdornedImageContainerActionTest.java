/*
 * Tests the popup action on the debugger's Variables tree. A shared tree is loaded once from the
 * example program on the UI thread; each test then selects nodes, builds the value-group popup,
 * and checks which items it offers or clicks one. Clicking View as Image must open the tool
 * window's single tab, titled with the value's name, and draw the image. A later click on another
 * value from the same frame accessor must reuse that tab and retitle it. The tree and project are
 * static, so both tests share one tool window.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.debug;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;
import com.pellalor.autoscript.plugins.ImageViewerPlugin.view.ImageLabel;

import host.Main;
import host.ScriptFrameAccessor;

import java.util.Arrays;
import java.util.Collections;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.pellalor.autoscript.plugins.ImageViewerPlugin.Fixture.*;
import static org.junit.Assert.assertEquals;

/**
 * The action as plugin.xml adds it to the Variables tree's popup.
 */
public class AdornedImageContainerActionTest {

    /**
     * One project for the whole class, so every lookup reaches the same ToolWindowManager service
     * and the same tool window.
     */
    private static final Project project = new Project();
    private static final XDebuggerTree tree = new XDebuggerTree();

    @BeforeClass
    public static void start() throws Exception {
        ScriptFrameAccessor frame = new ScriptFrameAccessor(EXAMPLE);
        // The tree is loaded on the UI thread because it is a Swing component.
        onEdt(() -> {
            Main.reload(tree, frame);
            return null;
        });
    }

    private static XValueNodeImpl node(String name) {
        // Only the root's direct children are searched; nested values are reached with getChildAt,
        // as for imgs below. An unknown name fails the test, naming the missing variable.
        for (TreeNode node : Collections.list(((TreeNode) tree.getModel().getRoot()).children())) {
            if (((XValueNodeImpl) node).getName().equals(name)) {
                return (XValueNodeImpl) node;
            }
        }
        throw new AssertionError(name);
    }

    private static JPopupMenu popupOn(XValueNodeImpl... nodes) throws Exception {
        return onEdt(() -> {
            // All the given nodes are selected together, so a popup can also be built for a
            // multiple selection.
            tree.setSelectionPaths(Arrays.stream(nodes).map(node -> new TreePath(node.getPath())).toArray(TreePath[]::new));
            return Main.popup(tree, project, Main.valueGroupActions());
        });
    }

    private static Content tab(String title) throws Exception {
        // The helper waits on the title because a reused tab is renamed only once its panel takes
        // the new value. After that, exactly one tab must exist.
        waitFor(() -> title.equals(ToolWindowManager.getInstance(project).getToolWindow("Adorned Image").getContentManager().getContents()[0].getDisplayName()));
        Content[] contents = ToolWindowManager.getInstance(project).getToolWindow("Adorned Image").getContentManager().getContents();
        assertEquals(1, contents.length);
        return contents[0];
    }

    @Test
    public void viewAsImageIsOfferedForOneAdornedImageOnly() throws Exception {
        JPopupMenu popup = popupOn(node("img8"));
        // One adorned image gives exactly one item, while an int or a two-node selection gives
        // none.
        assertEquals(1, popup.getComponentCount());
        assertEquals("View as Image", ((JMenuItem) popup.getComponent(0)).getText());
        assertEquals(0, popupOn(node("count")).getComponentCount());
        assertEquals(0, popupOn(node("img8"), node("img16")).getComponentCount());
    }

    @Test
    public void viewAsImageShowsTheImageInTheSessionsTab() throws Exception {
        JPopupMenu popup = popupOn(node("img8"));
        onEdt(() -> {
            ((JMenuItem) popup.getComponent(0)).doClick();
            return null;
        });
        Content content = tab("img8");
        waitFor(() -> loaded("img8") && find(content.getComponent(), ImageLabel.class).get(0).getIcon() != null);
        // Row 7 of img8 is a ramp: pixel x has grey level x, so x = 3 gives 0x030303.
        for (int x = 0; x < 256; x++) {
            assertEquals(x * 0x010101, pixel("img8", x, 7));
        }

        // Another image of the same session, item 10 of a list, takes the same tab.
        JPopupMenu itemPopup = popupOn((XValueNodeImpl) node("imgs").getChildAt(10));
        onEdt(() -> {
            ((JMenuItem) itemPopup.getComponent(0)).doClick();
            return null;
        });
        // The same Content object must come back, proving the tab was reused and retitled rather
        // than a second one added.
        assertEquals(content, tab("imgs[10]"));
        waitFor(() -> loaded("imgs[10]"));
        assertEquals(0xcccccc, pixel("imgs[10]", 1, 0));
    }
}
