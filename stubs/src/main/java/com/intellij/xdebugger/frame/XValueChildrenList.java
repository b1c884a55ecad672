/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.xdebugger.frame;

import java.util.ArrayList;
import java.util.List;

public class XValueChildrenList {

    private final List<XNamedValue> values = new ArrayList<>();

    public void add(XNamedValue value) {
        values.add(value);
    }

    public int size() {
        return values.size();
    }

    public XValue getValue(int index) {
        return values.get(index);
    }
}
