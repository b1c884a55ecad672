/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.jetbrains.python.debugger;

import com.intellij.xdebugger.frame.XNamedValue;

/** A Python value: its type name, its repr, and the expression that evaluates it. */
public class PyDebugValue extends XNamedValue {

    private final String type;
    private final String value;
    private final String evaluationExpression;
    private final PyDebugValue parent;
    private final PyFrameAccessor frameAccessor;
    private final boolean errorOnEval;

    public PyDebugValue(String name, String type, String value, String evaluationExpression, PyDebugValue parent,
                        PyFrameAccessor frameAccessor, boolean errorOnEval) {
        super(name);
        this.type = type;
        this.value = value;
        this.evaluationExpression = evaluationExpression;
        this.parent = parent;
        this.frameAccessor = frameAccessor;
        this.errorOnEval = errorOnEval;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getEvaluationExpression() {
        return evaluationExpression;
    }

    public PyDebugValue getParent() {
        return parent;
    }

    public PyFrameAccessor getFrameAccessor() {
        return frameAccessor;
    }

    public boolean isErrorOnEval() {
        return errorOnEval;
    }
}
