/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.xdebugger.impl.ui.tree.nodes;

import com.intellij.xdebugger.frame.XValue;

import javax.swing.tree.DefaultMutableTreeNode;

/** A node of the Variables tree; its user object is the text the tree shows. */
public class XValueNodeImpl extends DefaultMutableTreeNode {

    private final String name;
    private final XValue valueContainer;

    public XValueNodeImpl(String name, XValue valueContainer, String text) {
        super(text);
        this.name = name;
        this.valueContainer = valueContainer;
    }

    public String getName() {
        return name;
    }

    public XValue getValueContainer() {
        return valueContainer;
    }

    /** The stand-in debugger hands values in already evaluated, so every node is computed. */
    public boolean isComputed() {
        return true;
    }
}
