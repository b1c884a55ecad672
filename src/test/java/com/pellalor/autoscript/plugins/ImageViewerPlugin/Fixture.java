/*
 * Shared helpers for the UI tests. onEdt runs a callable on the Swing event thread and returns its
 * result, and waitFor polls a condition there every 10 ms until it holds or ten seconds pass. find
 * walks a component tree depth-first and collects every component of a type. display, loaded and
 * pixel read the DisplayModel that ModelFactory keeps for a name, so a test can check the drawn
 * image without reading it back from the UI.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin;

import com.pellalor.autoscript.plugins.ImageViewerPlugin.model.DisplayModel;
import com.pellalor.autoscript.plugins.ImageViewerPlugin.model.ModelFactory;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import static org.junit.Assert.assertTrue;

/**
 * For the tests: runs on the UI thread, waits for the panel's loader and the UI thread, finds components.
 */
public final class Fixture {

    /**
     * The Python program the tests' frame accessors load; it defines the images and variables the
     * tests name.
     */
    public static final String EXAMPLE = "stubs/example/images.py";

    public static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        // invokeAndWait blocks until the callable finishes. A checked exception is wrapped so it
        // can leave the Runnable, and invokeAndWait then rethrows it as an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result.get();
    }

    /** Checks the condition on the UI thread until it holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after a false result, so a condition that holds on the
        // first try never sleeps, and one that never holds ends in an assertion error rather than
        // a hang.
        for (long end = System.currentTimeMillis() + 10_000; !onEdt(condition); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    public static <T> List<T> find(Component component, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root itself counts, so results come in pre-order with the root first when it
        // matches.
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    public static DisplayModel display(String name) {
        return (DisplayModel) ModelFactory.getParametrizedModel("DisplayModel", name);
    }

    public static boolean loaded(String name) {
        // A model counts as loaded only when it is marked valid and also holds an image; valid
        // with a null image is still not loaded.
        return display(name).isValid() && display(name).getImage() != null;
    }

    public static int pixel(String name, int x, int y) {
        // Alpha is masked off, so an opaque grey of level 20 reads as 0x141414.
        return display(name).getImage().getRGB(x, y) & 0xffffff;
    }
}
