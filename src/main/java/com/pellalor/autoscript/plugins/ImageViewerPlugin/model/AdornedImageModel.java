/*
 * Holds one decoded image: its size, bit depth, encoding code and pixel array, plus two status
 * flags and a lock object for code that fills it. createData must be called first to set the
 * dimensions and allocate storage. 24-bit images go into data24 and every other depth goes into
 * data, and the array not chosen is left as it was. ModelFactory creates instances under NAME, one
 * per key.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.model;

import com.intellij.openapi.diagnostic.Logger;
import com.pellalor.autoscript.plugins.ImageViewerPlugin.view.PyAdornedImageDataViewerPanel;

public class AdornedImageModel implements ParametrizedModel {

    public static final String NAME = "AdornedImageModel";

    public static final int BIT_DEPTH_8 = 8;
    public static final int BIT_DEPTH_16 = 16;
    public static final int BIT_DEPTH_24 = 24;

    /**
     * Encoding codes are stored as given; nothing in this class reorders channels.
     */
    public static final int ENCODING_RGB = 3;
    public static final int ENCODING_BGR = 5;

    private static final Logger LOG = Logger.getInstance(PyAdornedImageDataViewerPanel.class);

    private int width;
    private int height;
    private int bitDepth;
    private int encoding;
    private int[] data;
    /**
     * Holds one row per pixel with three channel values, e.g. a 4 x 3 image gives 12 rows of 3.
     */
    private int[][] data24;
    private boolean dataGettingInProgress = false;
    private boolean dataGotSuccessfully = false;
    /**
     * Returned by getSynchronize as a monitor that callers can share; this class itself never
     * locks on it.
     */
    private Object synchronize = new Object();

    public void createData(int width, int height, int bitDepth, int encoding) {
        this.width = width;
        this.height = height;
        this.bitDepth = bitDepth;
        this.encoding = encoding;
        // Only BIT_DEPTH_24 selects the three-channel array; 8, 16 or any other value allocates
        // data with one int per pixel, e.g. 4 x 3 gives 12 ints.
        if (bitDepth == BIT_DEPTH_24) {
            data24 = new int[width * height][3];
        } else {
            data = new int[width * height];
        }
    }

    public int[] getData() {
        return data;
    }

    public void setData(int[] data) {
        this.data = data;
    }

    public int[][] getData24() {
        return data24;
    }

    public void setData24(int[][] data24) {
        this.data24 = data24;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public int getEncoding() {
        return encoding;
    }

    public boolean isDataGettingInProgress() {
        return dataGettingInProgress;
    }

    public void setDataGettingInProgress(boolean dataGettingInProgress) {
        this.dataGettingInProgress = dataGettingInProgress;
    }

    public boolean isDataGotSuccessfully() {
        return dataGotSuccessfully;
    }

    public void setDataGotSuccessfully(boolean dataGotSuccessfully) {
        this.dataGotSuccessfully = dataGotSuccessfully;
    }

    public Object getSynchronize() {
        return synchronize;
    }
}
