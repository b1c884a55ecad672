/*
 * Tests the viewer panel as PyAdornedImageDataView.show places it in the tool window, against a
 * frame accessor running the example program plus two broken images made in setup. The helpers
 * type into the panel's slice field and send it raw key events, read the error label, and fetch
 * the panel again after each show. The tests cover Enter on a typed expression, Ctrl+Space
 * completion, a redraw after the program changes an image, zoom, RGB against BGR byte order, and
 * the messages for broken images. All tests share one project, frame and tab, so the panel starts
 * each test showing whatever was displayed last.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.view;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.components.JBLabel;
import com.jetbrains.python.debugger.PyDebugValue;

import host.ScriptFrameAccessor;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.pellalor.autoscript.plugins.ImageViewerPlugin.Fixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The viewer panel in its tool window tab, on the example program.
 */
public class PyAdornedImageDataViewerPanelTest {

    private static final Project project = new Project();
    private static ScriptFrameAccessor frame;
    private static PyAdornedImageDataViewerPanel panel;

    @BeforeClass
    public static void start() throws Exception {
        frame = new ScriptFrameAccessor(EXAMPLE);
        // bad and nosum are made here so that brokenImagesShowWhy has one malformed image and one
        // with its checksum deleted.
        frame.run("bad = AdornedImage(2, 2, 12, 1, bytes(4))");
        frame.run("nosum = AdornedImage(2, 2, 8, 1, bytes(4)); del nosum.checksum");
        show("img8");
    }

    private static void show(String name) throws Exception {
        // The name is evaluated in the frame to get the debug value the view shows.
        PyDebugValue value = frame.evaluate(name, false, true);
        panel = onEdt(() -> {
            PyAdornedImageDataView.getInstance(project).show(value);
            // This frame has only one tab, so the first content is the panel that every show
            // reuses.
            return (PyAdornedImageDataViewerPanel) ToolWindowManager.getInstance(project).getToolWindow("Adorned Image")
                    .getContentManager().getContents()[0].getComponent();
        });
    }

    private static void press(int keyCode, int modifiers, String text) throws Exception {
        onEdt(() -> {
            // The slice field holds an inner text field, created when the slice field is first
            // shown, so the inner field is looked up inside it.
            JTextField field = find(panel.getSliceTextField(), JTextField.class).get(0);
            if (text != null) {
                field.setText(text);
            }
            // The KEY_PRESSED event is dispatched straight to the field, so its key listeners run
            // without the field needing focus.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }

    private static String error() {
        JBLabel label = find(panel, JBLabel.class).get(0);
        // A hidden label means no error, and the helper then returns null.
        return label.isVisible() ? label.getText() : null;
    }

    @Test
    public void enterShowsTheTypedImageOrWhyNot() throws Exception {
        press(KeyEvent.VK_ENTER, 0, "imgs[1]");
        waitFor(() -> loaded("imgs[1]"));
        // Pixel (1, 0) of imgs[1] is grey 0x18, and no error label may be shown.
        assertEquals(0x181818, pixel("imgs[1]", 1, 0));
        assertNull(onEdt(PyAdornedImageDataViewerPanelTest::error));

        press(KeyEvent.VK_ENTER, 0, "nosuch");
        assertEquals("Variable 'nosuch' is not defined.", onEdt(PyAdornedImageDataViewerPanelTest::error));
        press(KeyEvent.VK_ENTER, 0, "count");
        assertEquals("Type 'int' is not supported", onEdt(PyAdornedImageDataViewerPanelTest::error));
    }

    @Test
    public void completionOffersTheAdornedImagesByName() throws Exception {
        press(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK, null);
        List<String> offered = onEdt(() -> {
            // Completion opens a popup menu, found as the first element of the menu selection
            // path. It is hidden after reading so later tests do not find it still open.
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            List<String> items = new ArrayList<>();
            find(popup, JMenuItem.class).forEach(item -> items.add(item.getText()));
            popup.setVisible(false);
            return items;
        });
        List<String> expected = new ArrayList<>();
        for (String name : new String[]{"bad", "empty", "img16", "img24bgr", "img24rgb", "img8", "nosum"}) {
            // Each item is the name, four spaces and the type, in name order.
            expected.add(name + "    AdornedImage");
        }
        assertEquals(expected, offered);
    }

    @Test
    public void aFrameChangeRedrawsChangedPixels() throws Exception {
        show("img16");
        waitFor(() -> loaded("img16"));
        assertEquals(0x141414, pixel("img16", 10, 0));
        // Every 16-bit pixel becomes the bytes 0 and 99. Only the second byte is kept, so pixel
        // (10, 0) turns grey 0x63, with no new show to trigger the redraw.
        frame.run("img16.set_data(bytes([0, 99]) * 4096)");
        waitFor(() -> pixel("img16", 10, 0) == 0x636363);
    }

    @Test
    public void zoomTwoDrawsTwiceAsLarge() throws Exception {
        show("img24bgr");
        waitFor(() -> loaded("img24bgr"));
        JSlider slider = find(panel, JSlider.class).get(0);
        ImageLabel label = find(panel, ImageLabel.class).get(0);
        int two = onEdt(() -> {
            // Setting the slider on the UI thread redraws the icon, so its width can be read in
            // the same call.
            slider.setValue(2);
            return label.getIcon().getIconWidth();
        });
        int one = onEdt(() -> {
            slider.setValue(1);
            return label.getIcon().getIconWidth();
        });
        // Allows one pixel of difference for rounding.
        assertEquals(2.0 * one, two, 1.0);
    }

    @Test
    public void rgbAndBgrGiveTheSameColours() throws Exception {
        show("img24rgb");
        waitFor(() -> loaded("img24rgb"));
        show("img24bgr");
        waitFor(() -> loaded("img24bgr"));
        // Pixel (10, 5) of img24rgb is RGB 40, 25, 128 with alpha masked off, and the BGR image
        // must match it in every one of its 64 by 48 pixels.
        assertEquals(new Color(40, 25, 128).getRGB() & 0xffffff, pixel("img24rgb", 10, 5));
        assertArrayEquals(display("img24rgb").getImage().getRGB(0, 0, 64, 48, null, 0, 64),
                display("img24bgr").getImage().getRGB(0, 0, 64, 48, null, 0, 64));
    }

    @Test
    public void brokenImagesShowWhy() throws Exception {
        show("empty");
        // The empty image's message appears only after loading, hence the wait.
        waitFor(() -> "Image object was not initialized with data.".equals(error()));
        show("nosum");
        // The missing checksum is already reported when show returns, so the message is read
        // without waiting; bad needs the wait again.
        assertEquals("Adorned image is corrupted.", onEdt(PyAdornedImageDataViewerPanelTest::error));
        show("bad");
        waitFor(() -> "Adorned image is corrupted.".equals(error()));
    }
}
