/* Stand-in for the host (the IDE and its Python plug-in), not part of the plug-in: only what the plug-in calls. */
package com.intellij.util.ui;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

public class UIUtil {

    public static void invokeLaterIfNeeded(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * The image is unscaled here; IntelliJ's version scales it for HiDPI screens.
     */
    public static BufferedImage createImage(int width, int height, int type) {
        return new BufferedImage(width, height, type);
    }
}
