/*
 * Calls Tools.MessageBox on its own thread, since it returns only once its dialog is gone. The
 * test then polls the window list on the UI thread for a showing JDialog, checks its title and
 * message, disposes it, and expects the calling thread to finish.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.util;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

import static com.pellalor.autoscript.plugins.ImageViewerPlugin.Fixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ToolsTest {

    @Test
    public void messageBoxShowsTheMessageUnderAutoScript() throws Exception {
        Thread shown = new Thread(() -> Tools.MessageBox("Image saved."));
        shown.start();
        AtomicReference<JDialog> dialog = new AtomicReference<>();
        waitFor(() -> {
            // Keeps the last showing JDialog in the list, so any other dialog left open could be
            // picked instead.
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    dialog.set((JDialog) window);
                }
            }
            return dialog.get() != null;
        });
        assertEquals("AutoScript", dialog.get().getTitle());
        assertEquals("Image saved.", find(dialog.get(), JOptionPane.class).get(0).getMessage());
        onEdt(() -> {
            dialog.get().dispose();
            return null;
        });
        // Disposing the dialog must let MessageBox return within ten seconds.
        shown.join(10_000);
        assertFalse(shown.isAlive());
    }
}
