/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.jetbrains.python.debugger;

import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValueChildrenList;

/** The paused program's frame, as the debugger gives it. */
public interface PyFrameAccessor {

    PyDebugValue evaluate(String expression, boolean execute, boolean doTrunc) throws PyDebuggerException;

    XValueChildrenList loadFrame(XStackFrame frame) throws PyDebuggerException;

    void addFrameListener(PyFrameListener listener);
}
