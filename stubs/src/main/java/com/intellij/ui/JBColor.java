/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.ui;

import java.awt.Color;

/** Always the light theme's colour. */
public class JBColor extends Color {

    public static final Color RED = new JBColor(Color.RED, Color.RED);

    /**
     * The dark colour is ignored here; IntelliJ's JBColor uses it under a dark theme.
     */
    public JBColor(Color regular, Color dark) {
        super(regular.getRGB(), true);
    }
}
