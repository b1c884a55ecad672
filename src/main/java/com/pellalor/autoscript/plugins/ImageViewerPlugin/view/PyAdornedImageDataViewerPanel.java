/*
 * Shows an image held by a Python object in the debugger as a zoomable picture, with a text field
 * that names the variable to display. Entering a name or calling apply(PyDebugValue) resolves the
 * value, then updateUIAdornedImage evaluates its checksum and thumbnail attributes in the debugged
 * process. A background thread decodes the raw pixels into AdornedImageModel and builds a
 * BufferedImage in a DisplayModel; displayImage then scales that image into the label on the UI
 * thread. Both models are fetched from ModelFactory under the variable's full dotted name and are
 * invalidated whenever the debugger frame changes. The fetch flags on AdornedImageModel are read
 * and written only inside its getSynchronize() lock.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.view;

import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBLayeredPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.TextFieldCompletionProvider;
import com.intellij.util.ui.UIUtil;
import com.intellij.xdebugger.frame.XNamedValue;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.jetbrains.python.PythonFileType;
import com.jetbrains.python.debugger.PyDebugValue;
import com.jetbrains.python.debugger.PyDebuggerException;
import com.jetbrains.python.debugger.PyFrameAccessor;
import com.pellalor.autoscript.plugins.ImageViewerPlugin.model.AdornedImageModel;
import com.pellalor.autoscript.plugins.ImageViewerPlugin.model.DisplayModel;
import com.pellalor.autoscript.plugins.ImageViewerPlugin.model.ModelFactory;
import com.pellalor.autoscript.plugins.ImageViewerPlugin.model.SizeModel;
import com.pellalor.autoscript.plugins.ImageViewerPlugin.util.Callback;
import com.pellalor.autoscript.plugins.ImageViewerPlugin.util.CallbackTask;
import com.pellalor.autoscript.plugins.ImageViewerPlugin.util.ErrorCallback;
import com.pellalor.autoscript.plugins.ImageViewerPlugin.util.RawDataUtil;
import com.pellalor.autoscript.plugins.ImageViewerPlugin.util.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jetbrains.annotations.NotNull;

public class PyAdornedImageDataViewerPanel extends JPanel {

    /**
     * Expression templates filled with the image's evaluation expression; for an expression "img"
     * the width template yields "img.width".
     */
    private static final String TEMPLATE_THUMBNAIL = "%s.thumbnail";
    private static final String TEMPLATE_WIDTH = "%s.width";
    private static final String TEMPLATE_HEIGHT = "%s.height";
    private static final String TEMPLATE_DATA = "%s._raw_data";
    private static final String TEMPLATE_BIT_DEPTH = "%s.bit_depth";
    private static final String TEMPLATE_ENCODING = "%s._raw_encoding";
    private static final String TEMPLATE_CHECKSUM = "%s.checksum";

    /**
     * Quote markers that must wrap the evaluated raw-data string before it is decoded; their
     * lengths tell RawDataUtil how many characters to skip at each end.
     */
    private static final String RAW_DATA_STRING_STARTS_24 = "b'";
    private static final String RAW_DATA_STRING_STARTS_OTHER = "b'";
    private static final String RAW_DATA_STRING_ENDS_24 = "'";
    private static final String RAW_DATA_STRING_ENDS_OTHER = "'";

    /**
     * Keys for TimeUtil start and end marks, used only to log how long evaluation and full
     * processing take.
     */
    private static final String TIME_IMAGE_EVALUATING = "TIME_IMAGE_EVALUATING";
    private static final String TIME_IMAGE_ALL = "TIME_IMAGE_ALL";

    /**
     * Minimum width and height in pixels the image area needs before resizing or zooming triggers
     * a redraw.
     */
    private static final int IMAGE_LABEL_PANEL_MIN_SIZE = 50;
    private static final int MAIN_PANEL_BORDER_SIZE = 5;

    private static final Logger log = Logger.getInstance(PyAdornedImageDataViewerPanel.class);

    private final Project project;
    @NotNull
    private final PyFrameAccessor frameAccessor;

    /**
     * Last value resolved from the text field, reused while the field text still equals its name.
     */
    private PyDebugValue debugValue;

    /**
     * Holds the image area's latest size; displayImage resizes the panel to these numbers before
     * scaling.
     */
    private final SizeModel sizeModel;

    private EditorTextField sliceTextField;

    private JPanel mainPanel;
    private JBLabel errorLabel;
    private JPanel imageLabelPanel;
    private ImageLabel imageLabel;
    private JScrollPane imageLabelScrollPane;
    private JPanel progressBarPanel;
    private JBLayeredPane layeredPane;
    private JSlider sliderZoom;
    private JProgressBar progressBar;
    private JCheckBox autoAdjustContrastCheckBox;

    /**
     * Copy-on-write list, so updateUIRest can iterate on the UI thread while listeners are added
     * from elsewhere without a ConcurrentModificationException.
     */
    private final List<Listener> listeners;

    PyAdornedImageDataViewerPanel(@NotNull Project project, @NotNull PyFrameAccessor frameAccessor) {
        super(new BorderLayout());

        this.project = project;
        this.frameAccessor = frameAccessor;

        // Builds every widget, so the field accesses after this call depend on it running first.
        $$$setupUI$$$();

        sizeModel = (SizeModel) ModelFactory.getModel(SizeModel.NAME);

        // The error label and progress bar start hidden; the label stays red whenever setError
        // shows it.
        hideError();
        errorLabel.setForeground(JBColor.RED);
        progressBarPanel.setVisible(false);

        mainPanel.setBorder(new EmptyBorder(MAIN_PANEL_BORDER_SIZE, MAIN_PANEL_BORDER_SIZE, MAIN_PANEL_BORDER_SIZE, MAIN_PANEL_BORDER_SIZE));
        add(mainPanel, BorderLayout.CENTER);

        listeners = new CopyOnWriteArrayList<>();

        // On each resize of the image area, the new size is recorded and the image is redrawn for
        // the variable named in the text field.
        imageLabelPanel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e) {
                super.componentResized(e);

                // Areas smaller than 50 pixels on either side are skipped, which avoids scaling
                // into a tiny or zero-sized panel.
                if (shouldDisplay()) {

                    sizeModel.setImageLabelPanelWidth(imageLabelPanel.getWidth());
                    sizeModel.setImageLabelPanelHeight(imageLabelPanel.getHeight());

                    try {
                        // A null value makes updateUIAdornedImage resolve the variable from the
                        // text field.
                        updateUIAdornedImage(null);
                    } catch (PyDebuggerException ex) {
                        setError("Adorned Image thumbnail is corrupted.");

                    } catch (Exception ex) {
                        log.warn(ex);
                    }
                }
            }
        });

        // Re-reads the image whenever the debugger moves to another frame.
        setupChangeListener();

        // Zoom changes redraw at the new multiplier through the same path as a resize.
        sliderZoom.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent changeEvent) {

                if (shouldDisplay()) {
                    try {
                        updateUIAdornedImage(null);

                    } catch (PyDebuggerException ex) {
                        setError("Adorned Image thumbnail is corrupted.");

                    } catch (Exception ex) {
                        log.warn(ex);
                    }
                }
            }
        });
    }

    /**
     * True only when both sides of the image area are at least IMAGE_LABEL_PANEL_MIN_SIZE.
     */
    private boolean shouldDisplay() {
        return imageLabelPanel.getWidth() >= IMAGE_LABEL_PANEL_MIN_SIZE
                && imageLabelPanel.getHeight() >= IMAGE_LABEL_PANEL_MIN_SIZE;
    }

    private void setupChangeListener() {
        frameAccessor.addFrameListener(this::updateModel);
    }

    /**
     * Called on frame change: marks every cached display image invalid and every adorned model as
     * not fetched, so the next update re-evaluates data from the new frame instead of showing a
     * stale picture.
     */
    private void updateModel() {

        Map<String, DisplayModel> displayModels = ModelFactory.getParametrizedModels("DisplayModel");
        // With no display models registered there is nothing cached to invalidate, so the method
        // stops before touching the adorned models.
        if (displayModels == null) {
            return;
        }

        for (Map.Entry<String, DisplayModel> entry : displayModels.entrySet()) {
            entry.getValue().setValid(false);
        }

        Map<String, AdornedImageModel> adornedImageModels = ModelFactory.getParametrizedModels(AdornedImageModel.NAME);

        for (Map.Entry<String, AdornedImageModel> entry : adornedImageModels.entrySet()) {
            AdornedImageModel adornedImageModel = entry.getValue();

            // The flag is changed under the model's lock because background loads and UI handlers
            // read it at the same time.
            synchronized (adornedImageModel.getSynchronize()) {
                adornedImageModel.setDataGotSuccessfully(false);
            }
        }

        // The current text-field name is re-applied only while this panel is part of a displayable
        // component tree.
        if (isDisplayable()) {
            String name = sliceTextField.getText();
            apply(name);
        }
    }

    @NotNull
    PyFrameAccessor getFrameAccessor() {
        return frameAccessor;
    }

    /**
     * Creates the two custom widgets that the layout code later places; the completion provider
     * must be attached after the field exists.
     */
    protected void createUIComponents() {
        this.sliceTextField = createEditorField();
        this.imageLabel = createImageLabel();

        this.addCompletion();
    }

    private void addCompletion() {
        new PyDataViewCompletionProvider().apply(sliceTextField);
    }

    @NotNull
    private EditorTextField createEditorField() {
        // A single-line Python editor field over a new empty document, so the user can type an
        // expression.
        return new EditorTextField(
                EditorFactory.getInstance().createDocument(""),
                this.project,
                PythonFileType.INSTANCE,
                false,
                true) {

            @Override
            protected EditorEx createEditor() {
                EditorEx editor = super.createEditor();
                // Enter applies whatever the field holds; the listener goes on the content
                // component because that is where typed keys arrive.
                editor.getContentComponent().addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyPressed(KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                            apply(sliceTextField.getText());
                        }
                    }
                });

                return editor;
            }
        };
    }

    @NotNull
    private ImageLabel createImageLabel() {
        return new ImageLabel("");
    }

    /**
     * Clears any old error, resolves the name and shows it; if resolution fails, getDebugValue has
     * already set an error and nothing more happens.
     */
    private void apply(final String name) {

        hideError();

        PyDebugValue value = getDebugValueByName(name);

        if (value != null) {
            apply(value);
        }
    }

    /**
     * Returns the cached value when its name matches exactly; otherwise evaluates the name and
     * replaces the cache. An empty name returns the cached value unchanged, which may be null or
     * may belong to another name.
     */
    private PyDebugValue getDebugValueByName(final String name) {

        if (debugValue != null && debugValue.getName().equals(name)) { //checking match by name! (Should be exact match!)
            return debugValue;
        }
        if (!name.isEmpty()) {
            debugValue = getDebugValue(name);
        }
        return debugValue;
    }

    // -----------------------------------------------------------------------------------------------------------------
    // API
    // -----------------------------------------------------------------------------------------------------------------

    void apply(@NotNull PyDebugValue value) {

        // The model is keyed by the full parent-qualified name, so two variables with the same
        // short name keep separate data.
        AdornedImageModel adornedModel = (AdornedImageModel) ModelFactory.getParametrizedModel(
                AdornedImageModel.NAME,
                getFullName(value)
        );

        // Clearing both flags forces updateUIAdornedImage to fetch again instead of taking its
        // early redisplay branch.
        synchronized (adornedModel.getSynchronize()) {
            adornedModel.setDataGotSuccessfully(false);
            adornedModel.setDataGettingInProgress(false);
        }

        hideError();

        String type = value.getType();
        // Only types with a view strategy are supported; any other type ends with an error message
        // and no drawing.
        AdornedImageDataViewStrategy strategy = AdornedImageDataViewStrategy.getStrategy(type);

        if (strategy == null) {
            setError(String.format("Type '%s' is not supported", type));
            return;
        }

        try {
            // Draws the image first, then puts the full name into the text field and notifies
            // listeners.
            updateUIAdornedImage(value);
            updateUIRest(value);

        } catch (PyDebuggerException ex) {
            setError("Adorned Image thumbnail corrupted.");
        }
    }

    /**
     * Both progress helpers can be called from the loader thread, so the visibility change is
     * routed onto the UI thread.
     */
    private void showProgressBar() {
        UIUtil.invokeLaterIfNeeded(() -> progressBarPanel.setVisible(true));
    }

    private void hideProgressBar() {
        UIUtil.invokeLaterIfNeeded(() -> progressBarPanel.setVisible(false));
    }

    /**
     * Scales the cached image to fit the panel while keeping its aspect ratio, then multiplies by
     * the zoom value. Example: panel 400x300 and image 800x400 give 800/400 = 2.0 against 400/300
     * ≈ 1.33, so width limits; coefH becomes -1 and zoom 2 asks for 800 wide by -2, which AWT
     * treats as "keep ratio", giving 800x400.
     */
    private void displayImage(final DisplayModel adornedImageDisplayModel) {
        UIUtil.invokeLaterIfNeeded(() -> {
            // Restores the recorded size before reading width and height back as the fitting box.
            imageLabelPanel.setSize(sizeModel.getImageLabelPanelWidth(), sizeModel.getImageLabelPanelHeight());
            imageLabelPanel.revalidate();
            imageLabelPanel.repaint();

            int coefW = imageLabelPanel.getWidth();
            int coefH = imageLabelPanel.getHeight();

            // An invalid display model leaves the current icon in place; only the revalidate and
            // repaint below run.
            if (adornedImageDisplayModel.isValid() && (coefW != 0 || coefH != 0)) {

                if (adornedImageDisplayModel.getImage().getWidth() * 1.0 / coefW > adornedImageDisplayModel.getImage().getHeight() * 1.0 / coefH) {
                    coefH = -1; //preserve ratio
                } else {
                    coefW = -1; //preserve ratio
                }

                Image scaledImg = adornedImageDisplayModel.getImage().getScaledInstance(coefW * sliderZoom.getValue(), coefH * sliderZoom.getValue(), Image.SCALE_DEFAULT);
                imageLabel.setIcon(new ImageIcon(scaledImg));
            }
            imageLabelPanel.revalidate();
            imageLabelPanel.repaint();
        });
    }

    /**
     * Reads width, height, bit depth and encoding from the given value, sizes the model, then
     * evaluates the raw pixel string and decodes it into the model. Any of the four metadata
     * values failing with TypeError or AttributeError throws IllegalStateException; a non-integer
     * value makes Integer.parseInt throw NumberFormatException.
     */
    private void setAdornedImageModel(final PyDebugValue value, String name) throws PyDebuggerException {

        AdornedImageModel adornedImageModel = (AdornedImageModel) ModelFactory.getParametrizedModel(AdornedImageModel.NAME, name);

        String prefix = value.getEvaluationExpression();

        PyDebugValue widthValue = value.getFrameAccessor().evaluate(String.format(TEMPLATE_WIDTH, prefix), false, true);
        PyDebugValue heightValue = value.getFrameAccessor().evaluate(String.format(TEMPLATE_HEIGHT, prefix), false, true);
        PyDebugValue bitDepthValue = value.getFrameAccessor().evaluate(String.format(TEMPLATE_BIT_DEPTH, prefix), false, true);
        PyDebugValue encodingValue = value.getFrameAccessor().evaluate(String.format(TEMPLATE_ENCODING, prefix), false, true);

        if (isDebugValueValid(widthValue) && isDebugValueValid(heightValue) && isDebugValueValid(bitDepthValue) && isDebugValueValid(encodingValue)) {

            final int width = Integer.parseInt(widthValue.getValue());
            final int height = Integer.parseInt(heightValue.getValue());
            final int bitDepth = Integer.parseInt(bitDepthValue.getValue());
            final int encoding = Integer.parseInt(encodingValue.getValue());

            // Sizing happens before the raw data is fetched, so the model's dimensions match the
            // data that follows.
            adornedImageModel.createData(width, height, bitDepth, encoding);

            TimeUtil.markStartTime(TIME_IMAGE_ALL);

            TimeUtil.markStartTime(TIME_IMAGE_EVALUATING);
            // The pixel string is evaluated separately from the metadata and its duration is
            // logged.
            PyDebugValue rawDataValue = value.getFrameAccessor().evaluate(String.format(TEMPLATE_DATA, prefix), false, false);
            TimeUtil.markEndTime(TIME_IMAGE_EVALUATING);

            log.info(String.format("Evaluating image data: '%f s'", TimeUtil.getTimeDiff(TIME_IMAGE_EVALUATING)));

            String rawData = rawDataValue.getValue();

            // 24-bit data decodes to one three-channel array per pixel; other depths decode to one
            // packed int per pixel through the bit-depth-aware decoder.
            if (bitDepth == AdornedImageModel.BIT_DEPTH_24) {

                // The string is decoded only when it has both quote markers; otherwise no data is
                // set on the model.
                if (rawData.startsWith(RAW_DATA_STRING_STARTS_24) && rawData.endsWith(RAW_DATA_STRING_ENDS_24)) {
                    adornedImageModel.setData24(RawDataUtil.decode24(rawData, RAW_DATA_STRING_STARTS_24.length(), RAW_DATA_STRING_ENDS_24.length()));
                }

            } else {

                if (rawData.startsWith(RAW_DATA_STRING_STARTS_OTHER) && rawData.endsWith(RAW_DATA_STRING_ENDS_OTHER)) {
                    adornedImageModel.setData(RawDataUtil.decode(rawData, bitDepth, RAW_DATA_STRING_STARTS_OTHER.length(), RAW_DATA_STRING_ENDS_OTHER.length()));
                }
            }
            TimeUtil.markEndTime(TIME_IMAGE_ALL);
            log.info(String.format("Processing the image: '%f s'", TimeUtil.getTimeDiff(TIME_IMAGE_ALL)));

        } else {
            throw new IllegalStateException("Some debug values are not Ok.");
        }
    }

    /**
     * Treats a value whose type is TypeError or AttributeError as a failed evaluation; other types
     * pass.
     */
    private boolean isDebugValueValid(final PyDebugValue value) {
        return !value.getType().equals("TypeError") && !value.getType().equals("AttributeError");
    }


    /**
     * Shows the image for the given value, or for the text-field name when value is null. Under
     * the model lock, a load already running or finished just redraws the cached picture;
     * otherwise the model is marked in progress. A matching checksum redraws the cached image, a
     * new checksum starts a background load, and a failed checksum evaluation shows an error.
     */
    private void updateUIAdornedImage(PyDebugValue value) throws PyDebuggerException {

        String name = sliceTextField.getText();

        if (value == null) {
            value = getDebugValueByName(name);
        }

        if (value != null) {
            // Resolved values are keyed by their full name; if resolution fails, the raw text is
            // used as the key.
            name = getFullName(value);
        }

        DisplayModel adornedImageDisplayModel = (DisplayModel) ModelFactory.getParametrizedModel("DisplayModel", name);
        AdornedImageModel adornedImageModel = (AdornedImageModel) ModelFactory.getParametrizedModel(AdornedImageModel.NAME, name);

        synchronized (adornedImageModel.getSynchronize()) {

            // Check and mark happen in one synchronized block, so two callers cannot both start a
            // load for the same model.
            if (adornedImageModel.isDataGettingInProgress() || adornedImageModel.isDataGotSuccessfully()) {
                displayImage(adornedImageDisplayModel);

                return;
            }
            adornedImageModel.setDataGettingInProgress(true);
        }

        if (value != null) {

            // The thumbnail, not the full object, is what setAdornedImageModel reads dimensions
            // and pixels from.
            PyDebugValue thumbnailValue = value.getFrameAccessor().evaluate(String.format(TEMPLATE_THUMBNAIL, value.getEvaluationExpression()), false, true);
            String prefix = value.getEvaluationExpression();
            PyDebugValue checksumDebugValue = value.getFrameAccessor().evaluate(String.format(TEMPLATE_CHECKSUM, prefix), false, true);

            if (isDebugValueValid(checksumDebugValue)) {
                String checksum = checksumDebugValue.getValue();

                // A display model still valid, or one whose stored checksum equals the current
                // one, means the pixels have not changed and the cached BufferedImage can be
                // reused.
                if (adornedImageDisplayModel.isValid()
                        || (adornedImageDisplayModel.getChecksum() != null && adornedImageDisplayModel.getChecksum().equals(checksum))) {
                    adornedImageDisplayModel.setValid(true);

                    displayImage(adornedImageDisplayModel);
                    hideProgressBar();
                    sliderZoom.setEnabled(true);

                } else {
                    // Captured in a final local so the lambda below can use it.
                    final String fullName = name;
                    // Runs on the new thread: loads and decodes the thumbnail, builds the image,
                    // and stores it with its checksum. Debugger failures are logged and rethrown
                    // unchecked.
                    Runnable runnable = () -> {
                        showProgressBar();
                        try {
                            setAdornedImageModel(thumbnailValue, fullName);
                            adornedImageDisplayModel.setImage(getImageFromModel(adornedImageModel));
                            adornedImageDisplayModel.setChecksum(checksum);
                            adornedImageDisplayModel.setValid(true);

                        } catch (PyDebuggerException e) {
                            log.warn("[AS] " + e.toString());
                            throw new IllegalStateException(e);
                        }
                    };

                    // Redraws, hides the progress bar and enables zoom, which stays disabled until
                    // the first image is shown.
                    Callback onSuccess = () -> {

                        displayImage(adornedImageDisplayModel);
                        hideProgressBar();
                        sliderZoom.setEnabled(true);
                    };

                    // Re-evaluates the object's raw data to choose the message: the literal "None"
                    // means the image never received data, anything else keeps the generic
                    // corruption text. An error already on screen is not overwritten.
                    ErrorCallback onError = () -> {
                        String dataValue = null;
                        try {
                            dataValue = thumbnailValue.getFrameAccessor().evaluate(String.format(TEMPLATE_DATA, prefix), false, false).getValue();

                        } catch (PyDebuggerException e) {
                            log.warn("[AS] " + e.toString());
                        }

                        String message = "Adorned image is corrupted.";
                        if (dataValue != null) {
                            if (dataValue.equals("None")) {
                                message = "Image object was not initialized with data.";
                            }
                        }

                        displayImage(adornedImageDisplayModel);
                        hideProgressBar();
                        sliderZoom.setEnabled(true);

                        if (!isErrorDisplayed()) {
                            setError(message);
                        }
                    };
                    // A fresh thread per load keeps debugger evaluation and decoding off the UI
                    // thread.
                    Thread t = new Thread(new CallbackTask(runnable, onSuccess, onError));
                    t.start();
                }

            } else {

                // Without a usable checksum the cached image, if any, is still redrawn before the
                // error is shown.
                displayImage(adornedImageDisplayModel);
                hideProgressBar();
                sliderZoom.setEnabled(true);

                if (!isErrorDisplayed()) {
                    setError("Adorned image is corrupted.");
                }
            }
        }
        // Runs right after the thread is started, not after it finishes, and also when value is
        // null; either way later calls take the early redraw branch until apply or a frame change
        // clears the flags.
        synchronized (adornedImageModel.getSynchronize()) {
            adornedImageModel.setDataGettingInProgress(false);
            adornedImageModel.setDataGotSuccessfully(true);
        }
    }

    /**
     * Runs on the UI thread because it edits the text field and calls listeners.
     */
    private void updateUIRest(final PyDebugValue value) {
        UIUtil.invokeLaterIfNeeded(() -> {

            String fullName = getFullName(value);
            sliceTextField.setText(fullName);

            for (Listener listener : listeners) {
                listener.onNameChanged(fullName);
            }
        });
    }

    /**
     * Builds an access path by walking parents up to the root: a list parent wraps the child's
     * name in brackets, any other parent joins with a dot. Example: "img" under list "items" under
     * "obj" gives "img", then "[img]", then "items[img]", then "obj.items[img]".
     */
    private String getFullName(PyDebugValue pyDebugValue) {

        StringBuilder name = new StringBuilder();
        PyDebugValue current = pyDebugValue;
        int childNameLength = 0;
        while (current != null) {
            if (!name.toString().isEmpty()) {

                if (current.getType().equals("list")) {
                    name.insert(0, "[");
                    // The closing bracket goes right after the child's name, at childNameLength +
                    // 1 to account for the opening bracket just inserted.
                    name.insert(childNameLength + 1, "]");
                } else {
                    name.insert(0, ".");
                }
            }
            name.insert(0, current.getName());
            childNameLength = current.getName().length();

            current = current.getParent();
        }

        return name.toString();
    }

    /**
     * Builds an RGB image the size of the model. 24-bit data is written pixel by pixel in
     * row-major order, index t = row × width + column, with channel order taken from the encoding.
     * Other depths are copied in one bulk setRGB call with a scan width equal to the image width,
     * so getData must hold at least width × height packed ints.
     */
    private BufferedImage getImageFromModel(final AdornedImageModel model) {

        int imageType = getImageType(model);
        BufferedImage image = UIUtil.createImage(model.getWidth(), model.getHeight(), imageType);

        if (model.getBitDepth() == AdornedImageModel.BIT_DEPTH_24) {

            int t = 0;
            int[][] data = model.getData24();
            for (int i = 0; i < model.getHeight(); i++) {
                for (int j = 0; j < model.getWidth(); j++) {
                    int[] rgb = data[t++];
                    Color color = getColor(model, rgb);

                    image.setRGB(j, i, color.getRGB());
                }
            }
        } else {
            image.setRGB(0, 0, model.getWidth(), model.getHeight(), model.getData(), 0, model.getWidth());
        }

        return image;
    }

    /**
     * Each supported depth maps to TYPE_INT_RGB; any other depth is logged and throws, which ends
     * the load through onError.
     */
    private int getImageType(final AdornedImageModel model) {
        switch (model.getBitDepth()) {
            case AdornedImageModel.BIT_DEPTH_16:
                return BufferedImage.TYPE_INT_RGB;
            case AdornedImageModel.BIT_DEPTH_8:
                return BufferedImage.TYPE_INT_RGB;
            case AdornedImageModel.BIT_DEPTH_24:
                return BufferedImage.TYPE_INT_RGB;
            default:
                log.warn(String.format("Wrong bit depth = '%d'.", model.getBitDepth()));
                throw new IllegalStateException(String.format("Wrong bit depth = '%d'.", model.getBitDepth()));
        }
    }

    /**
     * Picks channel order by encoding: BGR input [10, 20, 30] becomes red 30, green 20, blue 10;
     * RGB is used as is. The same color is passed for both theme variants, so display is
     * theme-independent.
     */
    private Color getColor(final AdornedImageModel model, final int[] rgb) {
        switch (model.getEncoding()) {
            case AdornedImageModel.ENCODING_BGR:
                return new JBColor(new Color(rgb[2], rgb[1], rgb[0]),
                        new Color(rgb[2], rgb[1], rgb[0]));
            case AdornedImageModel.ENCODING_RGB:
                return new JBColor(new Color(rgb[0], rgb[1], rgb[2]),
                        new Color(rgb[0], rgb[1], rgb[2]));
            default:
                log.warn(String.format("Wrong encoding = '%d'.", model.getEncoding()));
                throw new IllegalStateException(String.format("Wrong encoding = '%d'.", model.getEncoding()));
        }
    }

    /**
     * Evaluates the name in the current frame; an evaluation error or debugger exception sets an
     * error message and returns null.
     */
    private PyDebugValue getDebugValue(final String name) {

        try {

            PyDebugValue value = frameAccessor.evaluate(name, false, true);

            if (!value.isErrorOnEval()) {
                return value;
            }

            setError("Variable '" + name + "' is not defined.");

        } catch (PyDebuggerException e) {
            setError(e.getTracebackError());
        }

        return null;
    }

    /**
     * Logs the message and shows it in the red label.
     */
    private void setError(final String error) {
        log.warn(error);

        errorLabel.setVisible(true);
        errorLabel.setText(error);
    }

    private void hideError() {
        errorLabel.setVisible(false);
    }

    /**
     * Error visibility doubles as the flag that stops later failures from replacing the first
     * message.
     */
    private boolean isErrorDisplayed() {
        return errorLabel.isVisible();
    }

    EditorTextField getSliceTextField() {
        return sliceTextField;
    }

    void addListener(final Listener listener) {
        listeners.add(listener);
    }

    public interface Listener {

        void onNameChanged(String name);
    }

    /**
     * Offers frame variables whose types have a view strategy, sorted by name; priority -i ranks
     * earlier names higher, so the list shows alphabetically.
     */
    private class PyDataViewCompletionProvider extends TextFieldCompletionProvider {

        protected void addCompletionVariants(@NotNull String text, int offset, @NotNull String prefix, @NotNull CompletionResultSet result) {

            List<PyDebugValue> debugValues = getAvailableValues();
            debugValues.sort(Comparator.comparing(XNamedValue::getName));

            for (int i = 0; i < debugValues.size(); i++) {
                PyDebugValue value = debugValues.get(i);

                result.addElement(PrioritizedLookupElement.withPriority(
                        LookupElementBuilder
                                .create(value.getName())
                                .withTypeText(value.getType(),
                                        true),
                        -i));
            }
        }

        /**
         * Loads the current frame's top-level variables; any failure is logged and whatever was
         * collected is returned, possibly an empty list.
         */
        private List<PyDebugValue> getAvailableValues() {
            List<PyDebugValue> values = new ArrayList<>();

            try {
                XValueChildrenList value = frameAccessor.loadFrame(null);

                if (value == null) {
                    return values;
                }

                for (int index = 0; index < value.size(); ++index) {
                    PyDebugValue element = (PyDebugValue) value.getValue(index);
                    String type = element.getType();

                    AdornedImageDataViewStrategy strategy = AdornedImageDataViewStrategy.getStrategy(type);
                    if (strategy != null) {
                        values.add(element);
                    }
                }

            } catch (Exception e) {
                log.warn(e);
            }

            return values;
        }
    }

    /**
     * Builds the layout: row 0 stacks the image area over the progress bar, row 1 holds the zoom
     * control, row 2 the name field, row 3 a fixed 20-pixel spacer and row 4 the error label.
     * createUIComponents must run first because the name field and image label are used here.
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.setEnabled(true);
        layeredPane = new JBLayeredPane();
        layeredPane.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.add(layeredPane, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        imageLabelPanel = new JPanel();
        imageLabelPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        layeredPane.add(imageLabelPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        imageLabelScrollPane = new JScrollPane();
        imageLabelScrollPane.setHorizontalScrollBarPolicy(30);
        imageLabelScrollPane.setVerticalScrollBarPolicy(20);
        imageLabelPanel.add(imageLabelScrollPane, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        imageLabel.setFocusTraversalPolicyProvider(false);
        imageLabel.setHorizontalAlignment(0);
        imageLabel.setHorizontalTextPosition(0);
        imageLabel.setText("");
        imageLabelScrollPane.setViewportView(imageLabel);
        progressBarPanel = new JPanel();
        progressBarPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        layeredPane.add(progressBarPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        progressBar = new JProgressBar();
        progressBarPanel.add(progressBar);
        sliceTextField.setToolTipText("Current slice.");
        mainPanel.add(sliceTextField, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.add(panel1, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        errorLabel = new JBLabel();
        errorLabel.setText("");
        panel1.add(errorLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        mainPanel.add(spacer1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, new Dimension(-1, 20), new Dimension(-1, 20), new Dimension(-1, 20), 0, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 3, new Insets(0, 5, 0, 5), 5, -1));
        mainPanel.add(panel2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        // Zoom is a 1 to 10 multiplier snapping to whole steps, starting at 1 and disabled until
        // an image has been drawn.
        sliderZoom = new JSlider();
        sliderZoom.setEnabled(false);
        sliderZoom.setExtent(0);
        sliderZoom.setInverted(false);
        sliderZoom.setMajorTickSpacing(2);
        sliderZoom.setMaximum(10);
        sliderZoom.setMinimum(1);
        sliderZoom.setMinorTickSpacing(1);
        sliderZoom.setPaintLabels(true);
        sliderZoom.setPaintTicks(true);
        sliderZoom.setPaintTrack(false);
        sliderZoom.setSnapToTicks(true);
        sliderZoom.setValue(1);
        sliderZoom.setValueIsAdjusting(true);
        panel2.add(sliderZoom, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JLabel label1 = new JLabel();
        label1.setText("Zoom:");
        panel2.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer2 = new Spacer();
        panel2.add(spacer2, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null, 0, false));
        imageLabel.setLabelFor(imageLabelScrollPane);
    }

    /**
     * Exposes the main panel, the same one the constructor places at the center of this component.
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
