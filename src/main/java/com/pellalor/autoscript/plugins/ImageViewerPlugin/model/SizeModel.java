/*
 * Holds the width and height of an image label panel as plain mutable ints that start at 0.
 * ModelFactory keeps one shared instance under NAME.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.model;

public class SizeModel implements Model {

    public static final String NAME = "SizeModel";

    private int imageLabelPanelWidth;
    private int imageLabelPanelHeight;

    public int getImageLabelPanelWidth() {
        return imageLabelPanelWidth;
    }

    public void setImageLabelPanelWidth(int imageLabelPanelWidth) {
        this.imageLabelPanelWidth = imageLabelPanelWidth;
    }

    public int getImageLabelPanelHeight() {
        return imageLabelPanelHeight;
    }

    public void setImageLabelPanelHeight(int imageLabelPanelHeight) {
        this.imageLabelPanelHeight = imageLabelPanelHeight;
    }
}
