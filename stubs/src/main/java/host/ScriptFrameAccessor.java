/* Stand-in for the host (the IDE's Python debugger), not part of the plug-in. */
package host;

import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.jetbrains.python.debugger.PyDebugValue;
import com.jetbrains.python.debugger.PyDebuggerException;
import com.jetbrains.python.debugger.PyFrameAccessor;
import com.jetbrains.python.debugger.PyFrameListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The frame of a Python script run by the machine's python3 (driver.py), kept alive as if paused
 * at its end. One request is answered at a time.
 */
public class ScriptFrameAccessor implements PyFrameAccessor {

    private final Process process;
    private final Writer requests;
    private final Reader answers;
    private final List<PyFrameListener> listeners = new CopyOnWriteArrayList<>();

    public ScriptFrameAccessor(String script) throws IOException {
        String driver;
        try (InputStream in = ScriptFrameAccessor.class.getResourceAsStream("driver.py")) {
            driver = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ProcessBuilder builder = new ProcessBuilder("python3", "-u", "-c", driver, script)
                .redirectError(ProcessBuilder.Redirect.INHERIT);
        builder.environment().put("PYTHONIOENCODING", "utf-8");
        process = builder.start();
        requests = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        answers = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
    }

    /** The answer's rows of name, type and repr; the first row is the status alone: "0", or "1" when Python raised. */
    private synchronized String[][] request(char command, String argument) throws PyDebuggerException {
        StringBuilder answer = new StringBuilder();
        try {
            requests.write(command + " " + argument + "\n");
            requests.flush();
            for (int c = answers.read(); c != '\u0004'; c = answers.read()) {
                if (c < 0) {
                    throw new PyDebuggerException("python3 has ended");
                }
                answer.append((char) c);
            }
        } catch (IOException e) {
            throw new PyDebuggerException("python3 cannot be reached: " + e.getMessage());
        }
        String[] records = answer.toString().split("\u001e");
        String[][] rows = new String[records.length][];
        for (int i = 0; i < records.length; i++) {
            rows[i] = records[i].split("\u001f", -1);
        }
        return rows;
    }

    private XValueChildrenList list(char command, PyDebugValue parent, String expression) throws PyDebuggerException {
        String[][] rows = request(command, expression);
        if (rows[0][0].equals("1")) {
            throw new PyDebuggerException(rows[1][1] + ": " + rows[1][2]);
        }
        XValueChildrenList children = new XValueChildrenList();
        for (int i = 1; i < rows.length; i++) {
            String name = rows[i][0];
            String childExpression = parent == null ? name
                    : parent.getType().equals("list") ? expression + "[" + name + "]" : expression + "." + name;
            children.add(new PyDebugValue(name, rows[i][1], rows[i][2], childExpression, parent, this, false));
        }
        return children;
    }

    @Override
    public PyDebugValue evaluate(String expression, boolean execute, boolean doTrunc) throws PyDebuggerException {
        String[][] rows = request('E', expression);
        return new PyDebugValue(expression, rows[1][1], rows[1][2], expression, null, this, rows[0][0].equals("1"));
    }

    @Override
    public XValueChildrenList loadFrame(XStackFrame frame) throws PyDebuggerException {
        return list('F', null, "");
    }

    /** A list's items, named 0, 1, 2..., or an object's attributes. */
    public XValueChildrenList loadVariable(PyDebugValue value) throws PyDebuggerException {
        return list('C', value, value.getEvaluationExpression());
    }

    @Override
    public void addFrameListener(PyFrameListener listener) {
        listeners.add(listener);
    }

    /** Runs a statement in the script, the stand-in for a debugger step, then tells the frame listeners. */
    public void run(String statement) throws PyDebuggerException {
        String[][] rows = request('X', statement);
        for (PyFrameListener listener : listeners) {
            listener.frameChanged();
        }
        if (rows[0][0].equals("1")) {
            throw new PyDebuggerException(rows[1][1] + ": " + rows[1][2]);
        }
    }
}
