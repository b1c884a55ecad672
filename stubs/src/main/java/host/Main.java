/* Stand-in for the host (the IDE), not part of the plug-in: the start. */
package host;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;
import com.jetbrains.python.debugger.PyDebugValue;
import com.jetbrains.python.debugger.PyDebuggerException;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Starts the stand-in debugger on the script named on the command line and shows its Variables
 * tree; a node's popup offers the actions that plugin.xml adds to XDebugger.ValueGroup. Each line
 * typed on standard input runs as a statement in the script, a step that changes the frame.
 */
public class Main {

    private static final String VALUE_GROUP = "XDebugger.ValueGroup";

    public static void main(String[] args) throws Exception {
        ScriptFrameAccessor frame = new ScriptFrameAccessor(args[0]);
        Project project = new Project();
        Map<AnAction, String> actions = valueGroupActions();
        XDebuggerTree tree = new XDebuggerTree();

        SwingUtilities.invokeAndWait(() -> {
            tree.setRootVisible(false);
            tree.setShowsRootHandles(true);
            reload(tree, frame);
            tree.addTreeWillExpandListener(new TreeWillExpandListener() {
                @Override
                public void treeWillExpand(TreeExpansionEvent event) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
                    for (int i = 0; i < node.getChildCount(); i++) {
                        addChildren((XValueNodeImpl) node.getChildAt(i), frame);
                    }
                }

                @Override
                public void treeWillCollapse(TreeExpansionEvent event) {
                }
            });
            tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                    if (SwingUtilities.isRightMouseButton(e) && path != null) {
                        if (!tree.isPathSelected(path)) {
                            tree.setSelectionPath(path);
                        }
                        JPopupMenu menu = popup(tree, project, actions);
                        if (menu.getComponentCount() > 0) {
                            menu.show(tree, e.getX(), e.getY());
                        }
                    }
                }
            });
            JFrame window = new JFrame("Variables");
            window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            window.add(new JScrollPane(tree));
            window.setSize(480, 600);
            window.setVisible(true);
        });

        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
        for (String line = stdin.readLine(); line != null; line = stdin.readLine()) {
            try {
                frame.run(line);
            } catch (PyDebuggerException e) {
                System.err.println(e.getMessage());
            }
            SwingUtilities.invokeLater(() -> reload(tree, frame));
        }
    }

    /** The actions that plugin.xml adds to XDebugger.ValueGroup, each with its text. */
    public static Map<AnAction, String> valueGroupActions() throws Exception {
        Map<AnAction, String> actions = new LinkedHashMap<>();
        try (InputStream in = Main.class.getResourceAsStream("/META-INF/plugin.xml")) {
            NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("action");
            for (int i = 0; i < elements.getLength(); i++) {
                Element action = (Element) elements.item(i);
                // Only the action's first add-to-group is read, so an action added to the value
                // group in a later element is left out, while the IDE registers it in every group
                // it names.
                Element group = (Element) action.getElementsByTagName("add-to-group").item(0);
                if (group != null && VALUE_GROUP.equals(group.getAttribute("group-id"))) {
                    AnAction instance = (AnAction) Class.forName(action.getAttribute("class")).getConstructor().newInstance();
                    actions.put(instance, action.getAttribute("text"));
                }
            }
        }
        return actions;
    }

    /** The actions as their update leaves them, each performed on click with the tree in its data context. */
    public static JPopupMenu popup(XDebuggerTree tree, Project project, Map<AnAction, String> actions) {
        // Only the tree key answers here and every other id gives null, whereas the IDE's data
        // context also supplies the project and other data.
        DataContext dataContext = id -> XDebuggerTree.XDEBUGGER_TREE_KEY.equals(id) ? tree : null;
        JPopupMenu menu = new JPopupMenu();
        actions.forEach((action, text) -> {
            AnActionEvent event = new AnActionEvent(project, dataContext, new Presentation(text));
            action.update(event);
            // Only visibility is checked, so an action that its update disables still appears and
            // runs on click, unlike the IDE, which greys it out.
            if (event.getPresentation().isVisible()) {
                menu.add(event.getPresentation().getText()).addActionListener(a -> action.actionPerformed(event));
            }
        });
        return menu;
    }

    /** Fills the tree with the frame's globals, each with its children, so that it shows whether it expands. */
    public static void reload(XDebuggerTree tree, ScriptFrameAccessor frame) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        try {
            XValueChildrenList globals = frame.loadFrame(null);
            for (int i = 0; i < globals.size(); i++) {
                XValueNodeImpl node = node((PyDebugValue) globals.getValue(i));
                root.add(node);
                addChildren(node, frame);
            }
        } catch (PyDebuggerException e) {
            System.err.println(e.getMessage());
        }
        // A fresh model drops every expanded and selected path, so each step collapses the tree,
        // whereas the IDE restores its tree state after a step.
        tree.setModel(new DefaultTreeModel(root));
    }

    private static void addChildren(XValueNodeImpl node, ScriptFrameAccessor frame) {
        if (node.getChildCount() > 0) {
            return;
        }
        try {
            XValueChildrenList children = frame.loadVariable((PyDebugValue) node.getValueContainer());
            for (int i = 0; i < children.size(); i++) {
                node.add(node((PyDebugValue) children.getValue(i)));
            }
        } catch (PyDebuggerException e) {
            System.err.println(e.getMessage());
        }
    }

    private static XValueNodeImpl node(PyDebugValue value) {
        String text = value.getName() + " = {" + value.getType() + "} " + value.getValue();
        return new XValueNodeImpl(value.getName(), value, text.length() > 100 ? text.substring(0, 100) + "..." : text);
    }
}
